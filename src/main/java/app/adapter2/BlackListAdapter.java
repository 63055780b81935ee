/*
 * Binds each blacklist entry to a list row showing avatar, name with a gender icon and the time
 * the user was blocked. getView inflates the row layout once, caches its three views in a
 * BlackListHolder stored as the view's tag, and on every call refills those cached views, so
 * scrolling reuses rows without repeated view lookups.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.BaseEntryAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.util.DateUtil;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.BlackList;
import cn.elvevan.moviedate.utils.Constants;

import image.ImageManager;

import java.util.List;

/**
 * 黑名单
 * 
 */
public class BlackListAdapter extends BaseEntryAdapter {

	public BlackListAdapter(List items) {
		super(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlackListHolder holder;
		if (convertView == null) {
			holder = new BlackListHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.holder_love, null);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.ivAvatar);
			holder.nickname = (TextView) convertView
					.findViewById(R.id.tvNickName);
			holder.labelView = (TextView) convertView.findViewById(R.id.tvLbl);
			convertView.setTag(holder);
		} else {
			holder = (BlackListHolder) convertView.getTag();
		}
		// Items are cast to BlackList, so the list passed in must hold only that type.
		BlackList item = (BlackList) items.get(position);
		ImageLoader.getInstance().displayImage(item.getPic(),
				holder.avatarView, ImageManager.getInstance(Constants.FOLDER_IMAGE)
						.getLoadingOptions());
		holder.nickname.setText(item.getUsername());
		// A sex value of 1 picks the male icon; any other value, including 0, falls back to the
		// female icon.
		int resId = item.getSex() == 1 ? R.drawable.ic_male : R.drawable.ic_female;
		holder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId,
				0);
		holder.labelView.setText("拉黑时间：" + DateUtil.format(item.getCreateTimeMillis(),
						"yyyy-MM-dd HH:mm"));
		return convertView;
	}

	static class BlackListHolder {
		ImageView avatarView;
		TextView nickname;
		TextView labelView;
	}
}
