/*
 * Shows the signed-in user's applied-for dates as a paged list fetched from the list-self-apply
 * endpoint. onCreateView inflates the layout, then runs initViews, initData and setListeners in
 * that order. setListeners starts a fresh items list and requests the first page, and onApiSuccess
 * hands each response to parseList, which appends the appointments and creates or refreshes the
 * adapter. onLoadMore asks for the next page only while noMore is false, and it tags that request
 * so an empty later page does not bring up the empty view. Row taps open the appointment detail,
 * and avatar taps open that user's images.
 */
package app.movie;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.act.AppointmentDetailAct;
import cn.elvevan.moviedate.act.UserImagesAct;
import cn.elvevan.moviedate.model.FilmAppointment;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;

import com.loopj.android.http.RequestParams;
import com.simpleview.listview.RefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter2.FilmAppointmentAdapter;
import refresh.OnLoadMoreListener;
import app.util.DensityUtil;

public class AppliedDatesFragment extends BaseNetFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnLoadMoreListener {
	private RefreshListView listView;

	private ArrayList<FilmAppointment> items;
	private FilmAppointmentAdapter adapter;
    /**
     * Request tag for load-more calls; onApiSuccess compares against it to decide whether an empty
     * result may show the empty view.
     */
    private final String loadMoreTag = "more";

	/**
	 * Starts true and is set by parseList from each page's size, so load-more does nothing until
	 * the first response has been parsed.
	 */
	private boolean noMore = true;
	private int pageSize = 10;
	/**
	 * Pages are counted from 1 here; onLoadMore increments it before building the next request.
	 */
	private int pageIndex = 1;

	public AppliedDatesFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is assigned before the init calls, which build on it.
		rootView = inflater.inflate(R.layout.frag_personalpublishdate, container, false);
		initViews();
		initData();
		setListeners();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();
		// loadedView is read only after super.initViews() has run.
		listView = (RefreshListView) loadedView;
		addHeaderView();
	}

	private void addHeaderView() {
		LinearLayout topLayout = new LinearLayout(getActivity());
		topLayout.setBackgroundResource(R.color.app_bg);
		topLayout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getActivity(), 10f)));
		listView.addHeaderView(topLayout);
	}

	@Override
	protected void initData() {
		super.initData();
		listView.setOnItemClickListener(this);
		listView.setOnLoadMoreListener(this);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		items = new ArrayList<FilmAppointment>();

		sendRequest("http://api.service.example:8028/dating/list-self-apply",
				User.getInstance().getUserId(), User.getInstance().getToken(), buildParams(),
				"GET", "tag", typeDefault);
	}

	private RequestParams buildParams() {
		RequestParams params = new RequestParams();
		params.put("page", pageIndex);
		params.put("page_size", pageSize);
		return params;
	}

	private void parseList(String json, boolean showEmptyIfEmpty) {
		try {
			JSONArray listArray = new JSONArray(json);
			int length = listArray.length();
			// A full page means more may follow: 10 items out of 10 leaves noMore false, while 7
			// items sets it true and stops load-more.
			if (length != pageSize) {
				noMore = true;
			} else {
				noMore = false;
			}
			if (length != 0) {
				JSONObject itemObject;
				FilmAppointment appointment;
				for (int i = 0; i < length; i++) {
					appointment = new FilmAppointment();
					itemObject = listArray.getJSONObject(i);
					appointment.fromJson(itemObject.toString());
					items.add(appointment);
				}

				// The adapter is built once over the shared items list; later pages only notify
				// it, because the items were appended in place.
				if (adapter == null) {
					adapter = new FilmAppointmentAdapter(items, 1);
					adapter.setClickListener(this);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				// Only the first-page response passes true, so an empty load-more page leaves the
				// list as it is.
				if (showEmptyIfEmpty) {
					showEmptyView();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showEmptyView() {
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.include_empty, null);
		((TextView) emptyView.findViewById(R.id.tvEmpty)).setText("还木有约会~");
		// Starts hidden; setEmptyView lets the list show it when the adapter has no rows.
		emptyView.setVisibility(View.GONE);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
	}

	@Override
	public void onApiSuccess(String requestTag, NoticeInfo noticeInfo) {
		if (loadMoreTag.equals(requestTag)) {
			parseList(noticeInfo.getSummary(), false);
		} else {
			parseList(noticeInfo.getSummary(), true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), AppointmentDetailAct.class);
		// The list position is mapped into items by subtracting two, so position 2 opens
		// items.get(0).
		intent.putExtra("ID", items.get(position - 2).getId());
		startActivity(intent);
		ActivityAnimator.startRight(getActivity());
	}

	@Override
	public void onLoadMore() {
		if (!noMore) {
			pageIndex += 1;
			sendRequest("http://api.service.example:8028/dating/list-self-apply",
					User.getInstance().getUserId(), User.getInstance().getToken(), buildParams(),
					"GET", loadMoreTag, typeList);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivAvatar) {
			if (User.getInstance().hasToken()) {
				// The adapter's avatar view carries its appointment as the tag; only signed-in
				// users are taken to the images screen.
				FilmAppointment appointment = (FilmAppointment) v.getTag();
				Intent intent = new Intent(getActivity(), UserImagesAct.class);
				intent.putExtra("ID", appointment.getUserId());
				startActivity(intent);
				ActivityAnimator.startRight(getActivity());
			}
		}
	}
}
