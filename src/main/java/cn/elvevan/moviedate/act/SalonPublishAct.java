/*
 * Composes and sends a text post with an optional uploaded image. The KEY_STATE extra picks one of
 * three modes: a new topic, a comment on a topic, or a reply to a comment. initData reads the
 * mode, the id and the replied comment, then sets the title; in publish mode with no id it also
 * fetches a category list into the grid. A picked gallery image is resolved to a file path and
 * handed to Uploader, and the callback's onImageUploaded stores the server path that onRightClick
 * later sends. The type tag given to request decides in onApiSuccess whether a reply fills the
 * grid or closes the screen with a result.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import app.adapter2.SalonThemeAdapter;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Comment;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.SalonTheme;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.utils.Expression;
import cn.elvevan.moviedate.widget.HeaderBar;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import upload.Uploader;

/**
 * 发布话题（KEY_STATE 3，ID 为分类）、评论话题（2）或回复评论（1，KEY_DATAS 为被回复的评论）
 */
public class SalonPublishAct extends BaseNetSwipeBackAct implements View.OnClickListener,
		HeaderBar.HeaderBarListener, AdapterView.OnItemClickListener {

	/**
	 * Request code for the gallery pick, matched in onActivityResult.
	 */
	private static final int REQUEST_PICK = 1;
	/**
	 * Type tags passed with each request and compared in onApiSuccess to tell the category-list
	 * reply from the post reply.
	 */
	private static final String THEME_TYPE = "theme";
	private static final String PUBLISH_TYPE = "publish";

	String tag = "SalonPublishAct";
	HeaderBar headerBar;
	ScrollView scrollView;
	private EditText contentView;
	private ImageView imageView;
	private View deleteView;
	private View smileLayout;
	private GridView themeView;
	private SalonThemeAdapter themeAdapter;
	/**
	 * Category list filled by onApiSuccess; onItemClick indexes it by grid position, so its order
	 * must match the adapter's.
	 */
	private List themes = new ArrayList();
	/**
	 * Receives the delayed message sent when the emoji panel is shown.
	 */
	private SalonPublishScrollHandler scrollHandler = new SalonPublishScrollHandler(this);

	/**
	 * One of the Constants.SALON_TYPE_* modes; it decides the title, the endpoint and the extra
	 * params sent.
	 */
	private int state;
	private long id; // 评论时为话题id，发布时为分类id
	private Comment replyComment;
	/**
	 * Null until an upload succeeds and reset to null by the delete button, so a post only carries
	 * an image whose upload has finished.
	 */
	private String imagePath; // 已上传图片的服务器路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_salon_publish);
		initViews();
		initListeners();
		// initData must run after initViews, since it sets the header title and may show and fill
		// themeView.
		initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		headerBar = (HeaderBar) findViewById(R.id.headerbar);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		contentView = (EditText) findViewById(R.id.etContent);
		imageView = (ImageView) findViewById(R.id.loImage);
		deleteView = findViewById(R.id.ivDeleted);
		smileLayout = findViewById(R.id.loSmile);
		themeView = (GridView) findViewById(R.id.gridview);
		// Binds the emoji pager to the text field; the instance is not stored.
		new Expression(this, (ViewPager) findViewById(R.id.viewpage), contentView);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		headerBar.setHeaderBarListener(this);
		findViewById(R.id.ivTake).setOnClickListener(this);
		findViewById(R.id.ivSmil).setOnClickListener(this);
		deleteView.setOnClickListener(this);
		themeView.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		// A missing KEY_STATE falls back to publish mode.
		state = intent.getIntExtra(Constants.KEY_STATE, Constants.SALON_TYPE_PUBLISH);
		// 0 when absent; in publish mode 0 means no category yet, which selects the branch that
		// shows the category picker.
		id = intent.getLongExtra("ID", 0);
		replyComment = intent.getParcelableExtra(Constants.KEY_DATAS);
		headerBar.setRightSrc(R.drawable.ic_salon_public_n);
		if (state == Constants.SALON_TYPE_COMMENT) {
			// Reply mode requires KEY_DATAS, since replyComment is read here for the title.
			headerBar.setTitle("回复 " + replyComment.getUsername());
		} else if (state == Constants.SALON_TYPE_LEAVE) {
			headerBar.setTitle("评论");
		} else if (id != 0) {
			// Publish with a preset category: the title comes from the KEY_PATH extra and the
			// picker stays hidden.
			headerBar.setTitle(intent.getStringExtra(Constants.KEY_PATH));
		} else {
			headerBar.setTitle("发布话题");
			findViewById(R.id.tvSelect).setVisibility(View.VISIBLE);
			themeView.setVisibility(View.VISIBLE);
			// Only this branch shows and loads the category grid, asking for page 1 with 20 items.
			RequestParams params = new RequestParams();
			params.put("page", 1);
			params.put("page_size", 20);
			request("http://api.topicapp.example:8028/v1/topic/list-topic-category-info", User.getInstance()
					.getUserId(), User.getInstance().getToken(), params, "GET", THEME_TYPE, typeList);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTake:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQUEST_PICK);
			break;
		case R.id.ivSmil:
			if (smileLayout.getVisibility() == View.VISIBLE) {
				smileLayout.setVisibility(View.GONE);
			} else {
				smileLayout.setVisibility(View.VISIBLE);
				// Posts message 0 to scrollHandler 100 ms later, after the panel has been made
				// visible.
				scrollHandler.sendEmptyMessageDelayed(0, 100);
			}
			break;
		case R.id.ivDeleted:
			// Clearing imagePath drops the image from the next post; nothing is sent to the server
			// here.
			imagePath = null;
			imageView.setVisibility(View.GONE);
			deleteView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		SalonTheme theme = (SalonTheme) themes.get(position);
		themeAdapter.selectTheme(theme, view);
		// Overwrites any preset or earlier choice; onRightClick sends this value as category_id.
		id = theme.getId();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and empty results are ignored.
		if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null) {
			Uri uri = data.getData();
			String path = uri.getPath();
			// A file URI already holds the path; other schemes, such as content, are looked up in
			// the media store's DATA column. A null cursor keeps the URI path, and an empty cursor
			// gives null.
			if (!"file".equals(uri.getScheme())) {
				Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
						null, null, null);
				if (cursor != null) {
					path = cursor.moveToFirst() ? cursor.getString(0) : null;
					cursor.close();
				}
			}
			// The image appears only after the callback reports success through onImageUploaded.
			Uploader.upload(path, new SalonPublishUploadCallback(this));
		}
	}

	/**
	 * Called from SalonPublishUploadCallback; previews the local file while keeping the server
	 * path for posting.
	 */
	void onImageUploaded(String serverPath, String localPath) {
		imagePath = serverPath;
		imageView.setImageBitmap(BitmapFactory.decodeFile(localPath));
		imageView.setVisibility(View.VISIBLE);
		deleteView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightClick() {
		// Trimmed, so text of only spaces counts as empty and is refused with a toast.
		String content = contentView.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showShortToast(headerBar.getHeaderView(), "说点什么吧", -1);
			return;
		}
		RequestParams params = new RequestParams();
		params.put("content", content);
		String url;
		// Publish goes to the topic endpoint with an optional category and topic_image. Comment
		// and reply both go to the comment endpoint, with bid as the id, pid as the replied
		// comment's id for replies, and comment_image.
		if (state == Constants.SALON_TYPE_PUBLISH) {
			url = "http://api.topicapp.example:8028/topic/push";
			if (id != 0)
				params.put("category_id", id);
			if (imagePath != null)
				params.put("topic_image", imagePath);
		} else {
			url = "http://api.topicapp.example:8028/comment/push";
			params.put("bid", id);
			if (replyComment != null)
				params.put("pid", replyComment.getId());
			if (imagePath != null)
				params.put("comment_image", imagePath);
		}
		// Tagged PUBLISH_TYPE so onApiSuccess closes the screen on success.
		request(url, User.getInstance().getUserId(), User.getInstance().getToken(), params, "POST", PUBLISH_TYPE,
				typeReport);
	}

	@Override
	public void onApiSuccess(String type, NoticeInfo notice) {
		// The summary holds a JSON array of categories, and each element string becomes a
		// SalonTheme. On a parse error the items read so far are kept and the adapter is still
		// set.
		if (TextUtils.equals(type, THEME_TYPE)) {
			try {
				JSONArray array = new JSONArray(notice.getSummary());
				for (int i = 0; i < array.length(); i++) {
					SalonTheme theme = new SalonTheme();
					theme.fromJson(array.getString(i));
					themes.add(theme);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The adapter exists only after this reply; onItemClick relies on it.
			themeAdapter = new SalonThemeAdapter(themes);
			themeView.setAdapter(themeAdapter);
		} else {
			Intent data = new Intent();
			// Comment and reply modes return the new comment, parsed from the summary, under
			// KEY_DATAS; publish mode returns an intent with no extras.
			if (state != Constants.SALON_TYPE_PUBLISH) {
				Comment comment = new Comment();
				comment.fromJson(notice.getSummary());
				data.putExtra(Constants.KEY_DATAS, comment);
			}
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onApiError(int code, String type, String msg) {
		// Failures only show the server message; the screen stays open, so the user can send
		// again.
		showShortToast(headerBar.getHeaderView(), msg, -1);
	}
}
