package adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of entries; subclasses build the rows.
 */
public abstract class BaseEntryAdapter extends BaseAdapter {
	/**
	 * Read on every call rather than copied, so changes to the list show after
	 * notifyDataSetChanged.
	 */
	protected List items;

	public BaseEntryAdapter(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so an entry's id changes when rows before it are added or
		// removed.
		return position;
	}
}
