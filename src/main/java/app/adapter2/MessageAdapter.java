/*
 * Binds message-category rows into the push-message row layout, inflating each row view once and
 * reusing it through a holder kept in the view tag. The row's type string picks the icon and the
 * unread count. Five push categories get a bundled drawable and a count from
 * MessageType.countMessages. Any other type is treated as a chat conversation id, whose avatar
 * comes from the image loader and whose count is that conversation's unread total. Content,
 * nickname, time, divider and background are then set for every row.
 */
package app.adapter2;

import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adapter.BaseEntryAdapter;
import app.util.DateUtil;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.MessageType;
import cn.elvevan.moviedate.utils.Constants;
import cn.elvevan.moviedate.utils.SmileUtils;
import com.chat.ChatManager;
import image.ImageManager;

import com.simpleview.image.CircleImageView;

import java.util.List;

/**
 * 消息类型列表适配器
 * 
 */
public class MessageAdapter extends BaseEntryAdapter {

	public MessageAdapter(List dataList) {
		super(dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageHolder holder = null;

		// A null convertView means no recycled row is available, so a holder is built to cache the
		// child views and later binds skip findViewById.
		if (convertView == null) {
			holder = new MessageHolder();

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

			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}

		MessageType entity = (MessageType) items.get(position);
		int count = 0;
		String type = entity.getType();
		if(TextUtils.equals(type, Constants.PUSH_STATE_PRAISE)){
			holder.avatar.setImageResource(R.drawable.ic_msg_praise);
			count = entity.countMessages(parent.getContext());
		}else if(TextUtils.equals(type, Constants.PUSH_STATE_IVITE)){
			holder.avatar.setImageResource(R.drawable.ic_msg_ivite);
			count = entity.countMessages(parent.getContext());
		}else if(TextUtils.equals(type, Constants.PUSH_STATE_BOTTLE)){
			holder.avatar.setImageResource(R.drawable.ic_msg_drift_bottle);
			count = entity.countMessages(parent.getContext());
		}else if(TextUtils.equals(type, Constants.PUSH_STATE_RESPONSE)){
			holder.avatar.setImageResource(R.drawable.ic_msg_comment);
			count = entity.countMessages(parent.getContext());
		}else if(TextUtils.equals(type, Constants.PUSH_STATE_SYS)){
			holder.avatar.setImageResource(R.drawable.ic_msg_sys_help);
			count = entity.countMessages(parent.getContext());
		}else{
			// Types outside the five push categories reach here and are used as a conversation id
			// below; CUSTOMER_ID gets a fixed avatar URL instead of the entity's picture.
			if(Constants.CUSTOMER_ID.equals(type)){
				// 官方小助手账号使用固定头像
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("http://cdn.example/icon.jpg", holder.avatar,
						ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
			}else{
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(entity.getPic(), holder.avatar,
						ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
			}
			
			count = ChatManager.getInstance().getConversation(type).getUnreadMsgCount();
		}

		// A count of zero or less hides the badge with INVISIBLE, which keeps its space so the row
		// layout does not shift between read and unread rows.
		if (count > 0) {
			holder.count.setText(String.valueOf(count));
			holder.count.setVisibility(View.VISIBLE);
		} else {
			holder.count.setVisibility(View.INVISIBLE);
		}

		// Content is run through SmileUtils so emoticon codes become image spans before being
		// shown as spannable text.
		Spannable span = SmileUtils.getSmiledText(parent.getContext(), entity.getContent());

		holder.comment.setText(span, TextView.BufferType.SPANNABLE);
		// The CUSTOMER_ID row shows a fixed nickname in place of the entity's username.
		if(Constants.CUSTOMER_ID.equals(type)){
			holder.nickname.setText("晨光官方小助手");
		}else{
			holder.nickname.setText(entity.getUsername());
		}
		holder.time.setText(DateUtil.formatTime(entity.getTime()));
		// The divider and the background are set in both branches because a recycled view keeps
		// the previous row's state; with four rows only position 3 hides the divider and gets the
		// bottom-rounded selector.
		if (position == this.getCount() - 1) {
			holder.line.setVisibility(View.INVISIBLE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		if (position == this.getCount() - 1) {
			holder.container.setBackgroundResource(R.drawable.bottom_left_right_selector);
		} else {
			holder.container.setBackgroundResource(R.drawable.list_white_selector);
		}

		return convertView;
	}

	static class MessageHolder {
		CircleImageView avatar;
		TextView nickname;
		TextView time;
		TextView comment;
		TextView count;
		View line;
		View container;
	}
}
