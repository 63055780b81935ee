/*
 * Drives a detail screen for one dating appointment: on start it requests the appointment record
 * and the first page of its comments, fills a list header with the record's fields and shows the
 * comments below it. Every network answer arrives in onApiSuccess or onRequestFailed and is routed
 * by the tag it was sent with, so refresh, load-more, posting and reporting share the same two
 * callbacks. Comment state lives in commentList, pageIndex, pageCount and commentCount, which
 * paging, local inserts and the adapter all read and update. A bottom input area takes the place
 * of the content area while a comment or reply is written, with inputMode and replyComment
 * deciding which. Subclasses fill that content area through createDetailView for the appointment's
 * status.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.adapter2.CommentAdapter;
import analytics.Analytics;
import refresh.OnLoadMoreListener;
import refresh.OnRefreshListener;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.AppointmentDetail;
import cn.elvevan.moviedate.model.Comment;
import cn.elvevan.moviedate.model.Label;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.utils.Expression;
import cn.elvevan.moviedate.widget.HeaderBar;
import image.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import popup.ReportPopup;
import app.util.CharUtil;
import app.util.DateUtil;
import app.util.DensityUtil;

import com.simpleview.listview.XListView;

import java.util.ArrayList;
import java.util.LinkedList;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself listens to its list, clicks, popup dismissal, refresh and load-more, the
 * header bar and the report popup, so every callback below runs here.
 */
