/*
 * Hosts two fragments for one film, details and fans, switched by two tabs. It exposes the film id
 * from the launching intent to them through getFilmId. initData adds only the detail fragment;
 * switchTab adds the fans fragment the first time it is selected, then hides and shows fragments
 * so each keeps its state across tab changes. selectedTab and currentTab index the fragments
 * array: 0 is details, 1 is fans.
 */
package cn.elvevan.moviedate.act;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.movie.FilmDetailFragment;
import app.movie.FilmFansFragment;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.utils.ActivityAnimator;

public class FilmAct extends BaseSwipeBackAct implements View.OnClickListener {

	private Fragment[] fragments;
	private int selectedTab = 0;
	private int currentTab = 0;

	private TextView detailTab;
	private TextView datingTab;
	private View detailPanel;
	private View datingPanel;
	private ImageView backButton;

	private long filmId;
	private boolean swipeEnabled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_film);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		detailTab = (TextView) findViewById(R.id.tvMovieAppointment);
		datingTab = (TextView) findViewById(R.id.tvMovieFans);
		detailPanel = findViewById(R.id.loFirst);
		datingPanel = findViewById(R.id.loSecond);
		backButton = (ImageView) findViewById(R.id.ivBack);
	}

	@Override
	protected void initData() {
		// This defaults to 0 when the intent has no ID extra.
		filmId = getIntent().getLongExtra("ID", 0l);

		fragments = new Fragment[] { new FilmDetailFragment(),
				new FilmFansFragment() };
		// Only index 0 is added at start, which matches the initial currentTab of 0.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.loContent, fragments[0]).show(fragments[0])
				.commit();
	}

	public long getFilmId() {
		return filmId;
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		detailTab.setOnClickListener(this);
		datingTab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			ActivityAnimator.finishRight(this);
			break;

		case R.id.tvMovieAppointment: {
			// The other tab is greyed, the chosen tab is coloured, and the indicator panels are
			// toggled with INVISIBLE so both keep their layout space.
			datingTab.setTextColor(Color.parseColor("#AAAAAA"));
			detailPanel.setVisibility(View.VISIBLE);
			datingPanel.setVisibility(View.INVISIBLE);
			detailTab.setTextColor(Color.parseColor("#58C5C5"));
			selectedTab = 0;
			switchTab();
			break;
		}

		case R.id.tvMovieFans: {
			detailTab.setTextColor(Color.parseColor("#AAAAAA"));
			datingPanel.setVisibility(View.VISIBLE);
			detailPanel.setVisibility(View.INVISIBLE);
			datingTab.setTextColor(Color.parseColor("#58C5C5"));
			selectedTab = 1;
			switchTab();
			break;
		}
		}
	}

	private void switchTab() {
		// Clicking the tab that is already shown commits no transaction.
		if (selectedTab != currentTab) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.hide(fragments[currentTab]);
			// A fragment is added only on its first selection, because adding a fragment that is
			// already added throws IllegalStateException.
			if (!fragments[selectedTab].isAdded()) {
				transaction.add(R.id.loContent, fragments[selectedTab]);
			}
			transaction.show(fragments[selectedTab]).commit();
		}
		currentTab = selectedTab;
	}

	public boolean isSwipeEnabled() {
		return swipeEnabled;
	}

	public void setSwipeEnabled(boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
	}
}
