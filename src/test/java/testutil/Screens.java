package testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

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
}
