/*
 * Shows the user's blacklist as a paged list in which a row can be removed through its swipe menu.
 * Pages of 20 are fetched with the QUERY tag and appended to items. A menu click records the row
 * index in position and posts a removal request with the DEL tag. On success, onApiSuccess removes
 * that row and drops the same user from ChatManager's blacklist. Tapping a row opens that user's
 * images screen. The views must exist before listeners and data are set up, which is why onCreate
 * calls the init methods in that order.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter2.BlackListAdapter;

import refresh.OnLoadMoreListener;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.BlackList;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.widget.HeaderBar;
import cn.elvevan.moviedate.widget.SwipeLoadMoreListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.chat.ChatManager;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Desc : 黑名单列表
 */
public class BlackListAct extends BaseNetSwipeBackAct implements AdapterView.OnItemClickListener, OnLoadMoreListener, HeaderBar.HeaderBarListener, SwipeMenuListView.OnMenuItemClickListener {

    private SwipeLoadMoreListView listView;
    private HeaderBar headerBar;

    private BlackListAdapter adapter;
    /**
     * BlackList entries in server order; the adapter receives this list, so changes made here show
     * after notifyDataSetChanged.
     */
    private LinkedList items;
    private final String queryTag = "QUERY";
    private final String deleteTag = "DEL";

    /**
     * Row index from the last swipe-menu click. The DEL success branch removes the entry at this
     * index, so it must still point at the requested entry when the response arrives.
     */
    private int position = 0;
    private int page = 1;
    private final int pageSize = 20;
    /**
     * Starts true and is reset by every parsed page; only a full page of 20 makes it false and
     * lets onLoadMore fetch more.
     */
    private boolean noMoreData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_black_list);
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        headerBar = (HeaderBar) findViewById(R.id.headerbar);
        // loadedView is set by the base class's initViews, so super.initViews must run first.
        listView = (SwipeLoadMoreListView) loadedView;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        headerBar.setHeaderBarListener(this);
        listView.setOnMenuItemClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        items = new LinkedList();
        DeleteMenuCreator menu = new DeleteMenuCreator(this);
        listView.setMenuCreator(menu);
        // The first page is requested with typeDefault, while later pages use typeList.
        loadPage(typeDefault);
    }

    private void loadPage(int type) {
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("page", page);
        params.put("page_size", pageSize);
        request("http://api.app.example:8028/user/list-blacklist",
                User.getInstance().getUserId(),
                User.getInstance().getToken(),
                params,
                "GET",
                queryTag,
                type);
    }

    @Override
    public void onApiSuccess(String tag, NoticeInfo noticeInfo) {
        // Any tag other than QUERY is handled as a completed removal.
        if(TextUtils.equals(tag, queryTag)) {
            parseBlackList(noticeInfo.getSummary());
            refreshList();
        } else {
            // The server removal is mirrored in the chat blacklist, using the entry's user id
            // rather than its record id.
            BlackList entry = (BlackList) items.remove(position);
            ChatManager.getInstance().removeFromBlackList(String.valueOf(entry.getUserId()));
            adapter.notifyDataSetChanged();
        }
    }

    private void parseBlackList(String data) {
        try {
            JSONArray array  = new JSONArray(data);
            int length = array.length();
            // A page shorter than pageSize ends paging. For example, 20 rows keep loading enabled,
            // while 7 rows stop it. A final page of exactly 20 still allows one more request,
            // which then comes back shorter.
            if(length != pageSize) {
                noMoreData = true;
            } else {
                noMoreData = false;
            }
            for(int i = 0; i < length; i++) {
                BlackList entry = new BlackList();
                entry.fromJson(array.getString(i));
                items.add(entry);
            }
        } catch (JSONException e) {
            // A parse error is only logged; any entries added before the failing element stay in
            // items.
            e.printStackTrace();
        }
    }

    private void refreshList() {
        // The adapter is created on the first non-empty response. An empty result installs the
        // empty view instead.
        if(items.size() > 0) {
            if(adapter == null) {
                adapter = new BlackListAdapter(items);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            // 显示空视图
            showEmptyView();
        }
    }

    /**
     * The empty view is inflated hidden and added to the list's parent; setEmptyView lets the list
     * decide when to show it.
     */
    private void showEmptyView() {
        View empty = LayoutInflater.from(this).inflate(R.layout.include_empty, null);
        TextView tvEmpty = (TextView) empty.findViewById(R.id.tvEmpty);
        tvEmpty.setText("木有人被你拉进小黑屋~");
        empty.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(empty);
        listView.setEmptyView(empty);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onLoadMore() {
        // The page number only advances when the last response was a full page.
        if(!noMoreData) {
            page++;
            loadPage(typeList);
        }
    }

    @Override
    public boolean onMenuItemClick(int position, com.baoyz.swipemenulistview.SwipeMenu menu, int index) {
        // Stored so the DEL success branch can remove this row once the server confirms.
        this.position = position;
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("bid", ((BlackList)items.get(position)).getId());
        request("http://api.app.example:8028/user/out-blacklist",
                User.getInstance().getUserId(),
                User.getInstance().getToken(),
                params,
                "POST",
                deleteTag,
                typeReport);
        // Returning false tells the swipe menu list to close the menu after the click.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, UserImagesAct.class);
        // The row's user id is passed as a string under the ID extra.
        intent.putExtra("ID", String.valueOf(((BlackList)items.get(position)).getUserId()));
        startActivity(intent);
        ActivityAnimator.startRight(this);
    }
}
