/*
 * Binds Comment items into list rows showing the poster's avatar, nickname with a sex icon,
 * content text and an HH:mm time. Each row caches its child views in a CommentViewHolder stored as
 * the row's tag. Each avatar also carries its Comment as a tag, so the shared
 * CommentImageClickListener can tell which user was tapped.
 */
package app.adapter2;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.BaseEntryAdapter;
import app.util.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Comment;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.utils.SmileUtils;
import image.ImageManager;

import java.util.List;

public class CommentAdapter extends BaseEntryAdapter {

	/**
	 * Read by CommentImageClickListener to start the next screen; the one-argument constructor
	 * leaves it null, and avatar taps then do nothing.
	 */
	Context context;

	public CommentAdapter(List items) {
		super(items);
	}

	public CommentAdapter(List items, Context ctx) {
		super(items);
		context = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder;
		if (convertView == null) {
			holder = new CommentViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.holder_appointmentdetail, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.nickName = (TextView) convertView.findViewById(R.id.tvNickName);
			holder.comment = (TextView) convertView.findViewById(R.id.tvComment);
			holder.time = (TextView) convertView.findViewById(R.id.tvTime);
			holder.divider = convertView.findViewById(R.id.driver);
			holder.avatar.setOnClickListener(new CommentImageClickListener(this));
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		Comment item = (Comment) items.get(position);
		// Set on every bind, not only at inflation, so a recycled avatar reports the Comment it
		// now shows rather than the one it held before.
		holder.avatar.setTag(item);
		ImageLoader.getInstance().displayImage(item.getUserPic(), holder.avatar,
				ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
		holder.nickName.setText(item.getUsername());
		// A sex value of 1 picks the male icon; any other value, including 0, shows the female
		// one.
		holder.nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						item.getSex() == 1 ? R.drawable.ic_male : R.drawable.ic_female,
								0);
		Spannable span = SmileUtils.getSmiledText(parent.getContext(), item.getContent());
		holder.comment.setText(span, TextView.BufferType.SPANNABLE);
		// getCreateAt() is in seconds; multiplying by 1000L as a long gives milliseconds without int
		// overflow, e.g. 1500000000 becomes 1500000000000.
		holder.time.setText(DateUtil.format(item.getCreateAt() * 1000L,
				"HH:mm"));
		// Both branches set visibility because a recycled row may come from the last position;
		// e.g. with 5 items only position 4 hides its divider.
		if (position == items.size() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class CommentViewHolder {
		ImageView avatar;
		TextView nickName;
		TextView comment;
		TextView time;
		View divider;
	}

}
