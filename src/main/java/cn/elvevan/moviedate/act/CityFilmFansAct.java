/*
 * Lists film fans from the filmgoer list endpoint, two per row. The list is filtered by the list
 * type from KEY_DATAS, the selected sex and, when one is set, the user's city. Every list request
 * uses buildParams and is told apart only by its tag. The first load uses null, pull-to-refresh
 * uses refresh, paging uses more, and toggling a like uses like. onApiSuccess routes each tag:
 * refresh clears the rows before parsing, like flips the chosen Stares' liked state and count, and
 * any other tag, including the initial null, appends rows. Choosing a gender in the popup stores
 * it in sex and triggers the list's auto-refresh.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter2.StarAdapter;

import refresh.OnLoadMoreListener;
import refresh.OnRefreshListener;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.Stares;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;

import com.loopj.android.http.RequestParams;
import com.simpleview.listview.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import popup.GenderSelectPopup;

/**
 * Desc : 城市影迷
 */
public class CityFilmFansAct extends BaseNetSwipeBackAct implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, GenderSelectPopup.GenderSelectListener {

    private XListView listView;
    private TextView headerText;
    private TextView selectText;
    private ImageView rightIcon;
    private ImageView backIcon;
    /**
     * Dimming overlay that fades in when the gender popup opens.
     */
    View maskView;

    private GenderSelectPopup filterPopup;
    private View headerView;
    /**
     * The view that was tapped for a like, kept so the like response can redraw that same view.
     */
    private View likeView;

    /**
     * Each element is a list holding one or two Stares, one list per adapter row.
     */
    private ArrayList rows; // 数据单元
    private StarAdapter adapter;
    /**
     * Set on each like click and read when the response arrives; a later click replaces it and
     * likeView together.
     */
    private Stares selectedStares;

