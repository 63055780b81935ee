package testutil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.os.Looper;

import backend.Store;

/** Bounded waits for what comes on other threads (backend answers, the chat stand-in). */
public final class Wait {
	private Wait() {
	}

	/** Idles the main looper until done holds (30 s at most); done runs under the backend's lock, as it may read tables the backend is writing. */
	public static void until(Callable<Boolean> done) throws Exception {
		// 3000 rounds with a 10 ms sleep each give the 30 s bound. The idle and the sleep run
		// outside the lock, so backend threads can write meanwhile.
		for (int i = 0; i < 3000; i++) {
			synchronized (Store.class) {
				if (done.call()) return;
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		fail("timed out");
	}
}
