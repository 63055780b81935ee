/*
 * A full-width bottom popup whose content is set before it is shown. The setters fill the fields
 * that onClick reads at the moment of the click, so they must be called first; any field left
 * unset is passed on as null. The WeChat button builds ShareParams from all four fields, the copy
 * button uses only the title and link, and every button, cancel included, ends by closing the
 * popup.
 */
package popup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.elvevan.moviedate.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Share popup: sends the title, content, link and image to a WeChat friend, or copies the link.
 */
public class ShareDialog extends PopupWindow implements View.OnClickListener {
	private Context context;
	private String title;
	private String targetUrl;
	private String imageUrl;
	private String content;

	public ShareDialog(Context context) {
		super(context);
		this.context = context;
		View contentView = LayoutInflater.from(context).inflate(R.layout.pw_share, null);
		contentView.findViewById(R.id.tvWx).setOnClickListener(this);
		contentView.findViewById(R.id.tvCopy).setOnClickListener(this);
		contentView.findViewById(R.id.tvCancel).setOnClickListener(this);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is set so that touches outside the popup, enabled below, can close it.
		// setFocusable lets the popup take key events such as back.
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.selectImageAct);
		setOutsideTouchable(true);
		setContentView(contentView);
		setFocusable(true);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvWx:
			Platform.ShareParams params = new Platform.ShareParams();
			params.setTitle(title);
			params.setText(content);
			params.setUrl(targetUrl);
			params.setImageUrl(imageUrl);
			new Wechat(context).share(params);
			break;
		case R.id.tvCopy:
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			// The title becomes the clip's label, and the link is the text put on the clipboard.
			clipboard.setPrimaryClip(ClipData.newPlainText(title, targetUrl));
			break;
		}
		// Reached for all three buttons, so cancel needs no case of its own, and sharing or
		// copying also closes the popup.
		dismiss();
	}
}