    private final int pageSize = 10;
    private final String refreshTag = "refresh";
    private final String likeTag = "like";
    private final String moreTag = "more";
    /**
     * One-based page sent to the server; onLoadMore raises it, a failed more request lowers it
     * again, and onRefresh resets it to 1.
     */
    private int page = 1;
    private int sex = 0;        // sex: 0是全部 1是男 2是女
    /**
     * Read once from the intent, defaulting to -1, and sent as the type parameter on every list
     * request.
     */
    private int listType;
    /**
     * Starts true and is reset by each parsed page; only a full page of 10 makes it false and
     * allows onLoadMore to request more.
     */
    private boolean noMoreData = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_city_film_fans);
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (XListView) loadedView;
        rightIcon = (ImageView) findViewById(R.id.ivRight);
        backIcon = (ImageView) findViewById(R.id.ivBack);
        headerText = (TextView) findViewById(R.id.tvHead);
        selectText = (TextView) findViewById(R.id.tvSelect);
        headerView = findViewById(R.id.loHeader);
        maskView = findViewById(R.id.loMask);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        listView.setPullLoadEnable(this);
        listView.setPullRefreshEnable(this);
        selectText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        rows = new ArrayList();
        Intent intent = getIntent();
        listType = intent.getIntExtra("KEY_DATAS", -1);
        headerText.setText(intent.getStringExtra("KEY_NICK"));
        boolean hasSexFilter = intent.getBooleanExtra("KEY_STATE", false);
        // Without the KEY_STATE flag, both controls that open the gender popup are hidden.
        if(!hasSexFilter) {
            rightIcon.setVisibility(View.GONE);
            selectText.setVisibility(View.GONE);
        }
        // The null tag sends the success response to the final appending branch; on failure it
        // only produces the error toast.
        request("http://api.app.example:8028/v1/filmgoer/list-all",
                User.getInstance().getUserId(),
                User.getInstance().getToken(),
                buildParams(),
                "GET",
                null,
                typeDefault);
    }

    private RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.put("type", listType);
        params.put("sex", sex);
        int cityCode = User.getInstance().getCityCode();
        // A city code of -1 means no city is set, so the city parameter is left out.
        if(cityCode != -1) {
            params.put("city", cityCode);
        }
        params.put("page", page);
        params.put("page_size", pageSize);
        return params;
    }

    private void parseFilmgoers(String data) {
        try {
            JSONArray array = new JSONArray(data);
            int length = array.length();
            // A short page ends paging. For example, 10 items keep loading enabled, while 6 stop
            // it.
            if(length != pageSize) {
                noMoreData = true;
            } else {
                noMoreData = false;
            }
            if(length != 0) {
                // Consecutive items are paired into rows, so 5 items give rows [0,1], [2,3] and
                // [4].
                for(int i = 0; i < length; i+=2) {
                    ArrayList singleRow = new ArrayList();
                    Stares first = new Stares();
                    first.fromJson(array.getString(i));
                    singleRow.add(first);
                    if(i+1 < length) {
                        Stares second = new Stares();
                        second.fromJson(array.getString(i+1));
                        singleRow.add(second);
                    }
                    rows.add(singleRow);
                }
                if(adapter == null) {
                    adapter = new StarAdapter(rows, this);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                // An empty page adds no rows and installs the empty view.
                showEmptyView();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEmptyView() {
        View empty = LayoutInflater.from(this).inflate(R.layout.include_empty, null);
        TextView tvEmpty = (TextView) empty.findViewById(R.id.tvEmpty);
        tvEmpty.setText("没有数据~");
        empty.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(empty);
        listView.setEmptyView(empty);
    }

    @Override
    public void onApiSuccess(String tag, NoticeInfo noticeInfo) {
        if(refreshTag.equals(tag)) {

            // Clearing before parsing makes a refresh replace the list instead of appending to it.
            rows.clear();
            parseFilmgoers(noticeInfo.getSummary());
            listView.stopRefresh(null);
        } else if(likeTag.equals(tag)) {

            // The count moves against the current state before the flag flips. For example, liked
            // with 5 becomes not liked with 4, and not liked with 5 becomes liked with 6.
            boolean like = selectedStares.isLike();
            if (like) {
                selectedStares.setLikeCount(selectedStares.getLikeCount() - 1);
            } else {
                selectedStares.setLikeCount(selectedStares.getLikeCount() + 1);
            }
            selectedStares.setLike(!like);
            adapter.updatePraiseView(likeView, selectedStares);
        } else {
            parseFilmgoers(noticeInfo.getSummary());
            listView.stopLoadMore();
        }
    }

    @Override
    public void onRequestFailed(String tag, String msg) {
        if (refreshTag.equals(tag)) {
            listView.stopRefresh(null);
        } else if (moreTag.equals(tag)) {
            // Undoes the increment made in onLoadMore, so the next attempt requests the same page
            // again.
            page -= 1;
            listView.stopLoadMore();
        }
        // Every failure, whatever its tag, shows an error toast anchored to the header.
        showShortToast(headerView, msg, TYPE_ERROR);
    }

    @Override
    public void onLoadMore() {
        if(!noMoreData) {
            page += 1;
            request("http://api.app.example:8028/v1/filmgoer/list-all",
                    User.getInstance().getUserId(),
                    User.getInstance().getToken(),
                    buildParams(),
                    "GET",
                    moreTag,
                    typeList);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 and re-enables paging; the rows themselves are cleared only
        // when the refresh response succeeds.
        page = 1;
        noMoreData = false;
        request("http://api.app.example:8028/v1/filmgoer/list-all",
                User.getInstance().getUserId(),
                User.getInstance().getToken(),
                buildParams(),
                "GET",
                refreshTag,
                typeList);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.loContainer: // 头像和内容点击
            case R.id.loContent: {
                // Avatar and content views carry a Long user id as their tag, and it is passed to
                // the images screen as a string extra.
                long id = (Long) v.getTag();
                Intent intent = new Intent(this, UserImagesAct.class);
                intent.putExtra("ID", String.valueOf(id));
                startActivity(intent);
                ActivityAnimator.startRight(this);
            } break;

            case R.id.ivBack: {
                finish();
            } break;

            case R.id.ivRight:
            case R.id.tvSelect: {
                // The popup is created once and reused; its dismiss listener receives this
                // activity.
                if (filterPopup == null) {
                    filterPopup = new GenderSelectPopup(this);
                    filterPopup.setListener(this);
                    filterPopup.setOnDismissListener(new FilterPopupDismissListener(this));
                }

                filterPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                maskView.setVisibility(View.VISIBLE);
                maskView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
            } break;

            case R.id.lo1:
            case R.id.lo2: { // 点赞
                likeView = v;
                selectedStares = (Stares) v.getTag();
                RequestParams params = new RequestParams();
                // The liked person's id from the tapped Stares is sent as uid.
                params.put("uid", selectedStares.getId());
                request("http://api.app.example:8028/favorite/push",
                        User.getInstance().getUserId(),
                        User.getInstance().getToken(),
                        params,
                        "POST",
                        likeTag,
                        typeReport);
            } break;
        }
    }

    /**
     * 筛选条件回调
     * @param pos 0是全部 1是男 2是女
     */
    @Override
    public void onGenderSelected(int pos) {
        // Scrolls back to the top before reloading, but only when the list has rows.
        if(listView.getCount() > 0) {
            listView.setSelection(0);
        }
        switch (pos) {
            case 2: {
                selectText.setText(R.string.girl);
            } break;
            case 1: {
                selectText.setText(R.string.man);
            } break;
            default: {
                selectText.setText(R.string.all);
            }
        }
        // sex is stored before autoRefresh, so every request built afterwards by buildParams
        // carries the new filter.
        sex = pos;
        listView.autoRefresh();
    }

}
