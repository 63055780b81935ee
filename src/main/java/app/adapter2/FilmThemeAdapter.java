/*
 * Lists FilmRecoment themes as rows, each with an image and a title. The image loading options are
 * fetched once in the constructor and reused for every row, not fetched on each getView. Row
 * subviews are cached in a FilmThemeHolder tag, so recycled views skip findViewById and only
 * rebind the image URL and title.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.BaseEntryAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.FilmRecoment;
import cn.elvevan.moviedate.utils.Constants;
import image.ImageManager;

import java.util.ArrayList;

public class FilmThemeAdapter extends BaseEntryAdapter {

	private DisplayImageOptions imageOptions = null;
	
	public FilmThemeAdapter(ArrayList entries) {
		super(entries);
		imageOptions = ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FilmThemeHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_films, null);
			holder = new FilmThemeHolder();
			holder.flag = (ImageView)convertView.findViewById(R.id.ivFlag);
			holder.theme = (TextView)convertView.findViewById(R.id.tvTheme);
			convertView.setTag(holder);
		} else {
			holder = (FilmThemeHolder) convertView.getTag();
		}

		FilmRecoment film = (FilmRecoment) this.items.get(position);
		// Uses the options captured in the constructor, so every row shares the same loading
		// settings.
		ImageLoader.getInstance().displayImage(film.getImageUrl(), holder.flag, this.imageOptions);
		
		holder.theme.setText(film.getTitle());
		
		return convertView;
	}

	static class FilmThemeHolder {
		ImageView flag;
		TextView theme;
	}
}
