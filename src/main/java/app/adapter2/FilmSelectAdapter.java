/*
 * Shows movie posters, each with a flag marking whether its Movie is checked. getView draws the
 * flag from Movie.isChecked. select is called with a tapped row and toggles that state, then
 * updates the flag directly on that view. The adapter remembers the last tapped view so that
 * view's flag can be hidden when another row is picked.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import adapter.BaseEntryAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Movie;
import cn.elvevan.moviedate.utils.Constants;
import image.ImageManager;

import java.util.List;

public class FilmSelectAdapter extends BaseEntryAdapter {

	private View selectedView; //上一次选择的项
	
	public FilmSelectAdapter(List entries) {
		super(entries);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FilmSelectHolder holder = null;

		if (convertView == null) {
			holder = new FilmSelectHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.holder_filmselect, null);
			
			holder.poster = (ImageView) convertView.findViewById(R.id.ivMovie);
			holder.flag = (ImageView) convertView.findViewById(R.id.ivFlag);
			convertView.setTag(holder);
		} else {
			holder = (FilmSelectHolder) convertView.getTag();
		}

		Movie film = (Movie) this.items.get(position);

		ImageLoader.getInstance().displayImage(film.getPoster(), holder.poster, ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions());
		
		holder.flag.setVisibility(film.isChecked() ? View.VISIBLE : View.GONE);

		return convertView;
	}
	
	/**
	 * The view must be a row built by getView, because it is stored and its tag is later cast to
	 * FilmSelectHolder. Tapping the same row twice checks and then unchecks it; the previous-row
	 * branch is skipped because selectedView equals view.
	 */
	public void select(View view, Movie movie){

		ImageView selectedFlag = (ImageView)view.findViewById(R.id.ivFlag);
		movie.setChecked(!movie.isChecked());
		selectedFlag.setVisibility(movie.isChecked() ? View.VISIBLE : View.GONE);
		
		// Only the earlier row's flag view is hidden here; its Movie object is left as it is.
		if(selectedView != null && selectedView != view){
			((FilmSelectHolder)selectedView.getTag()).flag.setVisibility(View.GONE);
		}
		
		selectedView = view;
	}

	
	static class FilmSelectHolder {
		ImageView poster;
		ImageView flag;
	}
}
