/*
 * Feedback form that posts the content and an optional contact string to the feedback endpoint,
 * then closes with RESULT_OK when the API reports success. Validation runs before any request is
 * sent: the content must be non-empty with a byte length from 4 to 500, and the contact, if filled
 * in, from 4 to 50. Sending the request with the user id and token, and calling back onApiSuccess,
 * are left to BaseNetAct.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import app.util.CharUtil;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.NoticeInfo;
import cn.elvevan.moviedate.model.User;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.widget.HeaderBar;
import com.loopj.android.http.RequestParams;

public class FeedbackAct extends BaseNetAct implements HeaderBar.HeaderBarListener {

	private HeaderBar headerBar;
	private EditText contentEdit;
	private EditText contactEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feed_back);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		headerBar = (HeaderBar) findViewById(R.id.headerbar);
		contentEdit = (EditText) findViewById(R.id.etContent);
		contactEdit = (EditText) findViewById(R.id.etCode);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		headerBar.setHeaderBarListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	protected void playFinishAnimation() {
		ActivityAnimator.finishBottom(this);
	}

	@Override
	public void onRightClick() {
		if (validateInput()) {
			RequestParams params = new RequestParams();
			params.put("content", contentEdit.getText().toString());
			params.put("contacts", contactEdit.getText().toString());
			// The tag is null here because this screen sends only one kind of request;
			// onApiSuccess ignores the tag and simply closes.
			request("http://api.service.example:8028/setting/feedback", User.getInstance().getUserId(),
					User.getInstance().getToken(), params, "POST", null, typeReport);
		}
	}

	@Override
	public void onApiSuccess(String tag, NoticeInfo response) {
		setResult(Activity.RESULT_OK);
		finish();
	}

	private boolean validateInput() {
		boolean isValid = false;
		String content = contentEdit.getText().toString();
		// Empty content gets its own message before the length check, even though a byte length of
		// 0 would also fail that check.
		if (TextUtils.isEmpty(content)) {
			showShortToast(headerBar.getHeaderView(), "请填写反馈内容",
					CodeBaseAct.TYPE_INFO);
			return isValid;
		}
		int contentLen = CharUtil.getByteLength(content);
		if (contentLen < 4 || contentLen > 500) {
			showShortToast(headerBar.getHeaderView(), "反馈内容需为4-500字符",
					CodeBaseAct.TYPE_INFO);
			return isValid;
		}
		// 联系方式非必填项
		String contact = contactEdit.getText().toString();
		// A blank contact skips the range check, so leaving the field empty is accepted.
		if (!TextUtils.isEmpty(contact)) {
			int contactLen = CharUtil.getByteLength(contact);
			if (contactLen < 4 || contactLen > 50) {
				showShortToast(headerBar.getHeaderView(), "联系方式需为4-50字符",
						CodeBaseAct.TYPE_INFO);
				return isValid;
			}
		}
		isValid = true;
		return isValid;
	}
}
