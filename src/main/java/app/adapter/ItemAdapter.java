/*
 * Backs a list view with a caller-supplied list. Each row view is made once by a holder from the
 * factory and kept as that view's tag. When the list view recycles the row, the same holder binds
 * it to the item at the new position. createView runs only for new rows, while bindView runs on
 * every getView call.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter whose rows are built and bound by holders from an {@link ItemFactory}.
 */
public class ItemAdapter extends BaseAdapter {
    /**
     * Held by reference, so getCount and getView read the caller's list as it currently stands.
     */
    protected ArrayList items;
    protected ItemFactory factory;

    public ItemAdapter(ArrayList items, ItemFactory factory) {
        this.items = items;
        this.factory = factory;
    }

    /**
     * Creates a row view and fills it with the data of a position.
     */
    public interface ItemHolder {
        public View createView(Context context);

        public void bindView(Context context, int position, Object data);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ItemHolder holder = null;
        if (convertView == null) {
            // The factory's object must implement ItemHolder, or this cast throws.
            holder = (ItemHolder) factory.createItem();
            view = holder.createView(parent.getContext());
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ItemHolder) view.getTag();
        }
        holder.bindView(parent.getContext(), position, items.get(position));
        return view;
    }

}
