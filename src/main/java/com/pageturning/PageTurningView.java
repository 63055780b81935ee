/*
 * setPages installs a PagerAdapter over the given views, setPageIndicator adds one ImageView per
 * page, and startTurning posts the turn runnable, which moves the ViewPager on and posts itself
 * again after each interval. The page-change listener keeps the indicator row in step with both
 * timed and swiped turns. setPages must come before setPageIndicator, because the indicator count
 * is taken from the pages at that moment.
 */
package com.pageturning;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Banner of pages that turns by itself every given interval, with a row of page indicators.
 */
public class PageTurningView extends FrameLayout {

	private final ViewPager pager;
	private final LinearLayout indicators;
	private ArrayList<View> pages = new ArrayList<View>();
	private int[] indicatorRes;
	private boolean canLoop;
	private long interval;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			// With zero or one page there is nothing to turn, but the runnable still posts itself
			// again, so pages added later start turning.
			if (pages.size() > 1) {
				int next = pager.getCurrentItem() + 1;
				// Without canLoop the banner stops on its last page; with it, next % size wraps,
				// e.g. on page 2 of 3, next is 3 and 3 % 3 is 0.
				if (next < pages.size() || canLoop) {
					pager.setCurrentItem(next % pages.size());
				}
			}
			// The runnable keeps posting itself until it is removed with removeCallbacks.
			postDelayed(this, interval);
		}
	};

	public PageTurningView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicators = new LinearLayout(context);
		addView(indicators, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		// Called for both swiped and timed page changes, so the indicators always follow the
		// visible page.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
	}

	public PageTurningView setCanLoop(boolean canLoop) {
		this.canLoop = canLoop;
		return this;
	}

	public PageTurningView setPages(ArrayList<View> views) {
		// The list is kept by reference, and getCount reads its size on every call.
		pages = views;
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each page view is its own key object, which is why isViewFromObject compares
				// identities.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		return this;
	}

	/** res[0] marks the other pages, res[1] the current one. */
	public PageTurningView setPageIndicator(int[] res) {
		// res needs at least two entries.
		indicatorRes = res;
		indicators.removeAllViews();
		for (int i = 0; i < pages.size(); i++) {
			indicators.addView(new ImageView(getContext()));
		}
		// Until this method runs the indicator row has no children, so earlier page changes mark
		// nothing.
		showIndicator(pager.getCurrentItem());
		return this;
	}

	private void showIndicator(int position) {
		// Child i stands for page i: the current position gets res[1] and every other child
		// res[0].
		for (int i = 0; i < indicators.getChildCount(); i++) {
			((ImageView) indicators.getChildAt(i)).setImageResource(indicatorRes[i == position ? 1 : 0]);
		}
	}

	public PageTurningView startTurning(long interval) {
		this.interval = interval;
		// Removing the runnable first means a second call leaves only one pending turn, using the
		// new interval.
		removeCallbacks(turn);
		postDelayed(turn, interval);
		return this;
	}
}
