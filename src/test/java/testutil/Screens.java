package testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.locks.LockSupport;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.location.LocationClient;

import cn.elvevan.moviedate.act.MainAct;

/** Steps on the screens the tests drive. */
public final class Screens {
	private Screens() {
	}

	/** Sets the wheels of the picker on screen and confirms. */
	public static void pick(int... values) {
		ViewGroup root = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ViewGroup wheels = (ViewGroup) root.getChildAt(1);
		// Wheels are set left to right; wheels without a value keep theirs.
		for (int i = 0; i < values.length; i++) ((NumberPicker) wheels.getChildAt(i)).setValue(values[i]);
		// The popup's first child is the confirm control.
		press(root.getChildAt(0));
	}

	/** The short class name of the next screen the activity started, or null. */
	public static String started(Activity act) {
		Intent next = shadowOf(act).getNextStartedActivity();
		return next == null ? null : next.getComponent().getShortClassName();
	}

	/** Presses a view as a person can: once it shows (the main looper runs until it is shown and enabled, 30 s at most, as a screen's first answer may
	 *  come later) it must be of some size, an image with art of its own; then lets the main looper run. */
	public static void press(View view) {
		// 3000 rounds of 10 ms make the 30 s limit.
		for (int i = 0; i < 3000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (view.isShown() && view.isEnabled()) break;
			// Parking gives other threads time to answer.
			LockSupport.parkNanos(10_000_000L);
		}
		assertTrue("not shown", view.isShown() && view.isEnabled());
		assertTrue("no size", view.getWidth() > 0 && view.getHeight() > 0);
		assertTrue("no art", !(view instanceof ImageView) || ((ImageView) view).getDrawable() != null);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the TextView of that id in a row or on a screen. */
	public static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	public static String text(Activity act, int id) {
		return text(act.getWindow().getDecorView(), id);
	}

	/** The first visible TextView below a visible view whose text holds text, or null. */
	public static View shown(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		return null;
	}

	/** The list laid out, so that its rows exist as views. */
	public static ListView laidOut(View list) {
		// 480 by 4000 px; a row below 4000 px gets no view.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return (ListView) list;
	}

	/** Pulls a list as a finger does: down from its top (refresh), or up at its last row (load more), after scrolling there. */
	public static void pull(ListView list, boolean down) {
		laidOut(list);
		// At most 100 scrolls of 1000 px to reach the top or the bottom.
		for (int i = 0; i < 100 && list.canScrollList(down ? -1 : 1); i++) list.scrollListBy(down ? -1000 : 1000);
		// A 300 px drag, 100 to 400 down or 400 to 100 up, with a move midway at 250.
		float from = down ? 100 : 400, to = down ? 400 : 100;
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, to, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows of a list, less its headers and footers. */
	public static int rows(ListView list) {
		// No adapter counts as no rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The first row of a list after its headers, as the list shows it. */
	public static View firstRow(ListView list) {
		// Child indexes count from the first visible position, not from position 0.
		return laidOut(list).getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** Swipes a row of a swipe-menu list left, as a finger does: the first button of the menu it shows. */
	public static View swipeMenu(ListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Drags from 20 px inside the right edge to x 20 within 100 ms.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, y, 0));
		// Child 1 of a swiped row is its menu.
		return ((ViewGroup) row.getChildAt(1)).getChildAt(0);
	}

	/** A picture file as the device's gallery gives one. */
	public static File picture() throws Exception {
		File file = File.createTempFile("picked", ".png");
		// A 64 by 48 PNG image.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	public static void type(Activity act, int id, String text) {
		((TextView) act.findViewById(id)).setText(text);
	}

	/** Opens the main screen with the device at a position ("lat,lng") of the location stand-in, on preferences that hold no city yet:
	 *  MainAct locates it and takes the city found, as the app does. */
	public static MainAct locate(String position) throws ReflectiveOperationException {
		Fresh.preferences();
		// The property is cleared in the finally block, so later tests get no position.
		System.setProperty(LocationClient.POSITION_SETTING, position);
		try {
			MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return main;
		} finally {
			System.clearProperty(LocationClient.POSITION_SETTING);
		}
	}
}
