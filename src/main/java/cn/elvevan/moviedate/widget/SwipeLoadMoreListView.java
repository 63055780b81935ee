package cn.elvevan.moviedate.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * List with swipe menus on its rows (the list screens with delete buttons).
 */
public class SwipeLoadMoreListView extends SwipeMenuListView {

	public SwipeLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
