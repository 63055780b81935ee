package cn.elvevan.moviedate.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.simpleview.listview.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void pullGesturesCallTheirListenersOncePerGesture() {
		Context context = RuntimeEnvironment.getApplication();
		final List<String> calls = new ArrayList<>();
		XListView list = new XListView(context);
		list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.setPullRefreshEnable(() -> calls.add("refresh"));
		list.setPullLoadEnable(() -> calls.add("more"));
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// A second pull while refreshing or loading does not call again.
		drag(list, 100, 400);
		drag(list, 100, 400);
		list.stopRefresh(null);
		drag(list, 400, 100);
		drag(list, 400, 100);
		list.stopLoadMore();
		list.showNoMoreData();
		drag(list, 400, 100);
		assertEquals(Arrays.asList("refresh", "more"), calls);
	}
}
