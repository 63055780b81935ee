package cn.elvevan.moviedate.act;

import android.support.v4.view.ViewPager;

/**
 * Keeps the image viewer's page label current. It stores the selected page as a one-based number
 * and shows the activity's counter text.
 */
class UserImagesPageChangeListener implements ViewPager.OnPageChangeListener {
    final UserImagesAct activity;

    UserImagesPageChangeListener(UserImagesAct activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int pageIndex) {
        // The pager is zero-based, so page 0 is stored as 1 before the label is rebuilt.
        activity.pageIndex = pageIndex + 1;
        activity.labelText.setText(activity.pageCounter());
    }

    @Override
    public void onPageScrolled(int pageIndex, float positionOffset, int pixelsOffset) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
