/*
 * Shows one topic with its paged comment list. initData sends a detail query and a first
 * comment-page request, and each reply comes back through onApiSuccess or onApiError, which branch
 * on the type tag sent with the request. The topic is drawn in a list header, while the comments
 * live in one LinkedList that the adapter reads and that parsing, paging, deleting and newly
 * published comments all change. Clicks are told apart by view tags, and selectedComment and
 * replyToSalon carry the user's choice from a click to the popup or network reply that acts on it
 * later.
 */
package cn.elvevan.moviedate.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter2.SalonDetailAdapter;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Comment;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.Salon;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.utils.SmileUtils;
import cn.elvevan.moviedate.widget.HeaderBar;
import image.ImageManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import refresh.OnLoadMoreListener;
import refresh.OnRefreshListener;
import popup.ReportPopup;
import popup.ImagePreviewPopup;
import popup.PullbackPopup;
import popup.ShareDialog;
import app.util.DateUtil;
import app.util.DensityUtil;

import com.loopj.android.http.RequestParams;
import com.simpleview.image.CircleImageView;
import com.simpleview.listview.XListView;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 话题详细的显示页面
 */
public class SalonDetailAct extends BaseNetSwipeBackAct implements View.OnClickListener, OnRefreshListener,
		OnLoadMoreListener, HeaderBar.HeaderBarListener, ReportPopup.ReportListener {

	/**
	 * Error code that, on the detail query only, switches the screen to the empty layout instead
	 * of showing a toast.
	 */
	private final int ERROR_NOT_FOUND = 4015;
	/**
	 * Type tags sent with each request and matched in onApiSuccess and onApiError to pick the
	 * handling branch. The first comment page is requested with a null type, so it falls through
	 * to the final else branch of both handlers.
	 */
	private final String QUERY_TYPE = "query";
	private final String LIST_TYPE = "list";
	private final String REFRESH_TYPE = "refresh";
	private final String COMMENT_PRAISE_TYPE = "comment_praise";
	private final String SALON_PRAISE_TYPE = "salon_praise";
	private final String REPORT_TYPE = "report";
	private final String DEL_SALON_TYPE = "del_salon";
	private final String DEL_COMMENT_TYPE = "del_comment";

	private View contentLayout;
	private View emptyLayout;
	HeaderBar headerBar;
	private View commentLayout;
	View maskView;

	private CircleImageView avatarView; // 头像
	private TextView nickNameView; // 昵称
	private TextView timeView; // 显示创建时间
	private TextView contentView;
	private ImageView imageView;
	private ImageView flagView;
	private TextView praiseView;
	private TextView commentCountView;
	private TextView emptyTextView;
	private XListView listView;
	private View dividerView;

	private SalonDetailAdapter commentAdapter;

	private ImagePreviewPopup imagePopup;
	private ShareDialog sharePopup;
	private PullbackPopup deleteMenu; // 删除话题/评论
	private PullbackPopup replyMenu; // 回复/举报
	ReportPopup reportPopup;
	/**
	 * Topic id read from the launching intent; it is sent as the id, bid, tid and rid request
	 * parameters and passed on to the publish screen.
	 */
	long salonId = 0;
	/**
	 * Shared with the adapter, so every change here must be followed by notifyDataSetChanged.
	 * Click handlers index into it with positions taken from view tags.
	 */
	private LinkedList comments;

	private int pageSize = 10;
	/**
	 * One-based page number of the last comment page requested; onLoadMore raises it before
	 * sending, and a failed load lowers it again.
	 */
	private int pageIndex = 1;
	private int commentTotal = 0;
	private int pageCount;
	/**
	 * Screen width in pixels; it sets the cover height, which makes the cover square, and is
	 * passed to the adapter.
	 */
	private int imageWidth = 0; // 话题封面的宽高

	private Salon salon; // 当前显示的salon

	/**
	 * Set by comment clicks and read later, when a menu, report or praise reply arrives, so it
	 * must still point at the comment the user chose.
	 */
	Comment selectedComment; // 当前被点击的comment
	boolean reportPopupShown = false;

	/**
	 * Set together with selectedComment on each flag or comment-count click. It decides whether
	 * the share popup and report target the topic or the selected comment.
	 */
	boolean replyToSalon = false; // 回复评论/话题的标志，如果是false表示回复评论

	/**
	 * Taken from the boolean intent extra; when true, the back button reports RESULT_OK to the
	 * caller.
	 */
	private boolean dataChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_salon_detail);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		contentLayout = findViewById(R.id.loContainer);
		emptyLayout = findViewById(R.id.loEmpty);
		// The pull-to-refresh list is the view loaded by the base class, not one looked up here.
		listView = (XListView) loadedView;
		listView.setFootHitNormalText("");
		headerBar = (HeaderBar) findViewById(R.id.headerbar);
		commentLayout = findViewById(R.id.loComment);
		maskView = findViewById(R.id.loMask);
		View headerView = LayoutInflater.from(this).inflate(R.layout.inflate_salon_detail, null);
		// The topic itself is inflated as a list header, so it scrolls with the comments and is
		// kept when the adapter is set to null.
		listView.addHeaderView(headerView);
		avatarView = (CircleImageView) headerView.findViewById(R.id.ivAvatar);
		nickNameView = (TextView) headerView.findViewById(R.id.tvNickName);
		contentView = (TextView) headerView.findViewById(R.id.tvContent);
		timeView = (TextView) headerView.findViewById(R.id.tvTime);
		imageView = (ImageView) headerView.findViewById(R.id.loImage);
		// A tag of -1 on the header's image, praise and comment-count views tells onClick that the
		// click targets the topic rather than a comment row.
		imageView.setTag(-1);
		flagView = (ImageView) headerView.findViewById(R.id.ivFlag);
		praiseView = (TextView) headerView.findViewById(R.id.tvPraise);
		praiseView.setTag(-1);
		commentCountView = (TextView) headerView.findViewById(R.id.tvComment);
		commentCountView.setTag(-1);
		emptyTextView = (TextView) headerView.findViewById(R.id.tvEmpty);
		dividerView = headerView.findViewById(R.id.line2);

		// Hidden in the header, so ivAdd clicks can only come from comment rows, whose tag onClick
		// reads as a Comment.
		headerView.findViewById(R.id.ivAdd).setVisibility(View.GONE);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		commentLayout.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		praiseView.setOnClickListener(this);
		flagView.setOnClickListener(this);
		imageView.setOnClickListener(this);
		commentCountView.setOnClickListener(this);

		headerBar.setHeaderBarListener(this);
		listView.setPullRefreshEnable(this);
		listView.setPullLoadEnable(this);
	}

	@Override
	protected void initData() {
		super.initData();
		imageWidth = DensityUtil.getScreenWidth(getApplicationContext());
		imageView.getLayoutParams().height = imageWidth;
		comments = new LinkedList();
		Intent intent = getIntent();
		salonId = intent.getLongExtra("ID", 0);
		dataChanged = intent.getBooleanExtra("KEY_DATAS", false);
		String url = "http://api.topicapp.example:8028/topic/detail";
		// Both requests go out at once, so the topic and the first comment page may arrive in
		// either order.
		RequestParams params = new RequestParams("id", salonId);
		request(url, User.getInstance().getUserId(), User.getInstance().getToken(), params, "GET", QUERY_TYPE,
				typeDefault);
		url = "http://api.topicapp.example:8028/comment/list";
		request(url, User.getInstance().getUserId(), User.getInstance().getToken(), buildListParams(), "GET",
				null, typeList);
	}

	/**
	 * Builds the comment-list query from the current page fields, so pageIndex must be set before
	 * this is called.
	 */
	private RequestParams buildListParams() {
		RequestParams params = new RequestParams();
		params.put("bid", salonId);
		params.put("page_size", pageSize);
		params.put("page", pageIndex);
		return params;
	}

	@Override
	public void onApiSuccess(String type, NoticeInfo notice) {
		// On a successful reply, the branch is picked by the type tag. The final else handles the
		// first page, sent with a null type, and is the only place the total comment count is
		// read.
		if (TextUtils.equals(type, QUERY_TYPE)) {
			salon = new Salon();
			salon.fromJson(notice.getSummary());
			bindSalon();
		} else if (TextUtils.equals(type, LIST_TYPE)) {
			// Appends the next page to the loaded comments without clearing them.
			listView.stopLoadMore();
			parseComments(notice.getSummary(), false);
			refreshList();
		} else if (TextUtils.equals(type, REFRESH_TYPE)) {
			comments.clear();
			parseComments(notice.getSummary(), true);
			refreshList();
			listView.stopRefresh(null);
		} else if (TextUtils.equals(type, REPORT_TYPE)) {
			showShortToast(headerBar.getHeaderView(), "谢谢你的举报\n我们将在第一时间处理", 1);
		} else if (TextUtils.equals(type, DEL_SALON_TYPE)) {
			setResult(RESULT_OK);
			finish();
		} else if (TextUtils.equals(type, DEL_COMMENT_TYPE)) {
			// Removes by object identity, which relies on selectedComment still holding the
			// comment whose delete menu was used.
			comments.remove(selectedComment);
			commentAdapter.notifyDataSetChanged();
		} else if (TextUtils.equals(type, COMMENT_PRAISE_TYPE)) {
			// The server reply only confirms the toggle; the count is changed locally. For
			// example, a liked comment with 5 likes becomes unliked with 4.
			if (selectedComment.isLike()) {
				selectedComment.setLikeCount(selectedComment.getLikeCount() - 1);
			} else {
				selectedComment.setLikeCount(selectedComment.getLikeCount() + 1);
			}
			selectedComment.setLike(!selectedComment.isLike());
			commentAdapter.notifyDataSetChanged();
		} else if (TextUtils.equals(type, SALON_PRAISE_TYPE)) {
			// Same local toggle as for comments, then only the praise view is redrawn instead of
			// rebinding the whole header.
			if (salon.isLike()) {
				salon.setLikeCount(salon.getLikeCount() - 1);
			} else {
				salon.setLikeCount(salon.getLikeCount() + 1);
			}
			salon.setLike(!salon.isLike());
			refreshPraise();
		} else {
			// The count arrives in the notice's url field as a JSON object with a count key, while
			// the page of comments is in the summary.
			parseCount(notice.getUrl());
			parseComments(notice.getSummary(), false);
			// The header divider is given an 8dp height only once the first page holds comments.
			if (comments.size() > 0) {
				int dividerHeight = DensityUtil.dip2px(this, 8.0F);
				dividerView.getLayoutParams().height = dividerHeight;
			}
			refreshList();
		}
	}

	@Override
	public void onApiError(int code, String type, String msg) {
		if (TextUtils.equals(type, QUERY_TYPE)) {
			if (code == ERROR_NOT_FOUND) {
				emptyLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				((TextView) emptyLayout.findViewById(R.id.tvEmpty)).setText("话题已不存在，看看其他内容吧");
			} else {
				showShortToast(headerBar.getHeaderView(), msg, -1);
			}
		} else if (TextUtils.equals(type, LIST_TYPE)) {
			// Undoes the increment made in onLoadMore, so the next pull asks for the same page
			// again.
			pageIndex--;
			listView.stopLoadMore();
		} else if (TextUtils.equals(type, REFRESH_TYPE)) {
			listView.stopRefresh(null);
		} else {
			showShortToast(headerBar.getHeaderView(), msg, -1);
		}
	}

	/**
	 * Reads the total comment count, defaulting to 0 if the key is absent; on bad JSON the count
	 * and page count keep their previous values.
	 */
	private void parseCount(String url) {
		try {
			JSONObject obj = new JSONObject(url);
			commentTotal = obj.optInt("count", 0);
			updatePageCount();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rounds the page count up. For example, 23 comments with a page size of 10 give 23 / 10 = 2
	 * plus one for the remainder of 3, so 3 pages. A count of 0 gives 0 pages, so onLoadMore stops
	 * at once.
	 */
	private void updatePageCount() {
		pageCount = commentTotal / pageSize;
		if (commentTotal % pageSize != 0)
			pageCount += 1;
	}

	/**
	 * Appends each array element as a Comment. If parsing fails partway, the comments added before
	 * the bad element stay in the list.
	 */
	private void parseComments(String json, boolean refresh) {
		try {
			JSONArray array = new JSONArray(json);
			int length = array.length();
			if (refresh)
				comments.clear();
			for (int i = 0; i < length; i++) {
				Comment comment = new Comment();
				comment.fromJson(array.getString(i));
				comments.add(comment);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The adapter is created lazily on the first non-empty list and only notified after that. An
	 * empty list detaches the adapter and shows the empty text inside the header.
	 */
	private void refreshList() {
		if (comments.size() > 0) {
			if (commentAdapter == null) {
				commentAdapter = new SalonDetailAdapter(comments, this, imageWidth);
				listView.setAdapter(commentAdapter);
			} else {
				commentAdapter.notifyDataSetChanged();
			}
		} else {
			listView.setAdapter(null);
			emptyTextView.setVisibility(View.VISIBLE);
		}
	}

	private void bindSalon() {
		// The same loading options are used for the avatar and the cover.
		DisplayImageOptions options = ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions();

		ImageLoader.getInstance().displayImage(salon.getPic(), avatarView, options);
		nickNameView.setText(salon.getUsername());
		// A sex value of 1 shows the male icon; any other value shows the female icon.
		nickNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, salon.getSex() == 1 ? R.drawable.ic_male
				: R.drawable.ic_female, 0);
		timeView.setText(DateUtil.formatTime(salon.getCreateAt()));
		// The cover is hidden both for a null address and for the literal text "null".
		if (salon.getTopicImg() == null || "null".equals(salon.getTopicImg())) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(salon.getTopicImg(), imageView, options);
		}
		// Runs the content through SmileUtils so it is shown as spannable text.
		Spannable span = SmileUtils.getSmiledText(this, salon.getContent());
		contentView.setText(span, TextView.BufferType.SPANNABLE);
		refreshPraise();

		// The header flag's -1 tag is set only here, once the topic has been bound.
		flagView.setTag(-1);
	}

	/**
	 * Text and icon both come from the salon's current like state, so this must run after any
	 * change to it.
	 */
	private void refreshPraise() {
		praiseView.setText(salon.getLikeCountText());
		if (salon.isLike()) {
			praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.had_good_btn_selector, 0, 0, 0);
		} else {
			praiseView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.good_btn_selector, 0, 0, 0);
		}
	}

	@Override
	public void onBackClick() {
		if (dataChanged) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	public void onRightClick() {
	}

	/**
	 * Created once per activity instance; it is handed to the delete menu when that menu is first
	 * built.
	 */
	private PullbackPopup.PullbackListener deleteListener = new SalonDetailDeleteListener(this);

	/**
	 * The reply/report menu is built on first use and reused after that; it is shown at the bottom
	 * of the window.
	 */
	private void showCommentMenu(View parent) {
		if (replyMenu == null) {
			replyMenu = new PullbackPopup(this);
			replyMenu.setTexts(new String[] { "回复", "举报" });
			replyMenu.setListener(replyListener);
			replyMenu.setOnDismissListener(new SalonDetailConditionalDismissListener(this));
		}
		replyMenu.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Shown instead of the reply menu when the current user wrote the chosen topic or comment.
	 */
	private void showDeleteMenu(View parent) {
		if (deleteMenu == null) {
			deleteMenu = new PullbackPopup(this);
			deleteMenu.setTexts(new String[] { "删除" });
			deleteMenu.setListener(deleteListener);
			deleteMenu.setOnDismissListener(new SalonDetailDismissListener(this));
		}
		deleteMenu.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private PullbackPopup.PullbackListener replyListener = new SalonDetailPublishListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loImage:
			if (imagePopup == null) {
				// The preview is built once with the cover address known at that time and reused
				// on later clicks.
				imagePopup = new ImagePreviewPopup(this, salon.getTopicImg());
			}
			imagePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.loComment: // 添加评论
			openPublish();
			break;
		case R.id.ivAvatar:
			// The header avatar has no tag, so getTag returns null and the topic author is opened.
			// A row avatar carries its Comment, so that comment's author is opened instead.
			Comment comment = (Comment) v.getTag();
			Intent intent = new Intent(this, UserImagesAct.class);
			if (comment == null) {
				intent.putExtra("ID", salon.getUserId());
			} else {
				intent.putExtra("ID", String.valueOf(comment.getUserId()));
			}
			startActivity(intent);
			ActivityAnimator.startRight(this);
			break;
		case R.id.ivFlag:
			// A tag of -1 means the topic's own flag; any other value is an index into comments.
			// In both cases the owner gets the delete menu and others get reply/report, and a mask
			// fades in behind the menu.
			int position = (Integer) v.getTag();
			if (position != -1) {
				replyToSalon = false;
				selectedComment = (Comment) comments.get(position);
				if (User.getInstance().getUserId().equals(String.valueOf(selectedComment.getUserId()))) {
					showDeleteMenu(v);
				} else {
					showCommentMenu(v);
				}
			} else {
				replyToSalon = true;
				if (User.getInstance().getUserId().equals(salon.getUserId())) {
					showDeleteMenu(v);
				} else {
					showCommentMenu(v);
				}
			}
			maskView.setVisibility(View.VISIBLE);
			maskView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
			break;
		case R.id.ivAdd:
			comment = (Comment) v.getTag();
			// A reply to someone else's comment opens the publish screen with that comment
			// attached under REQUEST_REPLY. Tapping one's own comment opens a plain new comment
			// instead.
			long uid = Long.parseLong(User.getInstance().getUserId());
			if (comment.getUserId() != uid) {
				intent = new Intent(this, SalonPublishAct.class);
				intent.putExtra("ID", salonId);
				intent.putExtra("KEY_STATE", Constants.SALON_TYPE_COMMENT);
				intent.putExtra("KEY_DATAS", comment);
				startActivityForResult(intent, Constants.REQUEST_REPLY);
				ActivityAnimator.startBottom(this);
			} else {
				openPublish();
			}
			break;
		case R.id.tvPraise:
			// A tag of -1 likes the topic; an index likes that comment and records it so the reply
			// can update its count.
			position = (Integer) v.getTag();
			if (-1 == position) {
				String url = "http://api.topicapp.example:8028/like/topic";
				RequestParams params = new RequestParams("tid", salonId);
				request(url, User.getInstance().getUserId(), User.getInstance().getToken(), params, "POST",
						SALON_PRAISE_TYPE, typeReport);
			} else {
				selectedComment = (Comment) comments.get(position);
				String url = "http://api.topicapp.example:8028/like/comment";
				RequestParams params = new RequestParams("cid", ((Comment) comments.get(position)).getId());
				request(url, User.getInstance().getUserId(), User.getInstance().getToken(), params, "POST",
						COMMENT_PRAISE_TYPE, typeReport);
			}
			break;
		case R.id.tvComment:
			// Records whether the topic or a comment was chosen and then opens the share dialog
			// for it.
			position = (Integer) v.getTag();
			if (position != -1) {
				selectedComment = (Comment) comments.get(position);
				replyToSalon = false;
			} else {
				replyToSalon = true;
			}
			showSharePopup();
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the publish screen for a new top-level comment; the result arrives in onActivityResult
	 * under REQUEST_ADD.
	 */
	private void openPublish() {
		Intent intent = new Intent(this, SalonPublishAct.class);
		intent.putExtra("ID", salonId);
		intent.putExtra("KEY_STATE", Constants.SALON_TYPE_LEAVE); // 标识添加评论
		startActivityForResult(intent, Constants.REQUEST_ADD);
		ActivityAnimator.startBottom(this);
	}

	/**
	 * The dialog is built once and re-targeted on every call. A topic share uses type 1 with the
	 * topic id and a comment share uses type 2 with the comment id. An empty image address leaves
	 * the image unset.
	 */
	private void showSharePopup() {
		if (sharePopup == null) {
			sharePopup = new ShareDialog(getApplicationContext());
			sharePopup.setTitle("示例应用");
			sharePopup.setOnDismissListener(new SalonDetailPopupHideListener(this));
		}
		String imageUrl = null;
		String content = null;
		if (replyToSalon) {
			sharePopup.setTargetUrl("http://m.topicapp.example/topic.html?type=" + 1 + "&id=" + salonId);
			imageUrl = salon.getTopicImg();
			content = salon.getContent();
		} else {
			sharePopup.setTargetUrl("http://m.topicapp.example/topic.html?type=" + 2 + "&id="
					+ selectedComment.getId());
			imageUrl = selectedComment.getCommentImage();
			content = selectedComment.getContent();
		}
		if (!TextUtils.isEmpty(imageUrl))
			sharePopup.setImageUrl(imageUrl);
		sharePopup.setContent(content);
		sharePopup.showAtLocation(headerBar, Gravity.BOTTOM, 0, 0);
		maskView.setVisibility(View.VISIBLE);
		maskView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
	}

	@Override
	public void onRefresh() {
		// Resets to the first page; the REFRESH reply clears the loaded comments before adding the
		// new ones.
		pageIndex = 1;
		String url = "http://api.topicapp.example:8028/comment/list";
		request(url, User.getInstance().getUserId(), User.getInstance().getToken(), buildListParams(), "GET",
				REFRESH_TYPE, typeList);
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page only while one remains. For example, with pageIndex 1 and
		// pageCount 3, page 2 is requested. Otherwise the footer is stopped without a request.
		if (pageIndex < pageCount) {
			pageIndex++;
			String url = "http://api.topicapp.example:8028/comment/list";
			request(url, User.getInstance().getUserId(), User.getInstance().getToken(), buildListParams(), "GET",
					LIST_TYPE, typeList);
		} else {
			listView.stopLoadMore();
		}
	}

	@Override
	public void onReport(int reasonCode) {
		RequestParams params = new RequestParams();
		// The chosen reason code is sent as content, and attr is 3 for a comment or 1 for the
		// topic, picked by replyToSalon.
		params.put("content", reasonCode);
		if (!replyToSalon) {
			params.put("ruser_id", selectedComment.getUserId());
			params.put("rid", selectedComment.getId());
			params.put("attr", 3);
		} else {
			params.put("ruser_id", salon.getUserId());
			params.put("rid", salonId);
			params.put("attr", 1);
		}
		String url = "http://api.topicapp.example:8028/report/push";
		request(url, User.getInstance().getUserId(), User.getInstance().getToken(), params, "POST", REPORT_TYPE,
				typeReport);
	}

	@Override
	public void onCancel() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful add or reply results are handled. The returned comment is appended at
		// the end, and the list scrolls to it when an adapter already exists.
		if (resultCode == RESULT_OK) {
			if (requestCode == Constants.REQUEST_ADD || requestCode == Constants.REQUEST_REPLY) {
				Comment comment = data.getParcelableExtra("KEY_DATAS");
				comments.add(comment);
				if (commentAdapter != null) {
					commentAdapter.notifyDataSetChanged();
					listView.setSelection(commentAdapter.getCount() - 1);
				} else {
					commentAdapter = new SalonDetailAdapter(comments, this, imageWidth);
					listView.setAdapter(commentAdapter);
				}
				emptyTextView.setVisibility(View.GONE);
				// Keeps paging in step with the added comment. For example, 20 comments give 2
				// pages, and one more makes 21, which gives 3.
				commentTotal += 1;
				updatePageCount();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
