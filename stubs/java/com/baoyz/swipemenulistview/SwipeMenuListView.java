// Stand-in for baoyz SwipeMenuListView: a ListView whose rows show their menu items when swiped to the
// left; a tap on an item calls the listener with the row position, the menu and the item index.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;
	private View openMenu;
	private float downX;
	private float downY;
	private int downPosition;

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/**
	 * Unlike the library, whose menu follows the finger and slides open, the menu here only
	 * appears on lift. The gesture must be mostly sideways (over 40 pixels, and more than three
	 * times its vertical move) and leftward; a rightward swipe just closes the open menu.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > 3 * Math.abs(ev.getY() - downY) && Math.abs(dx) > 40
					&& downPosition != INVALID_POSITION) {
				View row = getChildAt(downPosition - getFirstVisiblePosition());
				closeMenu();
				if (dx < 0 && row instanceof LinearLayout && ((LinearLayout) row).getChildCount() == 2) {
					openMenu = ((LinearLayout) row).getChildAt(1);
					openMenu.setVisibility(VISIBLE);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void closeMenu() {
		if (openMenu != null) {
			openMenu.setVisibility(GONE);
			openMenu = null;
		}
	}

	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					closeMenu();
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		/**
		 * convertView is ignored: each call builds a new row and a new menu, where the library
		 * reuses rows.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout row = new LinearLayout(parent.getContext());
			View content = adapter.getView(position, null, row);
			row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			if (menuCreator != null) {
				final SwipeMenu menu = new SwipeMenu();
				menuCreator.create(menu);
				LinearLayout menuView = new LinearLayout(parent.getContext());
				menuView.setVisibility(GONE);
				for (int i = 0; i < menu.items.size(); i++) {
					SwipeMenuItem item = menu.items.get(i);
					ImageView button = new ImageView(parent.getContext());
					if (item.background != 0) {
						button.setBackgroundResource(item.background);
					}
					if (item.icon != 0) {
						button.setImageResource(item.icon);
					}
					final int index = i;
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (menuItemClickListener == null
									|| !menuItemClickListener.onMenuItemClick(position, menu, index)) {
								closeMenu();
							}
						}
					});
					menuView.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				row.addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			return row;
		}
	}
}
