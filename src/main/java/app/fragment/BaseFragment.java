/*
 * Base for fragments, with helpers to look up views in a root view, to show short or long toasts
 * from text or string resources, and to start activities by class or by action with optional
 * extras. Subclasses must set rootView themselves, because onCreateView returns it as it stands
 * and findView searches it.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base fragment with helpers for toasts and starting activities.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;

    protected abstract void initViews();
    protected abstract void initData();
    protected abstract void setListeners();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Gives the fragment no view unless a subclass has assigned rootView before this runs.
        return rootView;
    }

    public View findView(int viewId) {
        return rootView.findViewById(viewId);
    }

    /**
     * See {@link Toast#LENGTH_SHORT}
     * shorter toast.
     *
     * @param msgResId id of string
     */
    protected void showShortToast(int msgResId) {
        // Needs the fragment to be attached, because getActivity() supplies the toast context.
        Toast.makeText(getActivity(), getString(msgResId), Toast.LENGTH_SHORT).show();
    }

    /**
     * shorter toast.
     *
     * @param msg text
     */
    protected void showShortToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * See {@link Toast#LENGTH_LONG}
     * longer toast.
     *
     * @param msgResId id of string
     */
    protected void showLongToast(int msgResId) {
        Toast.makeText(getActivity(), getString(msgResId), Toast.LENGTH_LONG).show();
    }

    /**
     * longer toast.
     *
     * @param msg text
     */
    protected void showLongToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    protected void openActivity(Class pClass) {
        Intent _intent = new Intent();
        _intent.setClass(getActivity(), pClass);
        startActivity(_intent);
    }

    protected void openActivity(Class pClass, Bundle param) {
        Intent _intent = new Intent();
        _intent.setClass(getActivity(), pClass);
        // Extras are added only for a non-null bundle; passing null starts the activity without
        // extras.
        if (null != param) {
            _intent.putExtras(param);
        }
        startActivity(_intent);
    }

    protected void sendAction(String action) {
        sendAction(action, null);
    }

    protected void sendAction(String action, Bundle param) {

        // Builds an implicit intent, so the target is resolved from the action alone, and
        // startActivity throws if no activity handles it.
        Intent _intent = new Intent();
        _intent.setAction(action);
        if (null != param) {
            _intent.putExtras(param);
        }
        startActivity(_intent);

    }

}
