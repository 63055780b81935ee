/*
 * Supplies BaseNetFragment pages to a ViewPager: getItem returns the list element at the position
 * and getCount the list size, and a null list gives zero pages so no item is requested.
 */
package app.adapter2;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import app.movie.BaseNetFragment;

/**
 * 描述：FragmentAdapter
 * 
 */
public class FragmentPagerListAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private ArrayList<BaseNetFragment> fragments;

	public FragmentPagerListAdapter(android.support.v4.app.FragmentManager fm,
			ArrayList<BaseNetFragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	// 返回指定位置的Fragment
	@Override
	public Fragment getItem(int position) {
		return fragments == null ? null : fragments.get(position);
	}

	// 返回Fragment的数量
	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}
