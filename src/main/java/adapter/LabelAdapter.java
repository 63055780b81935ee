/*
 * Shows each Label's name as one row in the shared row layout, reading the labels from the list
 * held by the base adapter.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.Label;

/**
 * Rows of the user's labels, one name per row.
 */
public class LabelAdapter extends BaseEntryAdapter {

	public LabelAdapter(ArrayList labels) {
		super(labels);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView needs inflating, because a recycled row already has the layout;
		// the label text is set again on every call either way.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_dellable, null);
		}
		((TextView) convertView.findViewById(R.id.tvLbl)).setText(((Label) items.get(position)).getName());
		return convertView;
	}
}
