package guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import adapter.BaseEntryAdapter;
import cn.elvevan.moviedate.R;

/**
 * One page of the guide: a tip, a grid of items the user picks by clicking (a second click unpicks),
 * and a next button that hands over to the {@link GuideStepListener}.
 */
public abstract class GuidePage implements AdapterView.OnItemClickListener, View.OnClickListener {
	protected Context context;
	private GuideStepListener listener;
	/**
	 * Picks are kept in click order and matched by equals, so equal items toggle together.
	 */
	private LinkedList selectedItems = new LinkedList();
	private ArrayList items;
	private BaseEntryAdapter adapter;

	public GuidePage(Context context, GuideStepListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public abstract View createView(ArrayList data);

	/** The row of one item, marked when it is picked. */
	protected abstract View getItemView(Object item, boolean selected, View convertView, ViewGroup parent);

	protected View createGridView(int layoutRes, int tipRes, ArrayList data) {
		// Must be the list the adapter holds, since rows and clicks both index it.
		items = data;
		View view = LayoutInflater.from(context).inflate(layoutRes, null);
		((TextView) view.findViewById(R.id.tvHead)).setText(tipRes);
		view.findViewById(R.id.tvNext).setOnClickListener(this);
		adapter = new BaseEntryAdapter(data) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Object item = items.get(position);
				return getItemView(item, selectedItems.contains(item), convertView, parent);
			}
		};
		GridView grid = (GridView) view.findViewById(R.id.gridview);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = items.get(position);
		// remove returns false when the item wasn't picked, so one call decides between pick and
		// unpick.
		if (!selectedItems.remove(item)) {
			selectedItems.add(item);
		}
		// Redraws all rows so the marks follow the new selection.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Goes on whether or not anything is picked.
		listener.onNextStep();
	}

	public List getSelectedItems() {
		// The live list, not a copy; later clicks change it.
		return selectedItems;
	}
}
