/*
 * Binds FilmColumn items into rows with a poster, film name and date. Checked items show a select
 * mark, and the rest show a clickable looker button. Views are cached in a FilmColumnViewHolder on
 * the row's tag, and the looker carries its FilmColumn as a tag for the listener passed in at
 * construction.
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
import cn.elvevan.moviedate.model.FilmColumn;
import cn.elvevan.moviedate.utils.Constants;
import image.ImageManager;

import java.util.List;

public class FilmColumnAdapter extends BaseEntryAdapter {

    /**
     * May be null, which leaves the looker button with no click handler.
     */
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;

	public FilmColumnAdapter(List items, View.OnClickListener clickListener) {
		super(items);
        this.clickListener = clickListener;
        imageOptions = ImageManager.getInstance(Constants.FOLDER_IMAGE).getLoadingOptions();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FilmColumnViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.holder_film_column, null);
			holder = new FilmColumnViewHolder();
			holder.movie = (ImageView) convertView.findViewById(R.id.ivMovie);
			holder.looker = (TextView) convertView.findViewById(R.id.tvLooker);
			holder.movieName = (TextView) convertView.findViewById(R.id.tvMovieName);
			holder.select = (TextView) convertView.findViewById(R.id.tvSelect);
			holder.time = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(holder);
            // Attached only at inflation because the listener is never replaced after
            // construction.
            if (clickListener != null) {
                holder.looker.setOnClickListener(clickListener);
            }
		} else {
			holder = (FilmColumnViewHolder) convertView.getTag();
		}
		FilmColumn item = (FilmColumn) items.get(position);
        ImageLoader.getInstance().displayImage(item.getPoster(), holder.movie, imageOptions);
		holder.movieName.setText(item.getFilmName());
		// getDatingTime() is passed without any scaling: FilmColumn already keeps it in milliseconds,
		// unlike the seconds-based times the other adapters here scale.
		holder.time.setText(DateUtil.format(item.getDatingTime(),
				"yyyy-MM-dd"));
		// Both views are set in each branch so a row recycled from a checked item does not keep
		// its select mark.
		if (item.isChecked()) {
			holder.select.setVisibility(View.VISIBLE);
            holder.looker.setVisibility(View.GONE);
		} else {
			holder.select.setVisibility(View.GONE);
            holder.looker.setVisibility(View.VISIBLE);
			// Tagged only for unchecked items, the only ones whose looker is visible and so can be
			// tapped.
			holder.looker.setTag(item);
		}
		return convertView;
	}

	static class FilmColumnViewHolder {
		ImageView movie;
		TextView movieName;
		TextView time;
        TextView looker;
        TextView select;
	}

}
