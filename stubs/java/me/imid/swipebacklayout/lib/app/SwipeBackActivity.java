// Stand-in for ikew0ng SwipeBackLayout's SwipeBackActivity, set on the app's own base activity line
// (com.lordebex.activity.BaseActivity) as its subclasses expect: the content is framed by a
// SwipeBackLayout, so a drag from the left edge finishes the activity.
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lordebex.activity.BaseActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public abstract class SwipeBackActivity extends BaseActivity {

	private SwipeBackLayout swipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
		FrameLayout content = new FrameLayout(this);
		while (root.getChildCount() > 0) {
			View child = root.getChildAt(0);
			root.removeViewAt(0);
			content.addView(child);
		}
		swipeBackLayout.addView(content);
		root.addView(swipeBackLayout);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}
}
