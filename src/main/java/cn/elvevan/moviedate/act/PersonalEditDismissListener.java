package cn.elvevan.moviedate.act;

import android.view.View;
import android.widget.PopupWindow;

class PersonalEditDismissListener implements PopupWindow.OnDismissListener {
    final PersonalEditAct activity;

    PersonalEditDismissListener(PersonalEditAct a) {
        activity = a;
    }

    @Override
    public void onDismiss() {
        activity.maskView.setVisibility(View.GONE);
    }
}
