/*
 * Keeps AppointmentsFragment's tab header in step with the pager. On each page change it recolors
 * the old and new tab labels, shows the matching panel, records currentPage and calls
 * dispatchPending.
 */
package app.movie;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

class TabPageListener implements ViewPager.OnPageChangeListener {
	final AppointmentsFragment owner;

	TabPageListener(AppointmentsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPageSelected(int position) {
		this.owner.selectedTab.setTextColor(Color.parseColor("#AAAAAA"));
		if (position == 0) {
			this.owner.firstPanel.setVisibility(View.VISIBLE);
			this.owner.secondPanel.setVisibility(View.INVISIBLE);
			this.owner.selectedTab = this.owner.tabAppointment;
		} else {
			this.owner.secondPanel.setVisibility(View.VISIBLE);
			this.owner.firstPanel.setVisibility(View.INVISIBLE);
			this.owner.selectedTab = this.owner.tabFans;
		}
		this.owner.selectedTab.setTextColor(Color.parseColor("#58C5C5"));
		// currentPage is set before dispatching so the pending request reaches the newly shown
		// page.
		this.owner.currentPage = position;
		this.owner.dispatchPending();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
