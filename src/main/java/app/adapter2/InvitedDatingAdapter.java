/*
 * Lists Movie entries as rows with the film name, its dating time, and a flag marking checked
 * entries. Each row caches its subviews in an InvitedHolder tag, so recycled rows only rebind the
 * text and the flag's visibility.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.BaseEntryAdapter;
import app.util.DateUtil;
import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Movie;

import java.util.List;

public class InvitedDatingAdapter extends BaseEntryAdapter {

	public InvitedDatingAdapter(List entries) {
		super(entries);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		InvitedHolder holder = null;

		if (convertView == null) {
			holder = new InvitedHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.holder_ivitedating, null);
			holder.movieName = (TextView)convertView.findViewById(R.id.tvMovieName);
			holder.time = (TextView)convertView.findViewById(R.id.tvTime);
			holder.flag = (ImageView)convertView.findViewById(R.id.ivFlag);
			convertView.setTag(holder);
		} else {
			holder = (InvitedHolder) convertView.getTag();
		}

		Movie film = (Movie) this.items.get(position);
		holder.movieName.setText(film.getFilmName());
		
		// The time is in seconds and is scaled to milliseconds for DateUtil, then formatted as
		// month.day hour:minute.
		holder.time.setText(DateUtil.format(film.getDatingTime() * 1000L, "MM.dd HH:mm"));
		// INVISIBLE rather than GONE keeps the flag's space in the layout, so the name and time
		// stay in place whether or not the row is checked.
		holder.flag.setVisibility(film.isChecked() ? View.VISIBLE : View.INVISIBLE);

		return convertView;
	}

	static class InvitedHolder {
		TextView movieName;
		TextView time;
		ImageView flag;
	}
}
