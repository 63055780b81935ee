package cn.elvevan.moviedate.widget;

import static org.junit.Assert.assertEquals;
import static testutil.Screens.pull;

import android.content.Context;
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

	@Test
	public void pullGesturesCallTheirListenersOncePerGesture() {
		Context context = RuntimeEnvironment.getApplication();
		final List<String> calls = new ArrayList<>();
		XListView list = new XListView(context);
		list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		list.setPullRefreshEnable(() -> calls.add("refresh"));
		list.setPullLoadEnable(() -> calls.add("more"));
		// A second pull while refreshing or loading does not call again.
		pull(list, true);
		pull(list, true);
		list.stopRefresh(null);
		pull(list, false);
		pull(list, false);
		list.stopLoadMore();
		list.showNoMoreData();
		pull(list, false);
		assertEquals(Arrays.asList("refresh", "more"), calls);
	}
}
