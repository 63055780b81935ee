/*
 * Shows film-style labels in a grid built by createGridView. Each cell is a plain TextView holding
 * a Label's name, white on red when picked and dark on grey otherwise. PerformerPage inherits this
 * cell drawing.
 */
package guide;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Label;

/**
 * Guide page of film styles; its label rows also serve the performer and director pages.
 */
public class StylePage extends GuidePage {

	public StylePage(Context context, GuideStepListener listener) {
		super(context, listener);
	}

	@Override
	public View createView(ArrayList data) {
		return createGridView(R.layout.frag_likemoviestyle, R.string.like_movie_style_tip, data);
	}

	@Override
	protected View getItemView(Object item, boolean selected, View convertView, ViewGroup parent) {
		// convertView is cast without a check, so any recycled view handed back must be a TextView
		// made here.
		TextView text = (TextView) convertView;
		if (text == null) {
			text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setPadding(8, 16, 8, 16);
		}
		text.setText(((Label) item).getName());
		text.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
		text.setBackgroundColor(selected ? Color.parseColor("#e57263") : Color.parseColor("#f0f0f0"));
		return text;
	}
}
