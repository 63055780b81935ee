/*
 * Binds FilmAppointment items into rows showing the film poster, showtime, cinema, the poster's
 * avatar and nickname, and an age, height and star-sign line. The mode field picks between two
 * layouts. The full row adds a button on the first row, a label, a like count and a register
 * button. MODE_SUMMARY hides those and shows a state icon only for appointments already applied
 * to. The avatar, add and register views share one listener, and the avatar and register views
 * carry the row's FilmAppointment as their tag.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.BaseEntryAdapter;
import app.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.FilmAppointment;
import cn.elvevan.moviedate.utils.Constants;
import image.ImageManager;

import java.util.List;

public class FilmAppointmentAdapter extends BaseEntryAdapter {

	/**
	 * Any other mode value, including the default 0 left by the one-argument constructor, gives
	 * the full row.
	 */
	public static final int MODE_SUMMARY = 0x1;
	private int mode;
	/**
	 * When false, the add button stays hidden even on the first row.
	 */
	private boolean showAddButton = true;
	private DisplayImageOptions imageOptions;
	private View.OnClickListener clickListener;
	private String addImageUrl;

	public FilmAppointmentAdapter(List items) {
		super(items);
		imageOptions = ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions();
	}
	
	public FilmAppointmentAdapter(List items, int mode) {
		super(items);
		this.mode = mode;
		imageOptions = ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilmAppointmentViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.holder_filmappointment, null);
			holder = new FilmAppointmentViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
			holder.poster = (ImageView) convertView.findViewById(R.id.loContainer);
			holder.movieName = (TextView) convertView.findViewById(R.id.tvMovieName);
			holder.time = (TextView) convertView.findViewById(R.id.tvTime);
			holder.place = (TextView) convertView.findViewById(R.id.tvPlace);
			holder.birthday = (TextView) convertView.findViewById(R.id.tvBirthday);
			holder.label = (TextView) convertView.findViewById(R.id.tvLbl);
			holder.nickName = (TextView) convertView.findViewById(R.id.tvNickName);
			holder.praise = (TextView) convertView.findViewById(R.id.tvPraise);
			holder.stateView = (ImageView) convertView.findViewById(R.id.tvState);
			holder.addView = (ImageView) convertView.findViewById(R.id.ivAdd);
			holder.registration = (TextView) convertView.findViewById(R.id.tvRegistration);
			// getClickListener() is read only here, when a row is inflated. setClickListener must
			// therefore be called before the list first draws, since rows built earlier keep
			// whatever listener, possibly null, was set then.
			holder.registration.setOnClickListener(getClickListener());
			holder.addView.setOnClickListener(getClickListener());
			holder.avatar.setOnClickListener(getClickListener());
			convertView.setTag(holder);
		} else {
			holder = (FilmAppointmentViewHolder) convertView.getTag();
		}
		final FilmAppointment detail = (FilmAppointment) items.get(position);
		// Clears any bitmap left from a recycled row before the loader sets this item's poster.
		holder.poster.setImageBitmap(null);
		ImageLoader.getInstance().displayImage(detail.getPoster(), holder.poster, imageOptions);

		holder.movieName.setText(detail.getFilmName());
		holder.time.setText(DateUtil.format(detail.getDatingTime() * 1000L,
				"MM.dd HH:mm"));
		holder.place.setText(detail.getCinemaName());
		holder.avatar.setTag(detail);
		ImageLoader.getInstance().displayImage(detail.getPic(), holder.avatar, imageOptions);
		holder.nickName.setText(detail.getUsername());
		holder.nickName
				.setCompoundDrawablesWithIntrinsicBounds(
						0,
						0,
						detail.getSex() == 1 ? R.drawable.ic_male
								: R.drawable.ic_female, 0);
		StringBuilder sb = new StringBuilder();
		// Produces a line such as "25岁 / 170cm / " followed by the star sign; age and star sign
		// both come from the birthday, scaled from seconds to milliseconds.
		sb.append(DateUtil.getAge(detail.getBirthday() * 1000L)).append("岁 / ")
				.append(detail.getStature()).append("cm").append(" / ")
				.append(DateUtil.getConstellation(detail.getBirthday() * 1000L));
		holder.birthday.setText(sb.toString());
		if (mode != MODE_SUMMARY) {
			// Only position 0 can show the add button, and its image comes from addImageUrl as it
			// stands when that row binds.
			if (position == 0 && showAddButton) {
				ImageLoader.getInstance().displayImage(getAddImageUrl(), holder.addView, imageOptions);
				holder.addView.setVisibility(View.VISIBLE);
			} else {
				holder.addView.setVisibility(View.GONE);
			}
			holder.label.setText(detail.getTargetText() + " / " + detail.getCostTypeText());
			holder.praise.setText(String.valueOf(detail.getLikeCount()));
			// Text and background are both switched in each branch, so a row recycled from an
			// applied item is fully reset.
			if (detail.isApplied()) {
				holder.registration.setText(R.string.had_registration);
				holder.registration
						.setBackgroundResource(R.drawable.bg_dating_had_register_selector);
			} else {
				holder.registration.setText(R.string.registration);
				holder.registration.setBackgroundResource(R.drawable.bg_dating_register_selector);
			}
			holder.registration.setTag(detail);
		} else {
			// Hiding is enough because mode is set only in a constructor, so a summary adapter
			// never needs these views shown again.
			holder.praise.setVisibility(View.GONE);
			holder.label.setVisibility(View.GONE);
			holder.registration.setVisibility(View.GONE);
			if (detail.isApplied()){
				holder.stateView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE, unlike GONE, keeps the icon's space in the layout.
				holder.stateView.setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public String getAddImageUrl() {
		return addImageUrl;
	}

	public void setAddImageUrl(String addImageUrl) {
		this.addImageUrl = addImageUrl;
	}

	public boolean isShowAddButton() {
		return showAddButton;
	}

	public void setShowAddButton(boolean showAddButton) {
		this.showAddButton = showAddButton;
	}

	static class FilmAppointmentViewHolder {
		ImageView avatar;
		ImageView poster;
		ImageView stateView;
		ImageView addView;
		TextView movieName;
		TextView time;
		TextView place;
		TextView birthday;
		TextView label;
		TextView nickName;
		TextView praise;
		TextView registration;
	}

}
