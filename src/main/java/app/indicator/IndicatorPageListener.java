/*
 * Keeps a row of image indicators in step with a ViewPager's selected page. The scroll callbacks
 * do nothing.
 */
package app.indicator;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Marks the indicator of the selected page with the second image and all others with the first.
 */
public class IndicatorPageListener implements ViewPager.OnPageChangeListener {
    private ArrayList indicators;
    /**
     * Index 0 is the idle image and index 1 the selected one, so both must exist.
     */
    private int[] imageResIds;

    public IndicatorPageListener(ArrayList indicators,int[] imageResIds) {
        this.indicators = indicators;
        this.imageResIds = imageResIds;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With three indicators and page 1 selected, indicator 1 gets imageResIds[1] and
        // indicators 0 and 2 get imageResIds[0].
        for (int i = 0; i < indicators.size(); i++) {
            ((ImageView) indicators.get(position)).setImageResource(imageResIds[1]);
            if (position != i) {
                ((ImageView) indicators.get(i)).setImageResource(imageResIds[0]);
            }

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
