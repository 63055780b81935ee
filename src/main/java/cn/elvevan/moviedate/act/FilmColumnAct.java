/*
 * Shows one film channel: a cover, title and intro, and a grid of films that can each be
 * favorited, plus a button to favorite the whole channel. initData requests the channel.
 * onApiSuccess tells responses apart by tag: the untagged load builds the film list and adapter,
 * the single tag marks the clicked film checked, and the all tag marks every film checked.
 * selectedCount drives the select-all icon and whether select-all may be sent. Scrolling past the
 * back button's bottom swaps the floating back button for the header bar.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter2.FilmColumnAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.FilmColumn;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.widget.HeaderBar;
import cn.elvevan.moviedate.widget.MDScrollView;
import com.loopj.android.http.RequestParams;
import com.simpleview.gridview.NotScrollGridView;
import image.ImageManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilmColumnAct extends BaseNetSwipeBackAct implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		HeaderBar.HeaderBarListener, MDScrollView.ScrollViewListener {

	/**
	 * The tag of the single-film favorite request. onApiSuccess compares against this same
	 * constant, so the two uses must match.
	 */
	private final String SINGLE_TAG = "sigle";
	private final String ALL_TAG = "all";

	private HeaderBar headerBar;
	private MDScrollView scrollView;

	private ImageView backButton;
	private ImageView coverImage;
	private TextView themeText;
	private TextView introText;
	private TextView selectText;
	private RelativeLayout selectLayout;

	private NotScrollGridView gridView;
	private FilmColumnAdapter adapter;
	/**
	 * Holds FilmColumn items appended by parseFilms; items are cast back to FilmColumn when read.
	 */
	private ArrayList films;
	/**
	 * The film whose favorite request was last sent; onClick sets it and the single-tag response
	 * reads it.
	 */
	private FilmColumn selectedFilm;

	/**
	 * The scroll offset at which the header bar appears. It is measured in onWindowFocusChanged
	 * and stays 0 until then.
	 */
	private int headerThreshold = 0;
	/**
	 * The number of checked films. parseFilms counts up from the loaded data, and a successful
	 * select-all sets it to the list size.
	 */
	private int selectedCount = 0;
	private long channelId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_film_column);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		headerBar = (HeaderBar) findViewById(R.id.headerbar);
		scrollView = (MDScrollView) findViewById(R.id.scrollView);

		backButton = (ImageView) findViewById(R.id.ivBack);
		coverImage = (ImageView) findViewById(R.id.ivFlag);
		themeText = (TextView) findViewById(R.id.tvTheme);
		introText = (TextView) findViewById(R.id.tvComment);
		gridView = (NotScrollGridView) findViewById(R.id.gridview);
		selectText = (TextView) findViewById(R.id.tvSelect);
		selectLayout = (RelativeLayout) findViewById(R.id.loSelect);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backButton.setOnClickListener(this);
		selectLayout.setOnClickListener(this);
		headerBar.setHeaderBarListener(this);
		gridView.setOnItemClickListener(this);
		scrollView.setScrollViewListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		films = new ArrayList();
		// This defaults to 1 when the intent has no ID extra.
		channelId = getIntent().getLongExtra("ID", 1l);
		// The empty tag matches neither tag constant, so onApiSuccess routes this response to its
		// last branch as the channel load.
		request("http://api.service.example:8028/v1/film/channel-list", User.getInstance()
				.getUserId(), User.getInstance().getToken(), new RequestParams("fc_id",
				channelId), "GET", "", typeDefault);
	}

	@Override
	public void onApiSuccess(String tag, NoticeInfo response) {
		if (SINGLE_TAG.equals(tag)) {
			// Only the clicked film's flag changes here; the grid is then redrawn to show it.
			selectedFilm.setChecked(true);
			adapter.notifyDataSetChanged();
		} else if (ALL_TAG.equals(tag)) {
			selectText.setCompoundDrawablesRelativeWithIntrinsicBounds(
					R.drawable.ic_film_all_select, 0, 0, 0);
			FilmColumn tmpColumn;
			int size = films.size();
			for (int i = 0; i < size; i++) {
				tmpColumn = (FilmColumn) films.get(i);
				if (!tmpColumn.isChecked()) {
					tmpColumn.setChecked(true);
				}
			}
			// Every film is now checked, so the count equals the list size. This also stops
			// onClick from sending another select-all request.
			selectedCount = size;
			adapter.notifyDataSetChanged();
		} else {
			try {
				JSONObject resObj = new JSONObject(response.getSummary());
				JSONObject posterObj = resObj.getJSONObject("film_channel");
				ImageLoader.getInstance().displayImage(posterObj.optString("cover", ""), coverImage,
						ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
				themeText.setText(posterObj.optString("title", ""));
				introText.setText(posterObj.optString("intro", ""));
				// parseFilms appends to films and adds one to selectedCount for each film already
				// checked.
				parseFilms(resObj.getString("films"));

				adapter = new FilmColumnAdapter(films, this);
				gridView.setAdapter(adapter);

				// The select-all icon shows when every film is already checked. An empty list also
				// matches, since 0 equals 0.
				if (films.size() == selectedCount) {
					selectText.setCompoundDrawablesRelativeWithIntrinsicBounds(
							R.drawable.ic_film_all_select, 0, 0, 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void parseFilms(String filmsJson) {
		try {
			JSONArray array = new JSONArray(filmsJson);
			int size = array.length();
			FilmColumn tmpColumn;
			for (int i = 0; i < size; i++) {
				tmpColumn = new FilmColumn();
				// A malformed element jumps to the catch and ends the loop; films parsed before it
				// stay in the list.
				tmpColumn.fromJson(array.getString(i));
				if (tmpColumn.isChecked()) {
					selectedCount++;
				}
				films.add(tmpColumn);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		FilmColumn info;
		// The position indexes the adapter, and the film's id is passed as the ID extra that
		// FilmAct reads.
		info = (FilmColumn) adapter.getItem(position);

		Intent i = new Intent(this, FilmAct.class);
		i.putExtra("ID", info.getId());
		startActivity(i);

		ActivityAnimator.startRight(this);
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ivBack) {
			finish();
		} else if (view.getId() == R.id.tvLooker) {
			selectedFilm = (FilmColumn) view.getTag();
			request("http://api.service.example:8028/film/favorite", User.getInstance()
					.getUserId(), User.getInstance().getToken(), new RequestParams(
					"fid", selectedFilm.getId()), "POST", SINGLE_TAG, typeReport);
		} else if (view.getId() == R.id.loSelect) {
			int filmNum = films.size();
			// Select-all is requested only while at least one film is unchecked.
			if (selectedCount < filmNum) {
				request("http://api.service.example:8028/v1/film/favorite-by-channel", User.getInstance()
						.getUserId(), User.getInstance().getToken(), new RequestParams(
						"fc_id", channelId), "POST", ALL_TAG, typeReport);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The threshold is measured on focus because view sizes are zero before layout. Height
		// plus top is the back button's bottom edge in its parent: for example, height 48 and top
		// 24 give a threshold of 72.
		if (hasFocus) {
			Log.d("Back", "height:" + backButton.getHeight() + " top:"
					+ backButton.getTop());
			headerThreshold = backButton.getHeight() + backButton.getTop();
		}
	}

	@Override
	public void onScrollChanged(MDScrollView scrollView, int x, int y, int oldx,
			int oldy) {
		Log.d("MDScrollView", "x:" + x + " y:" + y + " oldx: " + oldx
				+ " oldy:" + oldy);
		// The visibility checks make each swap happen once per crossing of the threshold, not on
		// every scroll event. The header fades in when it appears and is hidden instantly when
		// scrolling back up.
		if (y > headerThreshold && headerBar.getVisibility() == View.GONE) {
			backButton.setVisibility(View.GONE);
			headerBar.setVisibility(View.VISIBLE);
			headerBar.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.fade_in));
		} else if (y <= headerThreshold && headerBar.getVisibility() == View.VISIBLE) {
			backButton.setVisibility(View.VISIBLE);
			headerBar.setVisibility(View.GONE);
		}
	}
}
