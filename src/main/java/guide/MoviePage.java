/*
 * Builds the guide's film page as a grid through the base class's createGridView. Each grid cell
 * is drawn from a Movie: its name, its poster loaded by the image loader with the shared loading
 * options, and a tick shown only when the cell is picked.
 */
package guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Movie;
import cn.elvevan.moviedate.utils.Constants;
import image.ImageManager;

/**
 * Guide page of the hot films: poster and name, the picked ones marked.
 */
public class MoviePage extends GuidePage {

	public MoviePage(Context context, GuideStepListener listener) {
		super(context, listener);
	}

	@Override
	public View createView(ArrayList data) {
		return createGridView(R.layout.frag_recentlywanttoseethefilm, R.string.recetly_see_film_tip, data);
	}

	@Override
	protected View getItemView(Object item, boolean selected, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is, and only a null one is inflated. Every field below
		// is therefore set again on each call, the tick included.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.holder_recentlyfilm, null);
		}
		Movie movie = (Movie) item;
		((TextView) convertView.findViewById(R.id.tvMovieName)).setText(movie.getFilmName());
		ImageLoader.getInstance().displayImage(movie.getPoster(), (ImageView) convertView.findViewById(R.id.ivMovie),
				ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
		convertView.findViewById(R.id.ivSelected).setVisibility(selected ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
