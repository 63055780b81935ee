/*
 * Screen for editing one text value such as a nickname. The title and the starting text come from
 * the launching intent's extras, and a clear button empties the field. The header's right action
 * returns the text with RESULT_OK once its byte length passes validation; back returns
 * RESULT_CANCELED. Both exits play the bottom exit animation.
 */
package cn.elvevan.moviedate.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.util.CharUtil;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.utils.ActivityAnimator;
import cn.elvevan.moviedate.widget.HeaderBar;

public class EditTextAct extends BaseAct implements View.OnClickListener,
		HeaderBar.HeaderBarListener {

	private HeaderBar headerBar;
	private EditText editText;
	ImageView clearButton;

	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_edittext);
		initViews();
		initListeners();
		initData();
	}

	@Override
	protected void initViews() {
		headerBar = (HeaderBar) findViewById(R.id.headerbar);
		editText = (EditText) findViewById(R.id.etNickName);
		clearButton = (ImageView) findViewById(R.id.ivFlag);
	}

	@Override
	protected void initData() {
		// getExtras is used without a check, so the screen must be started with an extras bundle.
		// Missing keys fall back to the default title and to empty text.
		extras = getIntent().getExtras();
		headerBar.setTitle(extras.getString("KEY_EDIT_TEXT_TITLE", "修改"));
		editText.setText(extras.getString("KEY_EDIT_TEXT_CONTENT", ""));
	}

	@Override
	protected void initListeners() {
		clearButton.setOnClickListener(this);
		headerBar.setHeaderBarListener(this);
		editText.addTextChangedListener(new ClearButtonTextWatcher(this));
	}

	private boolean validateNickname() {
		boolean isValid = false;
		String nickName = editText.getText().toString();
		int nameLen = CharUtil.getByteLength(nickName);
		// The length is counted by CharUtil.getByteLength, not by characters. Values from 2 to 20
		// inclusive pass; any other value shows the warning and keeps the screen open.
		if (nameLen < 2 || nameLen > 20) {
			showShortToast(headerBar.getHeaderView(), "昵称需为2-20个字符",
					TYPE_WARNING);
		} else {
			isValid = true;
		}
		return isValid;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivFlag) {
			editText.setText("");
		}
	}

	@Override
	public void onBackClick() {
		setResult(Activity.RESULT_CANCELED);
		finish();
		ActivityAnimator.finishBottom(this);
	}

	@Override
	public void onRightClick() {
		if (validateNickname()) {
			Intent intent = new Intent();
			intent.putExtra("KEY_EDIT_TEXT_CONTENT", editText.getText()
					.toString());
			setResult(Activity.RESULT_OK, intent);
			finish();
			ActivityAnimator.finishBottom(this);
		}
	}
}
