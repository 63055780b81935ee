/*
 * Binds FilmAppointment entries into rows showing a user's avatar, nickname with a gender icon,
 * like count, and an age / height / sign line built from the birthday. Each row view is inflated
 * once and its subviews are cached in a CityFansHolder tag, so recycled rows only rebind data. The
 * showMovieHint flag, fixed at construction, decides whether the film line is filled or hidden.
 */
package app.adapter2;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adapter.BaseEntryAdapter;
import app.util.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.FilmAppointment;
import cn.elvevan.moviedate.utils.Constants;
import image.ImageManager;

import com.simpleview.image.CircleImageView;

import java.util.List;

public class CityFansAdapter extends BaseEntryAdapter {

	/**
	 * Stays false with the one-argument constructor, which makes every row hide its film line.
	 */
	private boolean showMovieHint;
	
	public CityFansAdapter(List entries) {
		super(entries);
	}
	
	public CityFansAdapter(List entries, boolean showMovieHint) {
		super(entries);
		this.showMovieHint = showMovieHint;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CityFansHolder holder = null;

		if (convertView == null) {
			holder = new CityFansHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.holder_city_fans, null);
			holder.avatar = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
			holder.nickName = (TextView) convertView.findViewById(R.id.tvNickName);
			holder.movieName = (TextView) convertView.findViewById(R.id.tvMovieName);
			holder.label = (TextView) convertView.findViewById(R.id.tvLbl);
			holder.count = (TextView) convertView.findViewById(R.id.tvCount);
			convertView.setTag(holder);
		} else {
			holder = (CityFansHolder) convertView.getTag();
		}

		FilmAppointment fan = (FilmAppointment) this.items.get(position);

		ImageLoader.getInstance().displayImage(fan.getPic(), holder.avatar, ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
		holder.nickName.setText(fan.getUsername());
		
		// Sex 1 selects the male icon; any other value, including 0 or an unknown code, gets the
		// female icon.
		int genderIcon = fan.getSex() == 1 ? R.drawable.ic_male : R.drawable.ic_female;
		holder.nickName.setCompoundDrawablesWithIntrinsicBounds(0, 0, genderIcon, 0);
		
		if(showMovieHint){
			
			String movie = fan.getFilmName();
			
			// An empty name or the literal text "null" shows a fixed prompt; any other value is
			// put into the want_to_visit_film string, which is then parsed as HTML.
			if("".equals(movie) || "null".equals(movie)){
				holder.movieName.setText("为我推荐一部电影呗");
			}else{
				holder.movieName.setText(Html.fromHtml(String.format(parent.getContext().getString(R.string.want_to_visit_film), fan.getFilmName())));
			}
			
		}else{
			holder.movieName.setVisibility(View.GONE);
		}
		
		holder.count.setText(String.valueOf(fan.getLikeCount()));
		
		// The birthday is in seconds and DateUtil takes milliseconds, e.g. 600000000 becomes
		// 600000000000; the 1000L literal makes the product long, so a large seconds value does
		// not overflow int.
		long time = fan.getBirthday() * 1000L;
		
		StringBuilder desc = new StringBuilder();
		// Age and sign come from the same millisecond time, giving text like "25岁 / 170cm / "
		// followed by the sign.
		desc.append(DateUtil.getAge(time)).append("岁")
				.append(" / ").append(fan.getStature()).append("cm")
				.append(" / ").append(DateUtil.getConstellation(time));

		holder.label.setText(desc.toString());

		return convertView;
	}

	static class CityFansHolder {
		CircleImageView avatar;
		TextView nickName;
		TextView movieName;
		TextView label;
		TextView count;
	}
}
