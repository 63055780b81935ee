/*
 * Hosts two pages in a pager: the topic list at index 0 and the category list at index 1. A tapped
 * header label or a swipe switches between them through TopicPageListener, which reads and writes
 * the package-visible fields here. The add button opens the publish screen for signed-in users. A
 * successful publish reloads the topic list at once if it is showing, or else on the next return
 * to page 0. Visibility set by the host goes to both lists through setEnabled and also gates the
 * loads this fragment starts.
 */
package app.movie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.act.MainAct;
import cn.elvevan.moviedate.act.SalonDetailAct;
import cn.elvevan.moviedate.act.SalonPublishAct;
import cn.elvevan.moviedate.model.Salon;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;

import app.adapter2.FragmentPagerListAdapter;

import java.util.ArrayList;

public class TopicTabFragment extends BaseToastFragment implements View.OnClickListener {
    View indicatorFirst;
    View indicatorSecond;
    /**
     * Positions in this list match pager positions, so currentPage indexes it directly.
     */
    ArrayList fragments;
    TextView currentTab;
    TextView topicTab;
    TextView categoryTab;
    int currentPage = 0;
    /**
     * Set when a publish succeeds while page 1 is showing, and cleared when page 0 is reached
     * again and the deferred reload runs.
     */
    boolean pendingRefresh = false;
    boolean visible = false;
    private ViewPager viewPager;
    private ImageView addButton;
    private FragmentPagerListAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pageListener = new TopicPageListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before initData and setListeners, which both use the views it finds;
        // the page fragments exist only after setListeners.
        rootView = inflater.inflate(R.layout.frag_topic_salon, container, false);
        initViews();
        initData();
        setListeners();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        currentTab = topicTab = (TextView) findView(R.id.tvMovieAppointment);
        categoryTab = (TextView) findView(R.id.tvMovieFans);
        indicatorFirst = rootView.findViewById(R.id.loFirst);
        indicatorSecond = rootView.findViewById(R.id.loSecond);
        addButton = (ImageView) rootView.findViewById(R.id.ivAdd);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpage);
    }

    @Override
    protected void setListeners() {
        fragments = new ArrayList();
        TopicCategoryFragment topicCategoryFragment = new TopicCategoryFragment();
        TopicSalonFragment salonFragment = new TopicSalonFragment();
        // Only the topic list gets a back reference, because its rows open details through
        // openSalon.
        salonFragment.setTopicTab(this);
        fragments.add(salonFragment);
        fragments.add(topicCategoryFragment);
        pagerAdapter = new FragmentPagerListAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initData() {
        addButton.setOnClickListener(this);
        topicTab.setOnClickListener(this);
        categoryTab.setOnClickListener(this);
        viewPager.setOnPageChangeListener(pageListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAdd: {
                if (User.getInstance().hasToken()) {
                    Intent intent = new Intent(getActivity(), SalonPublishAct.class);
                    intent.putExtra("KEY_STATE", 3);
                    startActivityForResult(intent, Constants.REQUEST_ADD);
                    ActivityAnimator.startBottom(getActivity());
                } else {
                    ((MainAct) getActivity()).openLogin();
                }
            }
            break;
            case R.id.tvMovieAppointment:
                viewPager.setCurrentItem(0);
                if (pendingRefresh) {
                    pendingRefresh = false;
                    ((PagedListFragment) fragments.get(0)).startRefresh();
                }
                break;
            case R.id.tvMovieFans:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    public void openSalon(Salon salon) {
        if (User.getInstance().hasToken()) {
            Intent intent = new Intent(getActivity(), SalonDetailAct.class);
            intent.putExtra("ID", salon.getId());
            // Request code 1009 makes a successful return refresh the topic list if page 0 is
            // still showing.
            startActivityForResult(intent, 1009);
            ActivityAnimator.startRight(getActivity());
        } else {
            ((MainAct) getActivity()).openLogin();
        }
    }

    public void propagateVisibility(boolean visible) {
        // fragments is null until setListeners runs. visible is recorded anyway and later gates
        // loads started by page changes and by unhiding.
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                ((PagedListFragment) fragments.get(i)).setEnabled(visible);
            }
        }
        this.visible = visible;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Becoming unhidden reloads only the current page, and only when the host has marked this
        // tab visible.
        if (!hidden && visible) {
            ((PagedListFragment) fragments.get(currentPage)).fetchData();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1009: {
                    if (currentPage == 0) {
                        ((PagedListFragment) fragments.get(0)).startRefresh();
                    }
                }
                break;
                case Constants.REQUEST_ADD: {
                    PagedListFragment fragment = (PagedListFragment) fragments.get(0);
                    // When page 0 is not showing, the reload is deferred until the user returns to
                    // it, either from the tab label or by a swipe.
                    if (currentPage == 0) {
                        fragment.startRefresh();
                    } else {
                        pendingRefresh = true;
                    }
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