public abstract class BaseAppointmentDetailAct extends BaseNetSwipeBackAct implements
        View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener,
        OnRefreshListener, OnLoadMoreListener, HeaderBar.HeaderBarListener,
        ReportPopup.ReportListener {
    /**
     * Tags passed to request and echoed back in the callbacks; onApiSuccess and onRequestFailed
     * compare them with TextUtils.equals to tell the six kinds of request apart.
     */
    private final String queryTag = "QUERY";
    private final String commentTag = "COMMENT";
    private final String reportTag = "REPORT";
    private final String listTag = "LIST";
    private final String refreshTag = "REFRESH";
    private final String moreTag = "MORE";

    /**
     * Comments per page, sent as page_size and used by parseCount to turn the server's total into
     * pageCount.
     */
    protected final int pageSize = 20;
    protected final int typeDating = 1;
    /**
     * Sent as type when listing comments and as attr when posting a comment or a report.
     */
    protected final int typeComment = 2;

    protected final int statusOpen = 1;
    protected final int statusClosed = 2;
    protected final int statusNone = 0;

    /**
     * -1 until the appointment record arrives, then copied from it in onApiSuccess.
     */
    protected int status = -1;
    /**
     * Index in commentList of the comment being replied to, taken from the tapped row; a local
     * reply is inserted just after it.
     */
    protected int replyIndex = -1;
    /**
     * 1 for a new top-level comment (startMessageReply), 2 for a reply to a tapped comment
     * (onItemClick); it picks the hint, the parent id sent and where the local copy goes.
     */
    protected int inputMode = -1;
    /**
     * Total reported by the server, increased by one for each comment posted from this screen.
     */
    protected int commentCount = 0;
    // 当前页
    protected int pageIndex = 1;
    // 总页数
    protected int pageCount;
    // 是否需要返回结果
    protected boolean shouldReturnResult = false;
    /**
     * Returned to the caller under KEY_DATAS by finish when shouldReturnResult is set.
     */
    protected boolean registered = false;

    protected HeaderBar headerBar;
    private XListView listView;
    /**
     * Shared by reference with commentAdapter, so changes here show once the adapter is notified.
     */
    protected LinkedList commentList;
    private CommentAdapter commentAdapter;
    private LinearLayout contentLayout;
    private View headerView;

    private ImageView avatarImage;
    private FlowLayout labelLayout;
    private TextView movieNameText;
    private TextView timeText;
    private TextView birthdayText;
    private TextView nickNameText;
    private TextView placeText;
    private TextView targetText;
    private TextView costText;
    private TextView declarationText;
    private TextView lookerText;
    private TextView labelText;
    private TextView countText;
    private TextView commentCountText;
    private View dividerView;
    private View driverView;
    private TextView sendText;
    private View maskView;
    private ReportPopup commentInputPopup;
    private LinearLayout commentLayout;
    private EditText inputEdit;
    private ViewPager viewPager;
    private View smileLayout;
    private ImageView smileIcon;
    protected String userId;

    protected long appointmentId;

    /**
     * Null until the query response is parsed; fillDetail, the place click and onReport all read
     * it.
     */
    protected AppointmentDetail detail;
    private TextView emptyText;

    private InputMethodManager imm;

    /**
     * Raw KEY_DATAS string from the starting intent, checked only in finish.
     */
    private String extraData;

    /**
     * The comment a reply answers; its id becomes the parent id and its username fills the hint
     * and the local copy.
     */
    private Comment replyComment;

    /**
     * The layout must be set before initViews looks up views, and initData comes last because it
     * needs both the views and the request helper the parent's initData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_filmappointdetail);
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void initViews() {
        super.initViews();

        headerBar = (HeaderBar) findViewById(R.id.headerbar);

        listView = (XListView) findViewById(R.id.listView);
        listView.setFootHitNormalText("");
        contentLayout = (LinearLayout) findViewById(R.id.loFirst);
        maskView = findViewById(R.id.loMask);
        commentLayout = (LinearLayout) findViewById(R.id.loComment);
        inputEdit = (EditText) findViewById(R.id.etContent);
        sendText = (TextView) findViewById(R.id.tvSent);
        smileIcon = (ImageView) findViewById(R.id.ivSmil);
        findViewById(R.id.ivMore).setVisibility(View.GONE);
        smileLayout = findViewById(R.id.loSmile);
        viewPager = (ViewPager) findViewById(R.id.viewpage);

        // Inflated without a parent and added as a list header, so the appointment fields scroll
        // together with the comments.
        headerView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.inflate_filmappointmentdetail, null);
        avatarImage = (ImageView) headerView.findViewById(R.id.ivAvatar);
        labelLayout = (FlowLayout) headerView.findViewById(R.id.loContent);
        countText = (TextView) headerView.findViewById(R.id.tvCount);
        movieNameText = (TextView) headerView.findViewById(R.id.tvMovieName);
        timeText = (TextView) headerView.findViewById(R.id.tvTime);
        birthdayText = (TextView) headerView.findViewById(R.id.tvBirthday);
        nickNameText = (TextView) headerView.findViewById(R.id.tvNickName);
        placeText = (TextView) headerView.findViewById(R.id.tvPlace);
        placeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        targetText = (TextView) headerView.findViewById(R.id.tvTarget);
        costText = (TextView) headerView.findViewById(R.id.tvCost);
        declarationText = (TextView) headerView
                .findViewById(R.id.tvDeclaration);
        lookerText = (TextView) headerView.findViewById(R.id.tvLooker);
        labelText = (TextView) headerView.findViewById(R.id.tvLbl);

        driverView = headerView.findViewById(R.id.driver);
        dividerView = headerView.findViewById(R.id.divider);
        commentCountText = (TextView) headerView.findViewById(R.id.tvLiuyan);
        emptyText = (TextView) headerView.findViewById(R.id.tvEmpty);

        listView.addHeaderView(headerView);
        // Setting an adapter, even null, after addHeaderView lets the list show the header alone
        // until refreshCommentList installs the comment adapter.
        listView.setAdapter(null);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        listView.setOnItemClickListener(this);
        // The activity is passed as both refresh and load-more listener, which enables both
        // gestures.
        listView.setPullRefreshEnable(this);
        listView.setPullLoadEnable(this);

        avatarImage.setOnClickListener(this);
        headerBar.setHeaderBarListener(this);
        maskView.setOnClickListener(this);

        sendText.setOnClickListener(this);
        placeText.setOnClickListener(this);
        smileIcon.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Created before the parent's initData with the emoji pager and the input field; the
        // instance is not kept here.
        new Expression(this, viewPager, inputEdit);
        // Creates the request helper; every request call below depends on it existing.
        super.initData();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        commentList = new LinkedList<>();
        extraData = getIntent().getStringExtra("KEY_DATAS");
        // -1 when the intent carries no ID; that value is still sent as id and bid.
        appointmentId = getIntent().getLongExtra("ID", -1);

        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams("id", appointmentId);
        params.put("uid", User.getInstance().getUserId());
        // Appointment record, sent without user id or token and answered under queryTag.
        request("http://api.host.example:8028/dating/list", null, null, params, "GET", queryTag, typeDefault);

        // First page of comments (pageIndex starts at 1), sent with the user's id and token.
        request("http://api.host.example:8028/comment/list", User.getInstance().getUserId(), User
                .getInstance().getToken(), buildCommentParams(), "GET",
                listTag, typeList);

    }

    /**
     * Reads pageIndex at call time, so callers set the page first: after onLoadMore moves from
     * page 1 to 2 this sends page=2, page_size=20, type=2 and the appointment id as bid.
     */
    private com.loopj.android.http.RequestParams buildCommentParams() {
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("page_size", this.pageSize);
        params.put("page", this.pageIndex);
        params.put("type", this.typeComment);
        params.put("bid", this.appointmentId);
        return params;
    }

    /**
     * Copies the parsed record into the header views and finally builds the status-specific
     * content area; it dereferences detail, so it runs only after the query succeeds.
     */
    protected void fillDetail() {
        ImageLoader.getInstance().displayImage(detail.getPic(), avatarImage,
                ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());

        // Sex 1 shows the male icon to the right of the nickname; any other value shows the female
        // one.
        int drawable = detail.getSex() == 1 ? R.drawable.ic_male
                : R.drawable.ic_female;
        nickNameText.setText(detail.getUsername());
        nickNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);

        StringBuilder sb = new StringBuilder();
        // Birthday arrives in seconds and is multiplied by 1000 for DateUtil; the line reads age,
        // then stature in cm, then constellation, for example 25岁 / 170cm / followed by the sign.
        sb.append(DateUtil.getAge(detail.getBirthday() * 1000L)).append("岁")
                .append(" / ").append(detail.getStature()).append("cm / ")
                .append(DateUtil.getConstellation(detail.getBirthday() * 1000L));

        birthdayText.setText(sb.toString());
        countText.setText(String.valueOf(detail.getLikeCount()));

        movieNameText.setText("《" + detail.getFilmName() + "》");
        // Dating time is also in seconds, shown as month.day hour:minute.
        timeText.setText(DateUtil.format(
                detail.getDatingTime() * 1000L, "MM.dd HH:mm"));
        placeText.setText(detail.getCinemaName());
        targetText.setText("对象：" + detail.getTargetText());
        costText.setText("费用：" + detail.getCostTypeText());

        String declaration = detail.getManifesto();
        // An empty or null manifesto hides both its text and the divider under it.
        if (!TextUtils.isEmpty(declaration)) {
            declarationText.setText(declaration);
        } else {
            declarationText.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

        ArrayList labels = detail.parseLabels();
        // Without labels the flow layout and its separator view are hidden.
        if (labels.size() > 0) {
            this.addLabels(labels);
        } else {
            labelLayout.setVisibility(View.GONE);
            driverView.setVisibility(View.GONE);
        }

        // The formatted resource strings go through Html.fromHtml, so markup in them is rendered.
        String reportCount = String.format(
                getString(R.string.report_count),
                detail.getCountAsk());
        labelText.setText(Html.fromHtml(reportCount));

        String lookCount = String.format(
                getString(R.string.look_count),
                detail.getCount());
        lookerText.setText(Html.fromHtml(lookCount));

        // Passes the record's status on so the subclass can build the matching content.
        showDetailView(detail.getStatus());

    }

    /**
     * Rounds the total up to whole pages: 45 comments with pageSize 20 gives 45/20 = 2, plus 1 for
     * the remainder 5, so 3 pages; 40 gives exactly 2; 0 gives 0, which stops load-more at once.
     * On bad JSON the previous values stay.
     */
    private void parseCount(String output) {
        try {
            JSONObject jo = new JSONObject(output);
            commentCount = jo.optInt("count", 0);
            pageCount = commentCount / this.pageSize;
            if (commentCount % this.pageSize != 0) {
                pageCount += 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApiSuccess(String tag, NoticeInfo ni) {
        if (TextUtils.equals(tag, this.queryTag)) {
            detail = new AppointmentDetail();
            detail.fromJson(ni.getSummary());
            status = detail.getStatus();
            userId = detail.getUserId();
            fillDetail();
        } else if (TextUtils.equals(tag, this.listTag)) {
            // The list response carries the total count as JSON in the url field and the comments
            // array in the summary.
            parseCount(ni.getUrl());
            parseComments(ni.getSummary(), false);
            this.refreshCommentList(0);
        } else if (TextUtils.equals(tag, this.refreshTag)) {
            // A refresh replaces the list with page 1 instead of appending to it.
            parseComments(ni.getSummary(), true);
            this.refreshCommentList(1);
            listView.stopRefresh(null);
        } else if (TextUtils.equals(tag, this.moreTag)) {
            // The footer is stopped first, then the new page is appended after the comments
            // already shown.
            listView.stopLoadMore();
            parseComments(ni.getSummary(), false);
            this.refreshCommentList(2);
        } else if (TextUtils.equals(tag, commentTag)) {
            // Reads the input field again rather than the submitted text, so the field keeps its
            // content until the post succeeds and is cleared only afterwards.
            addLocalComment(inputEdit.getText().toString());
            inputEdit.setText("");
        } else if (TextUtils.equals(tag, reportTag)) {
            showShortToast(headerBar.getHeaderView(), "谢谢你的举报\n我们将在第一时间处理", TYPE_SUCCESS);
        }
    }

    /**
     * Appends one Comment per array element, clearing first when refresh is set. If the text is
     * not a JSON array nothing changes; if one element fails, the comments added before it stay.
     */
    private void parseComments(String output, boolean refresh) {
        try {
            JSONArray ja = new JSONArray(output);
            final int size = ja.length();
            if (refresh) {
                commentList.clear();
            }
            for (int i = 0; i < size; i++) {
                Comment comment = new Comment();
                comment.fromJson(ja.getString(i));
                commentList.add(comment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 0 初始化 1 下拉刷新 2 上拉加载
     *
     */
    protected void refreshCommentList(int mode) {
        // Runs after every change to commentList; the count line shows commentCount, not the list
        // size.
        commentCountText.setText(Html.fromHtml(String.format(
                getString(R.string.liu_yan_count), commentCount)));
        // The adapter is created once, on the first call, over commentList; later calls only
        // notify it.
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(commentList,
                    this);
            listView.setAdapter(commentAdapter);
        } else {
            commentAdapter.notifyDataSetChanged();
        }

        // The empty hint sits in the header, so it shows whenever no comment is loaded.
        if (commentList.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

    }

    /**
     * pageIndex advances before the request, and onRequestFailed steps it back for moreTag so the
     * same page is asked for again. At page 3 of 3 no request is sent and the footer just stops.
     */
    @Override
    public void onLoadMore() {
        if (pageIndex < pageCount) {
            pageIndex++;
            request("http://api.host.example:8028/comment/list", User.getInstance()
                    .getUserId(), User.getInstance().getToken(),
                    buildCommentParams(), "GET", moreTag, typeList);
        } else {
            listView.stopLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging to the first page; the answer replaces the list under refreshTag.
        pageIndex = 1;

        request("http://api.host.example:8028/comment/list", User.getInstance()
                .getUserId(), User.getInstance().getToken(),
                buildCommentParams(), "GET", refreshTag, typeList);
    }

    /**
     * Adds one view per entry to the flow layout; each entry is cast to Label.
     */
    private void addLabels(ArrayList labels) {
        if (labels == null) {
            return;
        }
        final int size = labels.size();
        for (int i = 0; i < size; i++) {
            labelLayout.addView(createLabelView((Label) labels.get(i)));
        }
    }

    /**
     * Builds a label chip: icon at the start, a 10dp gap, 12.5sp grey text, and margins given in
     * dp and converted to pixels through DensityUtil.
     */
    private View createLabelView(Label label) {
        TextView tv = new TextView(this);
        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_label, 0, 0, 0);

        tv.setCompoundDrawablePadding(DensityUtil.dip2px(this, 10));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f);
        tv.setTextColor(Color.parseColor("#444444"));
        tv.setText(label.getName());
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                FlowLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DensityUtil.dip2px(this, 19),
                DensityUtil.dip2px(this, 17), DensityUtil.dip2px(this, 20));
        tv.setLayoutParams(params);
        return tv;
    }

    @Override
    public void onRequestFailed(String tag, String err) {

        if (TextUtils.equals(tag, this.moreTag)) {
            // Undoes the increment made in onLoadMore.
            pageIndex--;
            listView.stopLoadMore();
        } else if (TextUtils.equals(tag, this.refreshTag)) {
            listView.stopRefresh(null);
        } else if (TextUtils.equals(tag, this.queryTag)) {

        } else {
            // Query failures get no toast here; every other tag, including comment, list and
            // report, shows the error text.
            showShortToast(headerBar.getHeaderView(), err, TYPE_ERROR);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loMask: {
                // The mask covers the screen while the popup shows; tapping it closes the popup,
                // and onDismiss then hides the mask.
                commentInputPopup.dismiss();
            }
                break;
            case R.id.ivAvatar: {
                // Opens the poster's profile with the userId copied from the record.
                Intent intent = new Intent(this, UserImagesAct.class);
                intent.putExtra("ID", userId);
                startActivity(intent);
                ActivityAnimator.startRight(this);
            }
                break;
            case R.id.tvPlace: {
                // Passes the cinema coordinates as a Bundle under KEY_DATAS.
                Intent intent = new Intent(getApplicationContext(),
                        CinemaLocationAct.class);
                Bundle b = new Bundle();
                b.putDouble("KEY_LATITUDE", detail.getLat());
                b.putDouble("KEY_LONGITUDE", detail.getLng());
                intent.putExtra("KEY_DATAS", b);
                startActivity(intent);
            }
                break;
            case R.id.tvSent: {
                // Hides the keyboard and input area before sending; the text stays in the field
                // until the post succeeds.
                dismissCommentInput();
                smileLayout.setVisibility(View.GONE);
                String content = inputEdit.getText().toString();
                // Mode 1 posts a top-level comment with parent 0, so no pid is sent; otherwise the
                // tapped comment's id becomes the parent.
                if (inputMode == 1) {
                    submitComment(0, content);
                } else {
                    submitComment(replyComment.getId(), content);
                }
            }
                break;
            case R.id.ivSmil: {
                // Toggles between emoji panel and keyboard: opening the panel hides the keyboard
                // but keeps the input area, closing it brings the keyboard back.
                if (smileLayout.getVisibility() == View.GONE) {
                    hideSoftInput(false);
                    smileLayout.setVisibility(View.VISIBLE);
                } else {
                    showCommentInput();
                    smileLayout.setVisibility(View.GONE);
                }
            }
                break;
            case R.id.etContent: {
                // Tapping the text field hides the emoji panel.
                smileLayout.setVisibility(View.GONE);
            }
                break;
        }
    }

    /**
     * Creates the report popup on first use with this activity as its dismiss and report listener,
     * shows it at the bottom of parent unless already showing, and fades the mask in behind it.
     */
    protected void showPopup(View parent) {
        if (commentInputPopup == null) {
            commentInputPopup = new ReportPopup(this);
            commentInputPopup.setOnDismissListener(this);
            commentInputPopup.setListener(this);
        }
        if (!commentInputPopup.isShowing()) {
            commentInputPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
        maskView.setVisibility(View.VISIBLE);
        maskView.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.fade_in));
    }

    protected void startMessageReply() {
        Analytics.onEvent(this, "date_msg_ready");
        // Switches to new-comment mode, so the input opens with an empty hint.
        inputMode = 1;
        showCommentInput();
    }

    /**
     * Sends only when the byte length counted by CharUtil is between 4 and 200 inclusive; outside
     * that range a warning toast is shown and nothing is sent. The answer returns under
     * commentTag.
     */
    private void submitComment(long parentId, String content) {
        Analytics.onEvent(this, "date_msg_submit");
        int length = CharUtil.getByteLength(content);
        if (length >= 4 && length <= 200) {
            com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
            // A parent id of 0 means no parent, so pid is left out.
            if (parentId != 0)
                params.put("pid", parentId);
            params.put("bid", appointmentId);
            params.put("content", content);
            params.put("attr", typeComment);
            request("http://api.host.example:8028/comment/push", User.getInstance()
                    .getUserId(), User.getInstance().getToken(), params,
                    "POST", commentTag, typeList);
        } else {
            showShortToast(headerBar.getHeaderView(), "留言需为2-100个字", TYPE_WARNING);
        }
    }

    /**
     * Shows the posted comment at once from the current user's profile instead of reloading the
     * list; createAt is set in seconds.
     */
    private void addLocalComment(String content) {
        Comment obj = new Comment();
        // The user id must parse as a long, otherwise Long.parseLong throws NumberFormatException.
        obj.setUserId(Long.parseLong(User.getInstance().getUserId()));
        obj.setUsername(User.getInstance().getNickname());
        obj.setUserPic(User.getInstance().getAvatarUrl());
        obj.setSex(User.getInstance().getSex());
        obj.setCreateAt(System.currentTimeMillis() / 1000);

        obj.setContent(content);
        // A reply goes right after the comment it answers, so replying to index 3 inserts at 4; a
        // new comment goes at the end.
        if (inputMode == 2) {
            obj.setPusername(replyComment.getUsername());
            commentList.add(replyIndex + 1, obj);
        } else {
            commentList.addLast(obj);
        }
        // Keeps the header count in step with the added comment.
        commentCount++;
        refreshCommentList(0);

    }

    /**
     * Swaps the content area for the input area, focuses the field and asks for the keyboard; in
     * reply mode the hint names the replied user, for example 回复Name：.
     */
    private void showCommentInput() {
        contentLayout.setVisibility(View.GONE);
        commentLayout.setVisibility(View.VISIBLE);
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        imm.showSoftInput(inputEdit, 0);
        if (inputMode == 1) {
            inputEdit.setHint("");
        } else {
            StringBuilder hint = new StringBuilder();
            hint.append("回复").append(replyComment.getUsername()).append("：");
            inputEdit.setHint(hint.toString());
        }
    }

    /**
     * Hides the keyboard from the focused view unless the window's soft input mode is the hidden
     * state; with isDismiss it also swaps the input area back for the content area.
     */
    private void hideSoftInput(boolean isDismiss) {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (isDismiss) {
            if (commentLayout.getVisibility() == View.VISIBLE) {
                commentLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Closes both the keyboard and the input area.
     */
    private void dismissCommentInput() {
        hideSoftInput(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // the list has two header rows before the first comment
        replyIndex = position - 2;
        // Comment rows start a reply to that comment; header rows close the input instead.
        if (replyIndex >= 0) {
            inputMode = 2;
            // Adapter index position - 2 equals replyIndex, the same index into commentList.
            replyComment = (Comment) commentAdapter.getItem(position - 2);
            showCommentInput();
        } else {
            dismissCommentInput();
        }
    }

    /**
     * Returns the view for the appointment's status to fill the content area, or null to leave it
     * empty; called each time fillDetail runs.
     */
    public abstract View createDetailView(int status);

    /**
     * Removes any earlier content view first, so repeated calls replace rather than stack; the new
     * view fills the area and is centered.
     */
    private void showDetailView(int status) {
        if (contentLayout.getChildCount() > 0) {
            contentLayout.removeAllViews();
        }
        View view = createDetailView(status);
        if (view != null) {
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            contentLayout.addView(view, params);
        }
    }

    /**
     * The header back button goes through finish, so the result below is set.
     */
    @Override
    public void onBackClick() {
        finish();
    }

    /**
     * Sets the result before closing: an extra of "-5" or "-2" always gives RESULT_OK without
     * data; otherwise a result carrying registered is set only when shouldReturnResult is true.
     */
    @Override
    public void finish() {
        if ("-5".equals(extraData) || "-2".equals(extraData)) {
            setResult(RESULT_OK);
        } else {
            if (shouldReturnResult) {
                Intent data = new Intent();
                data.putExtra("KEY_DATAS", registered);
                setResult(RESULT_OK, data);
            }
        }
        super.finish();
    }

    @Override
    public void onRightClick() {
    }

    /**
     * Back first closes an open comment input; only a later press leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (commentLayout.getVisibility() == View.VISIBLE) {
            dismissCommentInput();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The back key release is routed to onBackPressed and consumed, so the parent class never sees
     * it.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDismiss() {
        // Hides the mask whenever the popup goes away, however it was closed.
        maskView.setVisibility(View.GONE);
    }

    /**
     * Sends the chosen reason index as content, with the poster as ruser_id and the appointment as
     * rid; needs detail loaded. Success shows a thank-you toast under reportTag.
     */
    @Override
    public void onReport(int which) {
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("ruser_id", detail.getUserId());
        params.put("rid", appointmentId);
        params.put("content", which);
        params.put("attr", typeComment);
        request("http://api.host.example:8028/report/push", User.getInstance()
                .getUserId(), User.getInstance().getToken(), params,
                "POST", reportTag, typeReport);
    }

}
