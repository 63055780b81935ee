package testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
		for (int i = 0; i < values.length; i++) ((NumberPicker) wheels.getChildAt(i)).setValue(values[i]);
		root.getChildAt(0).performClick();
	}

	/** The short class name of the next screen the activity started, or null. */
	public static String started(Activity act) {
		Intent next = shadowOf(act).getNextStartedActivity();
		return next == null ? null : next.getComponent().getShortClassName();
	}

	/** Presses a view as a person can: after the next layout it must be shown, enabled and of some size; then lets the main looper run. */
	public static void press(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("not shown", view.isShown() && view.isEnabled());
		assertTrue("no size", view.getWidth() > 0 && view.getHeight() > 0);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity act, int id, String text) {
		((TextView) act.findViewById(id)).setText(text);
	}

	/** Opens the main screen with the device at a position ("lat,lng") of the location stand-in, on preferences that hold no city yet:
	 *  MainAct locates it and takes the city found, as the app does. */
	public static MainAct locate(String position) throws ReflectiveOperationException {
		Fresh.preferences();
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
