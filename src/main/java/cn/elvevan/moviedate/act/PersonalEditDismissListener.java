/*
 * Hides the activity's mask view whenever the popup it is registered on is dismissed.
 */
package cn.elvevan.moviedate.act;

import android.view.View;
import android.widget.PopupWindow;

class PersonalEditDismissListener implements PopupWindow.OnDismissListener {
    final PersonalEditAct activity;

    PersonalEditDismissListener(PersonalEditAct activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.maskView.setVisibility(View.GONE);
    }
}
