/*
 * Binds registrant rows: avatar, nickname with a gender icon, a line of age, height and
 * constellation, and a marker for selected registrants. The select and chat buttons share one
 * listener and carry the registrant in their tags. setHideSelect lets the owner hide the select
 * button on later binds.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.BaseEntryAdapter;
import app.util.DateUtil;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Registrater;
import cn.elvevan.moviedate.utils.Constants;
import image.ImageManager;

import java.util.List;

public class RegistrationAdapter extends BaseEntryAdapter {

	public RegistrationAdapter(List datalist, OnClickListener clickListener) {
		super(datalist);
		this.clickListener = clickListener;
	}

	private OnClickListener clickListener;
	private boolean hideSelect = false;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RegistrationHolder holder = null;

		if (convertView == null) {
			holder = new RegistrationHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.holder_registrationmanager, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.selected = (ImageView) convertView.findViewById(R.id.ivSelected);
			holder.nickname = (TextView) convertView.findViewById(R.id.tvNickName);
			holder.birthday = (TextView) convertView.findViewById(R.id.tvBirthday);
			holder.select = (TextView) convertView.findViewById(R.id.tvSelect);
			holder.chat = (TextView) convertView.findViewById(R.id.tvChat);
			// Both buttons get the same listener once at inflation; the handler receives the
			// clicked view and can read the registrant from its tag, which is set on every bind
			// below.
			if (clickListener != null) {
				holder.select.setOnClickListener(clickListener);
				holder.chat.setOnClickListener(clickListener);
			}
			convertView.setTag(holder);
		} else {
			holder = (RegistrationHolder) convertView.getTag();
		}

		Registrater entity = (Registrater) items.get(position);

		holder.select.setTag(entity);
		holder.chat.setTag(entity);

		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(entity.getPic(), holder.avatar,
				ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
		holder.nickname.setText(entity.getUsername());
		// A gender of 1 picks the male icon and any other value the female icon, drawn to the
		// right of the nickname.
		int drawableId = entity.getGender() == 1 ? R.drawable.ic_male : R.drawable.ic_female;
		holder.nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
		StringBuilder sb = new StringBuilder();
		// The birthday is scaled by 1000L, so the product is a long: 631152000 becomes
		// 631152000000, which would overflow an int. The line reads age with the 岁 suffix, height
		// in cm and constellation, separated by slashes.
		sb.append(DateUtil.getAge(entity.getBirthday() * 1000L)).append("岁").append(" / ").append(entity.getHeight()).append("cm")
				.append(" / ").append(DateUtil.getConstellation(entity.getBirthday() * 1000L));
		holder.birthday.setText(sb.toString());

		// Status 1 shows the selected marker; other values remove it with GONE.
		if (entity.getStatus() == 1) {
			holder.selected.setVisibility(View.VISIBLE);
		} else {
			holder.selected.setVisibility(View.GONE);
		}

		if (hideSelect) {
			holder.select.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class RegistrationHolder {
		ImageView avatar;
		TextView nickname;
		TextView birthday;
		TextView select;
		TextView chat;
		ImageView selected;
	}

	/**
	 * Rows already on screen change only when they are rebound, so a caller needs the list
	 * refreshed after setting this.
	 */
	public void setHideSelect(boolean hideSelect) {
		this.hideSelect = hideSelect;
	}
}
