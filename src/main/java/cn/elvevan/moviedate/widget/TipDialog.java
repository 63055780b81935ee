/*
 * The constructor inflates dialog_tip and wires both buttons, so the text setters work at once,
 * before show(). onClick closes the dialog, then calls the listener; type is a plain int, 0 until
 * setType, that the owner reads back in its callbacks to tell which question was asked.
 */
package cn.elvevan.moviedate.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.elvevan.moviedate.R;

/**
 * Confirmation dialog: a message with a sure and a cancel button, each reported to the listener.
 * The type tells the owner which question was asked.
 */
public class TipDialog extends Dialog implements View.OnClickListener {

	private TipDialogListener listener;
	private TextView contentText;
	private TextView sureButton;
	private TextView cancelButton;
	private int type;

	public TipDialog(Context context, TipDialogListener listener) {
		super(context);
		this.listener = listener;
		// The no-title feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_tip);
		contentText = (TextView) findViewById(R.id.tvContent);
		sureButton = (TextView) findViewById(R.id.btnSubmit);
		cancelButton = (TextView) findViewById(R.id.btnCancel);
		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public void setMessage(String message) {
		contentText.setText(message);
	}

	public void setSureText(String text) {
		sureButton.setText(text);
	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	public void setTouchOutside(boolean cancel) {
		setCanceledOnTouchOutside(cancel);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		// The dialog is closed before the callback runs, so the listener sees it already
		// dismissed.
		dismiss();
		// Only the two buttons are registered, so any id other than btnSubmit counts as cancel.
		if (v.getId() == R.id.btnSubmit) {
			listener.onTipDialogSure();
		} else {
			listener.onTipDialogCancel();
		}
	}

	public interface TipDialogListener {
		void onTipDialogSure();

		void onTipDialogCancel();
	}
}
