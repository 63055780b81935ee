package cn.elvevan.moviedate.act;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import cn.elvevan.moviedate.R;

class UserAlbumPageChangeListener implements ViewPager.OnPageChangeListener {
    final UserAlbumAct activity;

    UserAlbumPageChangeListener(UserAlbumAct a) {
        activity = a;
    }

    @Override
    public void onPageSelected(int pageIndex) {
        activity.currentIndex = pageIndex;
        if (activity.pageImage != null)
            activity.pageImage.setImageResource(R.drawable.ic_page_indicator_unfocus);
        activity.pageImage = (ImageView) activity.indicatorViews.get(pageIndex);
        activity.pageImage.setImageResource(R.drawable.ic_page_indicator_focused);
    }

    @Override
    public void onPageScrolled(int pageIndex, float positionOffset, int pixelsOffset) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
