/*
 * Shows a paged list of film columns fetched from a remote endpoint, with pull-to-refresh and
 * load-more. initData makes the first request with a null tag, onRefresh resets to page 1 and tags
 * the request "refresh", and onLoadMore moves to the next page and tags it "more". onApiSuccess
 * routes the reply by tag. A refresh clears the list before parsing, while a load-more or untagged
 * reply appends. parseFilms sets reachedEnd whenever a page does not hold exactly pageSize items,
 * which stops further load-more requests until the next refresh. Tapping a row opens FilmColumnAct
 * with that item's id.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter2.FilmThemeAdapter;
import refresh.OnLoadMoreListener;
import refresh.OnRefreshListener;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.FilmRecoment;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.widget.HeaderBar;

import com.loopj.android.http.RequestParams;
import com.simpleview.listview.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 电影专栏列表
 */
public class FilmsAct extends BaseNetSwipeBackAct implements AdapterView.OnItemClickListener,
        OnRefreshListener, OnLoadMoreListener, HeaderBar.HeaderBarListener{

    private XListView listView;
    private FilmThemeAdapter adapter;
    /**
     * Holds FilmRecoment items; on the first non-empty result the same list is handed to the
     * adapter, and later changes are announced with notifyDataSetChanged.
     */
    private ArrayList films;
    private HeaderBar headerBar;
    private View emptyView;

    /**
     * The two tags are compared in onApiSuccess and onRequestFailed to tell which request
     * answered; the first load uses a null tag, which matches neither.
     */
    private final String refreshTag = "refresh";
    private final String moreTag = "more";
    private int pageSize = 10;
    /**
     * The page number is 1-based; onLoadMore raises it before the request and onRequestFailed
     * lowers it again if that request fails.
     */
    private int page = 1;
    private boolean reachedEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_salon);

        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        headerBar = (HeaderBar) findViewById(R.id.headerbar);
        listView = (XListView) loadedView;
    }

    @Override
    protected void initData() {
        super.initData();

        headerBar.setTitle(getString(R.string.film_column));
        headerBar.setLeftSrc(R.drawable.back_btn_selecotr);
        headerBar.setRightSrc(-1);

        // films is allocated here, so no reply may be handled before initData has run.
        films = new ArrayList<FilmRecoment>();
        String url = "http://api.filmapp.example:8028/v1/film/channel-list-all";
        request(url,User.getInstance().getUserId(), User.getInstance().getToken(),
                createParams(), "GET", null, typeDefault);
    }

    /**
     * Reads the current page and pageSize, so callers must update page first; after one load-more,
     * for example, this sends page=2 and page_size=10.
     */
    private RequestParams createParams() {
        RequestParams params = new RequestParams();
        params.put("page_size", pageSize);
        params.put("page", page);

        return params;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        headerBar.setHeaderBarListener(this);
        listView.setOnItemClickListener(this);
        listView.setPullRefreshEnable(this);
        listView.setPullLoadEnable(this);
    }

    @Override
    public void onApiSuccess(String tag, NoticeInfo data) {
        if(refreshTag.equals(tag)) {
            // Clearing before parsing replaces the list with page 1 instead of appending a
            // duplicate first page.
            films.clear();
            parseFilms(data.getSummary());
            refreshAdapter();
            listView.stopRefresh(null);
        }
        else if(moreTag.equals(tag)) {
            parseFilms(data.getSummary());
            refreshAdapter();
            listView.stopLoadMore();
        }
        else {
            // Reached by the initial null-tagged load, which has no refresh or load-more indicator
            // to stop.
            parseFilms(data.getSummary());
            refreshAdapter();
        }
    }

    @Override
    public void onRequestFailed(String tag, String err) {
        if(refreshTag.equals(tag)) {
            listView.stopRefresh(null);
        }
        else if(moreTag.equals(tag)) {
            // Undoes the increment from onLoadMore, so a retry asks for the same page: if page 3
            // fails, page goes back to 2 and the next load-more requests 3 again.
            page--;
            listView.stopLoadMore();
        }
    }

    private void parseFilms(String json) {
        try {
            JSONArray array = new JSONArray(json);
            int length = array.length();

            // Set before the loop: 10 items leave it false, while 7 or 0 set it true. An exact
            // final page of 10 keeps it false, so one more empty request is needed to set it.
            reachedEnd = length != pageSize;
            for(int i=0; i<length; i++) {
                FilmRecoment film = new FilmRecoment();
                film.parseJsonWithKey(array.getString(i), "cover");
                films.add(film);
            }

        } catch (JSONException e) {
            // If the JSON cannot be parsed, the list and reachedEnd are left as they were and the
            // adapter is still refreshed.
            e.printStackTrace();
        }
    }

    private void refreshAdapter() {
        if(films.size() > 0) {
            if(adapter == null) {
                adapter = new FilmThemeAdapter(films);
                listView.setAdapter(adapter);
            }
            else {
                adapter.notifyDataSetChanged();
            }
        }
        else {
            // The guard inflates and attaches the empty view only once, however many empty replies
            // arrive.
            if(emptyView == null) {
                showEmptyView();
            }
        }
    }

    private void showEmptyView() {
        // The view is inflated without a parent and then added to the list's parent, so the empty
        // view can be displayed in its place. AdapterView switches it between GONE and visible
        // depending on whether the adapter is missing or empty.
        emptyView = LayoutInflater.from(this).inflate(R.layout.include_empty, null);
        TextView tvEmpty = (TextView) emptyView.findViewById(R.id.tvEmpty);
        tvEmpty.setText("没有数据");
        emptyView.setVisibility(View.GONE);
        ((ViewGroup)listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The clicked position is one higher than the films index, so row 1 maps to films.get(0).
        long id = ((FilmRecoment)films.get(i - 1)).getId();
        Intent intent = new Intent(this, FilmColumnAct.class);
        intent.putExtra("ID", id);
        startActivity(intent);
        ActivityAnimator.startRight(this);
    }

    @Override
    public void onLoadMore() {
        if(!reachedEnd) {
            page++;
            String url = "http://api.filmapp.example:8028/v1/film/channel-list-all";
            request(url,User.getInstance().getUserId(), User.getInstance().getToken(),
                    createParams(), "GET", moreTag, typeList);
        }
        else {
            // At the end of the data, no request is made; the footer is stopped and switched to
            // its no-more-data state.
            listView.stopLoadMore();
            listView.showNoMoreData();
        }
    }

    @Override
    public void onRefresh() {
        // Clearing reachedEnd and resetting the footer lets load-more work again after an earlier
        // showNoMoreData.
        reachedEnd = false;
        page = 1;

        listView.resetLoadMore();
        String url = "http://api.filmapp.example:8028/v1/film/channel-list-all";
        request(url,User.getInstance().getUserId(), User.getInstance().getToken(),
                createParams(), "GET", refreshTag, typeList);
    }
}
