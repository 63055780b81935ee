package testutil;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import cn.elvevan.moviedate.utils.SharedPreferenceUtil;

/** Robolectric gives each test a new Application but keeps the app's statics: this drops the ones a test needs clean. */
public final class Fresh {
	private Fresh() {
	}

	/** Binds SharedPreferenceUtil to this test's (empty) preferences, so no saved login, WeChat id or setting of an earlier test is read. */
	public static void preferences() throws ReflectiveOperationException {
		Field held = SharedPreferenceUtil.class.getDeclaredField("mPreferenceUtils");
		held.setAccessible(true);
		// Clearing the static holder makes init bind to this test's application, not an earlier
		// one.
		held.set(null, null);
		SharedPreferenceUtil.init(RuntimeEnvironment.getApplication());
	}
}
