/*
 * Keeps the album's page indicators in step with the pager. It records the current page, resets
 * the previously focused dot, and highlights the new one.
 */
package cn.elvevan.moviedate.act;

import android.support.v4.view.ViewPager;

import cn.elvevan.moviedate.R;

class UserAlbumPageChangeListener implements ViewPager.OnPageChangeListener {
    final UserAlbumAct activity;

    UserAlbumPageChangeListener(UserAlbumAct activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int pageIndex) {
        activity.currentIndex = pageIndex;
        // The null check covers the first selection, when no dot has been focused yet.
        if (activity.focusedIndicator != null)
            activity.focusedIndicator.setImageResource(R.drawable.ic_page_indicator_unfocus);
        // indicatorViews must hold one view per page, or get() throws for an index past its end.
        activity.focusedIndicator = activity.indicatorViews.get(pageIndex);
        activity.focusedIndicator.setImageResource(R.drawable.ic_page_indicator_focused);
    }

    @Override
    public void onPageScrolled(int pageIndex, float positionOffset, int pixelsOffset) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
