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

	private TextView appointmentTab;
	private TextView fansTab;
	private View appointmentPanel;
	private View fansPanel;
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
		appointmentTab = (TextView) findViewById(R.id.tvMovieAppointment);
		fansTab = (TextView) findViewById(R.id.tvMovieFans);
		appointmentPanel = findViewById(R.id.loFirst);
		fansPanel = findViewById(R.id.loSecond);
		backButton = (ImageView) findViewById(R.id.ivBack);
	}

	@Override
	protected void initData() {
		filmId = getIntent().getLongExtra("ID", 0l);

		fragments = new Fragment[] { new FilmDetailFragment(),
				new FilmFansFragment() };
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
		appointmentTab.setOnClickListener(this);
		fansTab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			ActivityAnimator.finishRight(this);
			break;

		case R.id.tvMovieAppointment: {
			fansTab.setTextColor(Color.parseColor("#AAAAAA"));
			appointmentPanel.setVisibility(View.VISIBLE);
			fansPanel.setVisibility(View.INVISIBLE);
			appointmentTab.setTextColor(Color.parseColor("#58C5C5"));
			selectedTab = 0;
			switchTab();
			break;
		}

		case R.id.tvMovieFans: {
			appointmentTab.setTextColor(Color.parseColor("#AAAAAA"));
			fansPanel.setVisibility(View.VISIBLE);
			appointmentPanel.setVisibility(View.INVISIBLE);
			fansTab.setTextColor(Color.parseColor("#58C5C5"));
			selectedTab = 1;
			switchTab();
			break;
		}
		}
	}

	private void switchTab() {
		if (selectedTab != currentTab) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.hide(fragments[currentTab]);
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
