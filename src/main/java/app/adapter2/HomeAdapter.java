/*
 * Drives a mixed home feed with three kinds of row: film appointments, a film's fans, and a set of
 * recommended films. getItemViewType maps each Home item's type code to a view type, so the list
 * recycles only rows of the same kind. getView inflates a row and wires its holder once, and it
 * calls the matching bind method for both new and recycled rows. Clickable views receive the
 * shared click listener when the row is inflated, and the bind methods put the bound model in
 * their tag, so the listener can tell which item was tapped.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapter.BaseEntryAdapter;
import app.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Fans;
import cn.elvevan.moviedate.model.FilmAppointment;
import cn.elvevan.moviedate.model.FilmHomeRecoment;
import cn.elvevan.moviedate.model.FilmRecoment;
import cn.elvevan.moviedate.model.Home;
import cn.elvevan.moviedate.model.HomeRecoment;
import cn.elvevan.moviedate.utils.Constants;
import image.ImageManager;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseEntryAdapter {

	/**
	 * These row kinds are used as view-type indices. They must stay within 0 to 2 to match
	 * getViewTypeCount, because the list uses them to pick a recycle pool.
	 */
	private final int typeAppointment = 0;
	private final int typeFans = 1;
	private final int typeRecommend = 2;

	private DisplayImageOptions imageOptions = null;

	private View.OnClickListener clickListener;
	private String addImageUrl;

	public HomeAdapter(List entries) {
		super(entries);
		// Fetched once here and shared by every image load in the bind methods.
		imageOptions = ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions();
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns for known items.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {

		// Stays -1 when the item's code matches none of the three home type constants.
		int result = -1;
		// Every item must be a Home so its type can be read. The bind methods later cast the same
		// item to FilmAppointment, HomeRecoment or FilmHomeRecoment, so it must be castable to
		// both.
		int type = ((Home) this.items.get(position)).getType();

		if (type == Constants.HOME_TYPE_DATING) {
			result = typeAppointment;
		} else if (type == Constants.HOME_TYPE_FANS_RECOMMEND) {
			result = typeFans;
		} else if (type == Constants.HOME_TYPE_FILM_RECOMMEND) {
			result = typeRecommend;
		}
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The list only hands back a convertView of the same view type, which is why the holder
		// casts in the recycle branch hold.
		int type = this.getItemViewType(position);
		
		if (convertView == null) {
			if (type == typeAppointment) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.holder_filmappointment, null);
				AppointmentHolder holder = new AppointmentHolder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
				holder.poster = (ImageView) convertView.findViewById(R.id.loContainer);
				holder.movieName = (TextView) convertView.findViewById(R.id.tvMovieName);
				holder.time = (TextView) convertView.findViewById(R.id.tvTime);
				holder.place = (TextView) convertView.findViewById(R.id.tvPlace);
				holder.birthday = (TextView) convertView.findViewById(R.id.tvBirthday);
				holder.label = (TextView) convertView.findViewById(R.id.tvLbl);
				holder.nickName = (TextView) convertView.findViewById(R.id.tvNickName);
				holder.praise = (TextView) convertView.findViewById(R.id.tvPraise);
				holder.state = (ImageView) convertView.findViewById(R.id.tvState);
				holder.addButton = (ImageView) convertView.findViewById(R.id.ivAdd);
				holder.registration = (TextView) convertView.findViewById(R.id.tvRegistration);
				// The listener is read only when a row is created, so setClickListener must be
				// called before the list first draws. A later change does not reach rows that are
				// already inflated.
				holder.registration.setOnClickListener(this.getClickListener());
				holder.addButton.setOnClickListener(this.getClickListener());
				holder.avatar.setOnClickListener(this.getClickListener());
				convertView.setTag(holder);
				
				// Each creation branch binds as well as the recycle branch, so a new row also
				// shows its data on first display.
				bindAppointment(holder, position);
				
			} else if (type == typeFans) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.holder_film_fans, null);
				FansHolder holder = new FansHolder();
				holder.title = (TextView) convertView.findViewById(R.id.tvMovieName);
				holder.layoutFans1 = (FrameLayout) convertView.findViewById(R.id.lo1);
				holder.layoutFans2 = (FrameLayout) convertView.findViewById(R.id.lo2);
				holder.layoutFans3 = (FrameLayout) convertView.findViewById(R.id.lo3);
				holder.fanAvatar1 = (ImageView) convertView.findViewById(R.id.ivEditStyle);
				holder.fanAvatar2 = (ImageView) convertView.findViewById(R.id.ivEditActor);
				holder.fanAvatar3 = (ImageView) convertView.findViewById(R.id.ivEditDirector);
				holder.fansCount = (TextView) convertView.findViewById(R.id.tvMovieFans);
				// fansCount and the three avatar frames share the listener; bindFans tags them
				// with the HomeRecoment and the individual Fans.
				holder.fansCount.setOnClickListener(this.getClickListener());
				holder.layoutFans1.setOnClickListener(this.getClickListener());
				holder.layoutFans2.setOnClickListener(this.getClickListener());
				holder.layoutFans3.setOnClickListener(this.getClickListener());
				convertView.setTag(holder);
				bindFans(holder, position);
			} else if (type == typeRecommend) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.holder_film_recomend, null);
				FilmRecommendHolder holder = new FilmRecommendHolder();
				holder.layoutFilm1 = (LinearLayout) convertView.findViewById(R.id.loFilm1);
				holder.layoutFilm2 = (LinearLayout) convertView.findViewById(R.id.loFilm2);
				holder.layoutFilm3 = (LinearLayout) convertView.findViewById(R.id.loFilm3);
				holder.poster1 = (ImageView) convertView.findViewById(R.id.iv1);
				holder.poster2 = (ImageView) convertView.findViewById(R.id.iv2);
				holder.poster3 = (ImageView) convertView.findViewById(R.id.iv3);
				holder.title1 = (TextView) convertView.findViewById(R.id.tv1);
				holder.title2 = (TextView) convertView.findViewById(R.id.tv2);
				holder.title3 = (TextView) convertView.findViewById(R.id.tv3);
				holder.moreButton = (TextView) convertView.findViewById(R.id.tvMore);
				// bindRecommend gives moreButton no tag, so the listener has to tell it apart by
				// the view itself; the three film layouts carry their FilmRecoment.
				holder.moreButton.setOnClickListener(this.getClickListener());
				holder.layoutFilm1.setOnClickListener(this.getClickListener());
				holder.layoutFilm2.setOnClickListener(this.getClickListener());
				holder.layoutFilm3.setOnClickListener(this.getClickListener());
				convertView.setTag(holder);
				bindRecommend(holder, position);
			}
		} else {
			if (type == typeAppointment) {
				AppointmentHolder holder = (AppointmentHolder) convertView.getTag();
				bindAppointment(holder, position);
			} else if (type == typeFans) {
				FansHolder holder = (FansHolder) convertView.getTag();
				bindFans(holder, position);
			} else if (type == typeRecommend) {
				FilmRecommendHolder holder = (FilmRecommendHolder) convertView.getTag();
				bindRecommend(holder, position);
			}
		}
		return convertView;
	}

	private void bindAppointment(AppointmentHolder holder, int pos) {

		FilmAppointment filmDate = (FilmAppointment)this.items.get(pos);
		// Clears the recycled poster first, so the previous appointment's image does not linger
		// while the new one loads.
		holder.poster.setImageBitmap(null);
		ImageLoader.getInstance().displayImage(filmDate.getPoster(), holder.poster, imageOptions);
		holder.movieName.setText(filmDate.getFilmName());
		// The dating time is in seconds; times 1000 gives milliseconds for DateUtil, formatted as
		// month.day hour:minute.
		holder.time.setText(DateUtil.format(
				filmDate.getDatingTime() * 1000L, "MM.dd HH:mm"));
		holder.place.setText(filmDate.getCinemaName());
		// Lets the click listener read which appointment's avatar was tapped.
		holder.avatar.setTag(filmDate);
		
		ImageLoader.getInstance().displayImage(filmDate.getPic(),
				holder.avatar, imageOptions);
		
		holder.nickName.setText(filmDate.getUsername());
		
		// Sex 1 shows the male icon; every other value shows the female icon.
		int genderIcon = filmDate.getSex() == 1 ? R.drawable.ic_male
				: R.drawable.ic_female;

		holder.nickName.setCompoundDrawablesWithIntrinsicBounds(
				0, 0, genderIcon, 0);

		StringBuilder desc = new StringBuilder();
		// The same seconds value is scaled twice, so age and sign describe one moment, giving text
		// like "25岁 / 170cm / " plus the sign.
		desc.append(DateUtil.getAge(filmDate.getBirthday() * 1000L))
				.append("岁 / ")
				.append(filmDate.getStature())
				.append("cm")
				.append(" / ")
				.append(DateUtil.getConstellation(filmDate.getBirthday() * 1000L));

		holder.birthday.setText(desc.toString());
		
		// Only the first row shows the add button, loaded from addImageUrl; every
		// other row hides it so recycled views do not keep it.
		if (pos == 0){
			ImageLoader.getInstance().displayImage(this.getAddImageUrl(), holder.addButton, imageOptions);
			holder.addButton.setVisibility(View.VISIBLE);
		}else{
			holder.addButton.setVisibility(View.GONE);
		}

		holder.label.setText(filmDate.getTargetText() + " / " + filmDate.getCostTypeText());
		holder.praise.setText(String.valueOf(filmDate.getLikeCount()));

		// Both branches set the text and the background, so a recycled row that showed an applied
		// appointment is restyled for one that is not applied.
		if (filmDate.isApplied()) {
			holder.registration.setText(R.string.had_registration);
			holder.registration
					.setBackgroundResource(R.drawable.bg_dating_had_register_selector);
		} else {
			holder.registration.setText(R.string.registration);
			holder.registration
					.setBackgroundResource(R.drawable.bg_dating_register_selector);
		}

		// The registration button carries the appointment, so the listener can tell which one was
		// tapped.
		holder.registration.setTag(filmDate);
	}

	private void bindFans(FansHolder holder, int position) {
		
		HomeRecoment filmFans = (HomeRecoment)items.get(position);
		// The movie name is wrapped in 《 》 title marks.
		holder.title.setText("《 " + filmFans.getMovieName() + " 》");
		// fansCount carries the whole HomeRecoment, so its click can read that row's movie and fan
		// list.
		holder.fansCount.setTag(filmFans);
		
		ArrayList<Fans> fans = filmFans.getFans();
		
		// Only the first three fans are shown; five fans, for example, fill the slots from indexes
		// 0, 1 and 2 and the rest are ignored. Each branch sets the visibility of all three slots,
		// so a recycled row never keeps avatars from a row that had more fans.
		if (fans.size() >= 3){
			Fans fan1 = fans.get(0);
			holder.layoutFans1.setVisibility(View.VISIBLE);
			holder.layoutFans1.setTag(fan1);
			ImageLoader.getInstance().displayImage(fan1.getPic(), holder.fanAvatar1, imageOptions);
			
			Fans fan2 = fans.get(1);
			holder.layoutFans2.setVisibility(View.VISIBLE);
			holder.layoutFans2.setTag(fan2);
			ImageLoader.getInstance().displayImage(fan2.getPic(), holder.fanAvatar2, imageOptions);

			Fans fan3 = fans.get(2);
			holder.layoutFans3.setVisibility(View.VISIBLE);
			holder.layoutFans3.setTag(fan3);
			ImageLoader.getInstance().displayImage(fan3.getPic(), holder.fanAvatar3, imageOptions);
		}else if (fans.size() == 2){
			Fans fan1 = fans.get(0);
			holder.layoutFans1.setVisibility(View.VISIBLE);
			holder.layoutFans1.setTag(fan1);
			ImageLoader.getInstance().displayImage(fan1.getPic(), holder.fanAvatar1, imageOptions);
			
			Fans fan2 = fans.get(1);
			holder.layoutFans2.setVisibility(View.VISIBLE);
			holder.layoutFans2.setTag(fan2);
			ImageLoader.getInstance().displayImage(fan2.getPic(), holder.fanAvatar2, imageOptions);
			
			holder.layoutFans3.setVisibility(View.GONE);
		}else if (fans.size() == 1){
			Fans fan1 = fans.get(0);
			holder.layoutFans1.setVisibility(View.VISIBLE);
			holder.layoutFans1.setTag(fan1);
			ImageLoader.getInstance().displayImage(fan1.getPic(), holder.fanAvatar1, imageOptions);
			
			holder.layoutFans2.setVisibility(View.GONE);
			holder.layoutFans3.setVisibility(View.GONE);
		}else{
			holder.layoutFans1.setVisibility(View.GONE);
			holder.layoutFans2.setVisibility(View.GONE);
			holder.layoutFans3.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills the three film slots only when at least three films are present; with fewer, the
	 * slots are hidden, so a recycled row shows none of its previous titles and posters.
	 */
	private void bindRecommend(FilmRecommendHolder holder, int position) {
		
		FilmHomeRecoment recomendFilm = (FilmHomeRecoment)items.get(position);
		List<FilmRecoment> recommendFilms = recomendFilm.getFilmRecoments();
		int slots = recommendFilms.size() >= 3 ? View.VISIBLE : View.GONE;
		holder.layoutFilm1.setVisibility(slots);
		holder.layoutFilm2.setVisibility(slots);
		holder.layoutFilm3.setVisibility(slots);
		
		// Only films 0 to 2 are used; any film after the third is ignored.
		if (recommendFilms.size() >= 3){
			
			FilmRecoment film1 = recommendFilms.get(0);
			// Each film layout's tag lets the click listener read which recommended film was
			// tapped.
			holder.layoutFilm1.setTag(film1);
			holder.title1.setText(film1.getTitle());
			
			ImageLoader.getInstance().displayImage(film1.getImageUrl(), holder.poster1, imageOptions);
			
			FilmRecoment film2 = recommendFilms.get(1);
			holder.layoutFilm2.setTag(film2);
			holder.title2.setText(film2.getTitle());
			
			ImageLoader.getInstance().displayImage(film2.getImageUrl(), holder.poster2, imageOptions);
			
			FilmRecoment film3 = recommendFilms.get(2);
			holder.layoutFilm3.setTag(film3);
			holder.title3.setText(film3.getTitle());
			
			ImageLoader.getInstance().displayImage(film3.getImageUrl(), holder.poster3, imageOptions);
		}
	}
	
	/**
	 * Cached subviews of an appointment row, stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	static class AppointmentHolder {
		ImageView avatar;
		ImageView poster;
		TextView registration;
		TextView nickName;
		TextView movieName;
		TextView time;
		TextView place;
		TextView birthday;
		TextView label;
		TextView praise;
		ImageView state;
		ImageView addButton;
	}
	
	//film recommend
	static class FilmRecommendHolder{
		TextView title1;
		TextView title2;
		TextView title3;
		
		ImageView poster1;
		ImageView poster2;
		ImageView poster3;
		
		LinearLayout layoutFilm1;
		LinearLayout layoutFilm2;
		LinearLayout layoutFilm3;
		
		TextView moreButton;
	}

	static class FansHolder {
		TextView title;
		TextView fansCount;
		FrameLayout layoutFans1;
		FrameLayout layoutFans2;
		FrameLayout layoutFans3;
		ImageView fanAvatar1;
		ImageView fanAvatar2;
		ImageView fanAvatar3;
	}

	/**
	 * getView reads this each time it inflates a new row.
	 */
	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Holds an image URL for the add button in row 0.
	 */
	public String getAddImageUrl() {
		return addImageUrl;
	}

	/**
	 * Read on every bind of row 0, so a new URL takes effect the next time that row is drawn.
	 */
	public void setAddImageUrl(String addImageUrl) {
		this.addImageUrl = addImageUrl;
	}
}
