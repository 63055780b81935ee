/*
 * Keeps the two-tab header in step with the pager. On each page change it greys the old tab label,
 * shows the matching indicator and highlights the new label. While the owner is visible, it also
 * asks the newly shown list to load.
 */
package app.movie;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

class TopicPageListener implements ViewPager.OnPageChangeListener {
    final TopicTabFragment owner;

    TopicPageListener(TopicTabFragment topicTabFragment) {
        owner = topicTabFragment;
    }

    @Override
    public void onPageSelected(int position) {
        owner.currentTab.setTextColor(Color.parseColor("#AAAAAA"));
        if (position == 0) {
            owner.indicatorFirst.setVisibility(View.VISIBLE);
            owner.indicatorSecond.setVisibility(View.INVISIBLE);
            owner.currentTab = owner.topicTab;
            // A reload that was deferred by a publish made while page 1 was showing runs here, on
            // the return to page 0.
            if (owner.pendingRefresh) {
                owner.pendingRefresh = false;
                ((PagedListFragment) owner.fragments.get(0)).startRefresh();
            }
        } else {
            owner.indicatorSecond.setVisibility(View.VISIBLE);
            owner.indicatorFirst.setVisibility(View.INVISIBLE);
            owner.currentTab = owner.categoryTab;
        }
        owner.currentPage = position;
        owner.currentTab.setTextColor(Color.parseColor("#58C5C5"));
        if (owner.visible) {
            ((PagedListFragment) owner.fragments.get(position)).fetchData();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
