// Stand-in for the app's analytics service (a UMeng-style static facade). Nothing is sent: each
// call is logged.
package analytics;

import android.content.Context;
import android.util.Log;

public class Analytics {
	private static final String TAG = "Analytics";

	public static void init(Context context) {
		Log.d(TAG, "init");
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "event " + eventId);
	}

	public static void trackEvent(Context context, String eventId) {
		Log.d(TAG, "event " + eventId);
	}
}
