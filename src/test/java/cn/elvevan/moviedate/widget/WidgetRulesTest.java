package cn.elvevan.moviedate.widget;

import static org.junit.Assert.assertEquals;
import static testutil.Screens.pull;

import android.content.Context;
import android.graphics.Bitmap;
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
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

	@Test
	public void pullGesturesCallTheirListenersOncePerGesture() {
		Context context = RuntimeEnvironment.getApplication();
		final List<String> calls = new ArrayList<>();
		XListView list = new XListView(context);
		list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		// Each listener records its calls, so the test can check that each fires once.
		list.setPullRefreshEnable(() -> calls.add("refresh"));
		list.setPullLoadEnable(() -> calls.add("more"));
		// A second pull while refreshing or loading does not call again.
		pull(list, true);
		// Ignored: a refresh is still running.
		pull(list, true);
		list.stopRefresh(null);
		pull(list, false);
		// Ignored: a load is still running.
		pull(list, false);
		list.stopLoadMore();
		list.showNoMoreData();
		// Ignored: showNoMoreData stops further loading.
		pull(list, false);
		assertEquals(Arrays.asList("refresh", "more"), calls);
	}

	/** The crop layout's default is a square crop, centred; a crop asked for before any image is fitted is that square too. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the device's bitmaps, which check a cut's bounds
	public void cropBeforeAnyImageIsTheDefaultSquare() {
		ClipImageLayout layout = new ClipImageLayout(RuntimeEnvironment.getApplication(), null);
		// Laid out 300 wide by 500 tall, the default square is the width, 300 by 300.
		layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 300, 500);
		Bitmap clip = layout.getClippedBitmap();
		assertEquals("300x300", clip.getWidth() + "x" + clip.getHeight());
	}
}
