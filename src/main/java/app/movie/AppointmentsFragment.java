/*
 * Hosts a two-page pager with an appointments page and a fans page, plus tab labels and an add
 * button above it. Refresh and relocation requests are stored as flags with counters.
 * dispatchPending hands them to whichever page is current, one dispatch per call. It is called
 * from requestRefresh, notifyRelocated, the fragment becoming visible and TabPageListener's page
 * changes. An OK result from the publish screen refreshes or prepares the appointment page,
 * depending on which page is showing.
 */
package app.movie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.act.MainAct;
import cn.elvevan.moviedate.act.PublishAppointmentAct;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;

import java.util.ArrayList;

import app.adapter2.FragmentPagerListAdapter;
import app.fragment.BaseFragment;

public class AppointmentsFragment extends BaseFragment implements
		OnClickListener {

	/**
	 * Index of the page the pager shows, kept in step by TabPageListener; dispatchPending and
	 * onActivityResult read it to pick a page.
	 */
	int currentPage = 0;

	TextView tabAppointment;
	TextView tabFans;
	View firstPanel;
	View secondPanel;

	TextView selectedTab;
	private View header;
	private ArrayList pages;
	private ImageView addButton;
	private ViewPager viewPager;
	private FragmentPagerListAdapter pagerAdapter;
	/**
	 * Counts how often the pending refresh has been passed on. With two pages, requestRefresh
	 * dispatches once (count 1) and a page switch dispatches again (count 2); the next dispatch
	 * only clears needRefresh. Each dispatch goes to the current page, so the same page can
	 * receive it twice.
	 */
	private int pendingRefreshCount = 0;
	private int pendingRelocatedCount = 0;
	private boolean needRefresh = false;
	private boolean needRelocated = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frag_appointments, container,
				false);
		initViews();
		initData();
		setListeners();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void requestRefresh() {
		needRefresh = true;
		// Resetting the count restarts the cycle even if an earlier refresh was still pending.
		pendingRefreshCount = 0;
		if (!this.isHidden()) {
			dispatchPending();
		}
	}

	public void notifyRelocated() {
		needRelocated = true;
		pendingRelocatedCount = 0;
		if (!isHidden()) {
			dispatchPending();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			dispatchPending();
		}
		super.onHiddenChanged(hidden);
	}

	// Passes a pending request on to the current page until it has been
	// passed on as many times as there are pages.
	final void dispatchPending() {
		// A pending refresh takes precedence; relocation is only dispatched once no refresh is
		// pending.
		if (needRefresh) {
			if (pendingRefreshCount != pages.size()) {
				((BaseListFragment) pages.get(currentPage)).onRefreshRequested();
				pendingRefreshCount += 1;
			} else {
				needRefresh = false;
			}
		} else if (needRelocated) {
			if (pendingRelocatedCount != pages.size()) {
				((BaseListFragment) pages.get(currentPage)).onRelocated();
				pendingRelocatedCount += 1;
			} else {
				needRelocated = false;
			}
		}
	}

	/**
	 * As a field initializer this runs before onCreateView, so the listener exists when initData
	 * attaches it.
	 */
	private ViewPager.OnPageChangeListener pageListener = new TabPageListener(
			AppointmentsFragment.this);

	@Override
	protected void initViews() {
		header = findView(R.id.loHeader);
		selectedTab = tabAppointment = (TextView) findView(R.id.tvMovieAppointment);
		tabFans = (TextView) findView(R.id.tvMovieFans);
		firstPanel = rootView.findViewById(R.id.loFirst);
		secondPanel = rootView.findViewById(R.id.loSecond);
		addButton = (ImageView) rootView.findViewById(R.id.ivAdd);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpage);
	}

	@Override
	protected void setListeners() {
		// Both pages share the same header view. Their order fixes the indices 0 and 1 used by the
		// tab clicks, currentPage and onActivityResult.
		pages = new ArrayList();
		FilmAppointmentFragment appointmentFragment = new FilmAppointmentFragment();
		appointmentFragment.setHeader(header);
		FansFragment fansFragment = new FansFragment();
		fansFragment.setHeader(header);
		pages.add(appointmentFragment);
		pages.add(fansFragment);
		pagerAdapter = new FragmentPagerListAdapter(getFragmentManager(), pages);
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	protected void initData() {
		addButton.setOnClickListener(this);
		tabAppointment.setOnClickListener(this);
		tabFans.setOnClickListener(this);
		viewPager.setOnPageChangeListener(pageListener);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ivAdd:
			if (User.getInstance().hasToken()) {
				intent = new Intent();
				intent.setClass(getActivity(), PublishAppointmentAct.class);
				startActivityForResult(intent, Constants.REQUEST_ADD);
				ActivityAnimator.startBottom(getActivity());
			} else {
				((MainAct) getActivity()).openLogin();
			}

			break;
		case R.id.tvMovieAppointment:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tvMovieFans:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == Constants.REQUEST_ADD) {
				// The cast relies on setListeners putting the appointment page first. A visible
				// page refreshes at once; a hidden one only gets onPrepare.
				FilmAppointmentFragment fragment = (FilmAppointmentFragment) pages
						.get(0);
				if (currentPage == 0) {
					fragment.onRefresh();
				} else {
					fragment.onPrepare();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
