/*
 * Shows a paged list of topic categories, laid out two per row, and opens a category screen when a
 * cell is tapped. setListeners creates the row store and sends the first page request. Replies
 * arrive in onApiSuccess, which parses the JSON array into rows and then either builds the adapter
 * or notifies it. The reply's tag decides whether rows are cleared first and which pull animation
 * is stopped.
 */
package app.movie;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.act.SalonColumnAct;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.SalonColumn;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;

import com.loopj.android.http.RequestParams;
import com.simpleview.listview.XListView;

import app.adapter2.SalonColumnAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TopicCategoryFragment extends PagedListFragment implements View.OnClickListener{

    private SalonColumnAdapter adapter;
    /**
     * Each element is itself a list of one or two SalonColumn objects; the adapter is given this
     * same list object, so it is cleared and appended in place.
     */
    private ArrayList rows;

    @Override
    protected void initViews() {
        super.initViews();
        listView = (XListView) loadedView;
        listView.setFootHitNormalText("");
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_topic;
    }

    @Override
    protected void setListeners() {
        // Signed-in users start with enabled false and signed-out users with true; fetchData
        // reloads only while enabled is true and resets it to false.
        if(User.getInstance().hasToken()){
            enabled = false;
        }else{
            enabled = true;
        }
        // rows must exist before the request below, because the reply handler appends to it.
        rows = new ArrayList();
        super.setListeners();
        sendRequest(getUrl(), User.getInstance().getUserId(), User.getInstance().getToken(), buildParams(), "GET", null, typeDefault);
    }

    @Override
    public RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.put("page_size", pageSize);
        params.put("page", page);
        return params;
    }

    @Override
    protected void initData() {
        super.initData();
        listView.setOnItemClickListener(this);
        listView.setPullRefreshEnable(this);
        listView.setPullLoadEnable(this);
    }

    @Override
    public String getUrl() {
        return "http://api.cinemeet.example:8028/v1/topic/list-topic-category-info";
    }

    private void parseCategories(String result){
        try {
            JSONArray jsonArray = new JSONArray(result);
            int len = jsonArray.length();
            // A page shorter than pageSize marks the end; if pageSize were 10, a reply of 7 items
            // sets noMoreData, while exactly 10 leaves more to load.
            if(len != pageSize){
                noMoreData = true;
            }else{
                noMoreData = false;
            }
            SalonColumn salonColumn;
            ArrayList row;
            // Each row holds up to two columns.
            for (int i = 0; i < len;) {
                row = new ArrayList();
                salonColumn = new SalonColumn();
                salonColumn.fromJson(jsonArray.getString(i++));
                row.add(salonColumn);
                // i has already advanced, so the second cell is added only when one is left; 5
                // items give rows [0,1], [2,3] and [4].
                if (i < len) {
                    salonColumn = new SalonColumn();
                    salonColumn.fromJson(jsonArray.getString(i++));
                    row.add(salonColumn);
                }
                rows.add(row);
            }
        } catch (JSONException e) {
            // A malformed reply is only logged, and rows parsed before the failure stay in the
            // list.
            e.printStackTrace();
        }
    }

    private void refreshAdapter(){
        if(adapter == null){
            adapter = new SalonColumnAdapter(getActivity(), rows, this);
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onApiSuccess(String tag, NoticeInfo noticeInfo) {
        // A refresh reply replaces the list and ends the pull-down animation, a load-more reply
        // appends and ends the footer animation, and any other tag only appends.
        if(TextUtils.equals(MODE_REFRESH, tag)){
            rows.clear();
            parseCategories(noticeInfo.getSummary());
            refreshAdapter();
            listView.stopRefresh(null);
        }else if(TextUtils.equals(MODE_MORE, tag)){
            parseCategories(noticeInfo.getSummary());
            refreshAdapter();
            listView.stopLoadMore();
        }else{
            parseCategories(noticeInfo.getSummary());
            refreshAdapter();
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                // Code 1002 goes through fetchData, so it reloads only while enabled is true; 1009
                // and 1010 always start a pull-to-refresh.
                case 1002:
                {
                    fetchData();
                }
                    break;
                case 1009:
                case 1010: {
                    listView.autoRefresh();
                }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void fetchData() {
        if(enabled) {
            enabled = false;
            rows.clear();
            listView.autoRefresh();
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.loContainer:
            case R.id.loContent:
            {
                // The tag must hold a Long id, which is passed to SalonColumnAct under the key ID.
                long id = (Long)v.getTag();
                Intent intent = new Intent(getActivity(), SalonColumnAct.class);
                intent.putExtra("ID", id);
                startActivity(intent);
                ActivityAnimator.startRight(getActivity());
            }
                break;
        }
    }
}
