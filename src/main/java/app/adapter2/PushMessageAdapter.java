/*
 * Binds push notifications into the push-message row layout, reusing inflated rows through a
 * holder kept in the view tag. Each bind loads the avatar by URL and shows the unread label for
 * unread entries. It also puts the entity in the avatar's tag, so the optional click listener can
 * read which notification was tapped. The first and last rows get rounded selectors.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import adapter.BaseEntryAdapter;
import app.util.DateUtil;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.PushMessage;
import cn.elvevan.moviedate.utils.Constants;
import image.ImageManager;

import com.simpleview.image.CircleImageView;

import java.util.List;

/**
 * 推送消息适配器
 * 
 */
public class PushMessageAdapter extends BaseEntryAdapter {
	/**
	 * Default unread label; only the second constructor replaces it, and that constructor leaves
	 * clickListener null, so avatars are not clickable.
	 */
	private String unreadText = "未读";

	public PushMessageAdapter(List dataList, OnClickListener clickListener) {
		super(dataList);
		this.clickListener = clickListener;
	}
	
	public PushMessageAdapter(List dataList, String unreadText) {
		super(dataList);
		this.unreadText = unreadText;
	}

	private OnClickListener clickListener;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PushMessageHolder holder = null;

		if (convertView == null) {
			holder = new PushMessageHolder();

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.holder_pushmsg, null);
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.ivAvatar);
			holder.comment = (TextView) convertView
					.findViewById(R.id.tvComment);
			holder.count = (TextView) convertView.findViewById(R.id.tvCount);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.tvNickName);
			holder.time = (TextView) convertView.findViewById(R.id.tvTime);
			holder.line = convertView.findViewById(R.id.line);
			holder.container = convertView.findViewById(R.id.loContainer);
			// The listener is attached once at inflation and survives reuse, so each row view gets
			// it exactly once.
			if (clickListener != null) {
				holder.avatar.setOnClickListener(clickListener);
			}

			convertView.setTag(holder);
		} else {
			holder = (PushMessageHolder) convertView.getTag();
		}

		PushMessage entity = (PushMessage) items.get(position);
		String avatarUrl = entity.getPic();

		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(avatarUrl, holder.avatar,
				ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());

		// The tag is refreshed on every bind, so a click on a recycled avatar reports the entity
		// now shown, not the one the view was first created for.
		holder.avatar.setTag(entity);
		// A read state of 0 shows the unread label; any other value hides it with INVISIBLE to
		// keep the row layout stable.
		if (entity.getReadState() == 0) {
			holder.count.setText(unreadText);
			holder.count.setVisibility(View.VISIBLE);
		} else {
			holder.count.setVisibility(View.INVISIBLE);
		}

		holder.comment.setText(entity.getDisplayText());
		holder.nickname.setText(entity.getUsername());
		holder.time.setText(DateUtil.formatTime(entity.getTime()));
		if (position == this.getCount() - 1) {
			holder.line.setVisibility(View.INVISIBLE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		// Position 0 is tested first, so a one-row list gets the top selector rather than the
		// bottom one.
		if (position == 0) {
			holder.container.setBackgroundResource(R.drawable.top_left_right_selector);
		} else if (position == this.getCount() - 1) {
			holder.container.setBackgroundResource(R.drawable.bottom_left_right_selector);
		} else {
			holder.container.setBackgroundResource(R.drawable.list_white_selector);
		}

		return convertView;
	}

	static class PushMessageHolder {
		CircleImageView avatar;
		TextView nickname;
		TextView time;
		TextView comment;
		TextView count;
		View line;
		View container;
	}
}
