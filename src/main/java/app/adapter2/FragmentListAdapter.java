/*
 * Feeds a ViewPager from a fixed list of fragments: getItem returns the fragment at the position
 * and getCount the list size. The one-argument constructor leaves the list null, so the pager
 * reports zero pages.
 */
package app.adapter2;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * 描述：FragmentAdapter
 * 
 */
public class FragmentListAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public FragmentListAdapter(android.support.v4.app.FragmentManager fm) {
		super(fm);
	}

	public FragmentListAdapter(android.support.v4.app.FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	// 返回指定位置的Fragment
	@Override
	public Fragment getItem(int position) {
		return fragments != null ? fragments.get(position) : null;
	}

	// 返回Fragment的数量
	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}
}
