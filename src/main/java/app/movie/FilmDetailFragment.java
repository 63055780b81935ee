/*
 * Shows one film's details for the id held by the host FilmAct and lets the user mark the film as
 * wanted. setListeners sends the detail query, and bindFilm parses the reply into the poster,
 * name, rating, styles, date, like count, synopsis, directors and actors. Tapping the detail area
 * posts a favorite request. Its success switches to the favorited look, raises the shown count and
 * enables swiping in FilmAct.
 */
package app.movie;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.act.FilmAct;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.Constants;

import app.util.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.loopj.android.http.RequestParams;
import image.ImageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilmDetailFragment extends BaseNetFragment implements
		View.OnClickListener {
	private TextView nameView;
	private TextView labelView;
	private TextView timeView;
	private TextView countView;
	private TextView directorView;
	private TextView actorView;
	private TextView contentView;
	private RatingBar ratingBar;
	private ImageView posterView;
	private TextView codeView;
	private TextView signupView;
	/**
	 * Selectors that pick the prefix and delimiter in joinNames.
	 */
	private final int directorType = 1;
	private final int actorType = 2;
	private final int styleType = 3;
	/**
	 * Count from the last detail reply, raised locally after a favorite succeeds.
	 */
	private int likeCount;
	private  final String queryTag = "query";
	private final String submitTag = "submit";
	private   boolean isFavorite;
	private long filmId;
	private RelativeLayout detailLayout;
	private RelativeLayout containerLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.frag_film, container, false);
		initViews();
		initData();
		setListeners();
		return super.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	protected void initViews() {
		super.initViews();

		nameView = (TextView) rootView.findViewById(R.id.tvMovieName);
		labelView = (TextView) rootView.findViewById(R.id.tvLbl);
		timeView = (TextView) rootView.findViewById(R.id.tvTime);
		countView = (TextView) rootView.findViewById(R.id.tvCount);
		directorView = (TextView) rootView.findViewById(R.id.tvDirector);
		actorView = (TextView) rootView.findViewById(R.id.tvActor);
		contentView = (TextView) rootView.findViewById(R.id.tvContent);
		detailLayout = (RelativeLayout) rootView.findViewById(R.id.loContent);
		ratingBar = (RatingBar) rootView.findViewById(R.id.rattingBar);
		posterView = (ImageView) rootView.findViewById(R.id.ivMovie);
		codeView = (TextView) rootView.findViewById(R.id.tvCode);
		signupView = (TextView) rootView.findViewById(R.id.tvBaoming);
		containerLayout = (RelativeLayout) rootView
				.findViewById(R.id.loContainer);
	}

	@Override
	protected void initData() {
		super.initData();
		detailLayout.setOnClickListener(this);
	}

	@Override
	protected void setListeners() {
		super.setListeners();

		// The host must be FilmAct. A city code of -1 means no city parameter is sent.
		filmId = ((FilmAct) getActivity()).getFilmId();
		RequestParams params = new RequestParams();
		params.put("fid", filmId);
		int city = User.getInstance().getCityCode();
		if (city != -1) {
			params.put("city", city);
		}
		sendRequest("http://api.server.example:8028/film/detail",
				User.getInstance().getUserId(), User.getInstance().getToken(),
				params, "GET", queryTag, typeDefault);
	}



	@Override
	public void onApiSuccess(String tag, NoticeInfo noticeContent) {

		// Any tag other than the query is the favorite submit. The count grows by one without
		// reloading, so 41 becomes 42.
		if (TextUtils.equals(tag, queryTag)) {
			bindFilm(noticeContent.getSummary());
		} else {
			detailLayout.setVisibility(View.GONE);
			containerLayout.setBackgroundColor(Color.parseColor("#52b8b8"));
			signupView.setVisibility(View.VISIBLE);
			likeCount++;
			countView.setText(likeCount + "人想看");
			((FilmAct) getActivity()).setSwipeEnabled(true);
		}
	}

	private void bindFilm(String summary) {

		try {
			JSONObject obj = new JSONObject(summary);
			ImageLoader.getInstance().displayImage(obj.optString("poster", ""),
					posterView,
					ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
			nameView.setText(obj.optString("film_name", ""));
			// rank is halved for the rating bar, so rank 7 gives 3.5, shown both on the bar and as
			// text; a missing rank gives 0.
			float grade = (float) obj.optInt("rank", 0) / 2;
			ratingBar.setRating(grade);
			codeView.setText(String.valueOf(grade));
			// getJSONArray throws when the key is absent; the catch then skips every later field,
			// including the favorite state.
			labelView.setText(joinNames(obj.getJSONArray("film_style"),
					styleType));
			// open is in seconds, and multiplying by 1000 gives milliseconds for formatting; a
			// missing value gives 0.
			long date = obj.optLong("open", 0) * 1000;
			timeView.setText(DateUtil.format(date, "yyyy-MM-dd"));
			likeCount = obj.optInt("like_count", 0);
			countView.setText(likeCount + "人想看");
			contentView.setText("剧情介绍 ：\n" + obj.optString("content", ""));
			directorView.setText(joinNames(obj.getJSONArray("film_director"),
					directorType));
			actorView.setText(joinNames(obj.getJSONArray("film_performer"),
					actorType));
			
			isFavorite = obj.optBoolean("is_favorite_film", false);
			// A favorited film hides the tappable detail area, so it cannot be submitted again
			// from this screen.
			if (isFavorite) {
				containerLayout.setBackgroundColor(Color.parseColor("#52b8b8"));
				detailLayout.setVisibility(View.GONE);
				signupView.setVisibility(View.VISIBLE);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Director and actor lists get a label prefix and the ideographic comma. Styles get no prefix
	 * and " / ", so [Action, Drama] gives "Action / Drama". An empty array gives only the prefix,
	 * and an element that fails to read ends the text early.
	 */
	private String joinNames(JSONArray array, int type) {

		StringBuilder sb = new StringBuilder();
		String delimiter = "、";

		switch (type) {
		case directorType:
			sb.append("导演 ：");
			break;
		case actorType:
			sb.append("演员 ：");
			break;
		case styleType:
			delimiter = " / ";
			break;
		default:
			break;
		}

		int size = array.length();
		try {
			for (int i = 0; i < size; i++) {
				sb.append(array.getString(i));
				if (i != size - 1) {
					sb.append(delimiter);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {

		// Posts the film id as fid under submitTag; the reply is handled by the else branch of
		// onApiSuccess.
		if (v.getId() == R.id.loContent) {
			sendRequest("http://api.server.example:8028/film/favorite",
					User.getInstance().getUserId(),
					User.getInstance().getToken(), new RequestParams("fid",
							Long.valueOf(filmId)),
					"POST", submitTag, typeReport);
		}
	}
}
