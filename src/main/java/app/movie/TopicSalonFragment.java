/*
 * Shows the paged list of topics under a header that holds a large banner and three
 * featured-category tiles. The first reply carries both the header JSON and the first page, while
 * refresh and load-more replies carry only topics. Topic rows open through the owning tab
 * fragment, and the banner and tiles open a category screen by id. The like button sends a POST
 * whose reply flips the stored like state of the tapped topic. salons is shared with the adapter,
 * so it is cleared and appended in place.
 */
package app.movie;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.act.SalonColumnAct;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.Salon;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;

import com.loopj.android.http.RequestParams;
import com.simpleview.listview.XListView;

import app.adapter2.TopicAdapter;
import image.ImageManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.util.DensityUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicSalonFragment extends PagedListFragment implements View.OnClickListener {

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_FEATURED = 1;
    /**
     * Tag that routes the like reply to its own branch in onApiSuccess.
     */
    private final String praiseAction = "praise";
    private ArrayList salons;
    /**
     * recommendLayouts, recommendImages and recommendTitles are index-aligned: slot n of each
     * belongs to the same featured tile, and bindRecommendations fills the slots in that order.
     */
    private ArrayList recommendLayouts;
    private ArrayList recommendImages;
    private ArrayList recommendTitles;
    private TopicAdapter adapter;
    private int itemWidth = 0;
    private ImageView bannerImage;
    private TextView bannerTitle;
    /**
     * Read from the header reply and handed to the adapter only when the adapter is first built.
     */
    private String bannerImageUrl;
    /**
     * selectedSalon and praiseView remember which topic and which button a like request was sent
     * for, so the reply can update them; a second tap before that reply overwrites both.
     */
    private Salon selectedSalon;
    private TextView praiseView;

    @Override
    public int getLayoutId() {
        return R.layout.frag_topic;
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (XListView) loadedView;
        listView.setFootHitNormalText("");
        // The header is added to the list as a header row, which shifts topic rows down;
        // onItemClick offsets positions to match.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.inflate_topic_head, null);
        bannerImage = (ImageView) view.findViewById(R.id.ivFlag);
        bannerTitle = (TextView) view.findViewById(R.id.tvTheme);
        recommendLayouts = new ArrayList();
        recommendLayouts.add((RelativeLayout) view.findViewById(R.id.lo1));
        recommendLayouts.add((RelativeLayout) view.findViewById(R.id.lo2));
        recommendLayouts.add((RelativeLayout) view.findViewById(R.id.lo3));
        recommendTitles = new ArrayList();
        recommendTitles.add((TextView) view.findViewById(R.id.tv1));
        recommendTitles.add((TextView) view.findViewById(R.id.tv2));
        recommendTitles.add((TextView) view.findViewById(R.id.tv3));
        recommendImages = new ArrayList();
        recommendImages.add((ImageView) view.findViewById(R.id.iv1));
        recommendImages.add((ImageView) view.findViewById(R.id.iv2));
        recommendImages.add((ImageView) view.findViewById(R.id.iv3));
        listView.addHeaderView(view);
    }

    @Override
    protected void setListeners() {
        if (User.getInstance().hasToken()) {
            enabled = false;
        } else {
            enabled = true;
        }
        // Width left for a row after an 11 dp margin on each side; on a 1080 px screen at density
        // 3, that is about 1080 − 2 × 33 = 1014 px.
        itemWidth = DensityUtil.getScreenWidth(getActivity()) - DensityUtil.dip2px(getActivity(), 11.0F) * 2;
        salons = new ArrayList();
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
        bannerImage.setOnClickListener(this);
        ((RelativeLayout) recommendLayouts.get(0)).setOnClickListener(this);
        ((RelativeLayout) recommendLayouts.get(1)).setOnClickListener(this);
        ((RelativeLayout) recommendLayouts.get(2)).setOnClickListener(this);
    }

    @Override
    public String getUrl() {
        return "http://api.cinemeet.example:8028/v1/topic/list";
    }

    private void parseSalons(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            int len = jsonArray.length();
            // Same end-of-data rule as the category list: fewer items than pageSize means there is
            // no further page.
            if (len != pageSize) {
                noMoreData = true;
            } else {
                noMoreData = false;
            }
            Salon salon;
            for (int i = 0; i < len; i++) {
                salon = new Salon();
                salon.fromJson(jsonArray.getString(i));
                salons.add(salon);
            }
        } catch (JSONException e) {
            // A bad reply is only logged, and topics parsed before the error are kept.
            e.printStackTrace();
        }
    }

    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new TopicAdapter(salons, itemWidth);
            adapter.setClickListener(this);
            // bannerImageUrl must already be set here, which holds when the header reply is the
            // first one handled; later banner changes do not reach the adapter.
            adapter.setImageUrl(bannerImageUrl);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onApiSuccess(String tag, NoticeInfo noticeInfo) {
        if (TextUtils.equals(MODE_REFRESH, tag)) {
            salons.clear();
            parseSalons(noticeInfo.getSummary());
            refreshAdapter();
            listView.stopRefresh(null);
        } else if (TextUtils.equals(MODE_MORE, tag)) {
            parseSalons(noticeInfo.getSummary());
            refreshAdapter();
            listView.stopLoadMore();
        } else if (TextUtils.equals(praiseAction, tag)) {
            // The like reply flips local state: a liked topic with 5 likes becomes unliked with 4,
            // and an unliked one with 5 becomes liked with 6. Only the tapped button is redrawn.
            if (selectedSalon.isLike()) {
                selectedSalon.setLikeCount(selectedSalon.getLikeCount() - 1);
            } else {
                selectedSalon.setLikeCount(selectedSalon.getLikeCount() + 1);
            }
            selectedSalon.setLike(!selectedSalon.isLike());
            adapter.bindTopicButtons(praiseView, selectedSalon);
        } else {
            // Header data travels in the reply's url field and the topic array in its summary. The
            // header is parsed first so that bannerImageUrl is ready before the adapter is built.
            parseHeader(noticeInfo.getUrl());
            parseSalons(noticeInfo.getSummary());
            refreshAdapter();

        }
    }

    private void parseHeader(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A reply without submit_banner throws here, so the recommendations below are left
            // unbound as well.
            JSONObject banner = jsonObject.getJSONObject("submit_banner");
            bannerImageUrl = banner.optString("image", "");
            bindRecommendations(jsonObject.getJSONArray("recommend_category"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindRecommendations(JSONArray recommendations) {
        DisplayImageOptions options = ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions();
        int len = recommendations.length();
        int count = 0;
        try {
            for (int i = 0; i < len; ++i) {
                JSONObject jsonItem = recommendations.getJSONObject(i);
                // Entries without a type get -1 and are skipped. Type 0 fills the banner, with a
                // later entry overwriting an earlier one, and type 1 fills the next free tile.
                int type = jsonItem.optInt("type", -1);
                if (type == TYPE_NORMAL) {
                    // This id tag is what onClick sends to the category screen when the banner is
                    // tapped.
                    bannerImage.setTag(jsonItem.optLong("id"));
                    ImageLoader.getInstance().displayImage(jsonItem.optString("cover"), bannerImage, options);
                    bannerTitle.setText(jsonItem.optString("description"));
                } else if (type == TYPE_FEATURED) {
                    ImageLoader.getInstance().displayImage(jsonItem.optString("icon"), (ImageView) recommendImages.get(count), options);
                    ((TextView) recommendTitles.get(count)).setText(jsonItem.optString("description"));
                    ((RelativeLayout) recommendLayouts.get(count)).setTag(jsonItem.optLong("id"));
                    // count advances only for featured entries, so tiles fill in arrival order
                    // however other types are interleaved.
                    count++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Skip the list's refresh header and the topic header; a tap on either, or on the footer
        // row past the topics, opens nothing.
        if (position >= 2 && position - 2 < salons.size())
            getTopicTab().openSalon((Salon) salons.get(position - 2));
    }

    @Override
    public void fetchData() {
        // Clears the topics at once and starts a pull-to-refresh, but only while enabled is true,
        // and then turns it off.
        if (enabled) {
            enabled = false;
            salons.clear();
            listView.autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvPraise: {
                praiseView = (TextView) v;
                selectedSalon = (Salon) v.getTag();
                // The topic id goes in the tid parameter, and the request is sent under the praise
                // tag that onApiSuccess checks.
                sendRequest("http://api.cinemeet.example:8028/like/topic", User.getInstance().getUserId(), User.getInstance().getToken(), new RequestParams("tid", Long.valueOf(selectedSalon.getId())), "POST", praiseAction, typeReport);
            }
            break;
            case R.id.ivFlag:
            case R.id.lo1:
            case R.id.lo2:
            case R.id.lo3: {
                Intent intent = new Intent(getActivity(), SalonColumnAct.class);
                // Banner and tiles carry the Long ids set in bindRecommendations.
                intent.putExtra("ID", (Long) v.getTag());
                startActivity(intent);
                ActivityAnimator.startRight(getActivity());
            }
            break;
        }
    }
}
