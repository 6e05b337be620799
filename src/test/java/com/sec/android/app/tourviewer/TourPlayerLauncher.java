/*
 * Runs the player by hand, outside the suite: start() opens the file named by the tour property,
 * advances the looper clock by the given seconds (2 when unset), reports the counter and the
 * finishing state, and renders the window to a PNG. loadOnAThreadThatEndsBeforeTheMainLooperGoesOn
 * is the same hook that TourPlayerActivityTest installs before every test.
 */
package com.sec.android.app.tourviewer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: opens a tour in TourPlayerActivity under Robolectric, the host of this app, as a
 * gallery opens it, plays it for a while on the host's clock, prints the counter and whether the
 * screen has closed, and writes the window to target/tour-player.png. Surefire does not run it by
 * itself: mvn -B -q test -Dtest=TourPlayerLauncher -Dtour=FILE [-Dseconds=N]
 */
@RunWith(RobolectricTestRunner.class)
public class TourPlayerLauncher {

	@Test
	public void start() throws Exception {
		// new File(null) throws NullPointerException, so the tour property is required.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TourPlayerActivity.class)
				.putExtra("sef_file_name", new File(System.getProperty("tour")).getAbsolutePath());
		// The executor must be installed before buildActivity, because the activity starts its
		// load during setup.
		loadOnAThreadThatEndsBeforeTheMainLooperGoesOn();
		TourPlayerActivity activity = Robolectric.buildActivity(TourPlayerActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(System.getProperty("seconds", "2"))));

		TextView counter = activity.findViewById(R.id.viewer_progress_textview);
		System.out.println("counter: " + counter.getText());
		System.out.println("finished: " + activity.isFinishing());
		View window = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and the target folder must exist for
		// the PNG to be written.
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/tour-player.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Keeps the order of events fixed: the activity's loading task runs on a thread of its own, awaited. */
	static void loadOnAThreadThatEndsBeforeTheMainLooperGoesOn() {
		// Every task gets its own thread, joined at once, so the background work is done when
		// execute returns and only its results wait on the main looper.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Thread thread = new Thread(task);
			thread.start();
			try {
				thread.join();
			} catch (InterruptedException e) {
				// An interrupted wait is rethrown unchecked, because the executor lambda cannot
				// throw InterruptedException.
				throw new IllegalStateException(e);
			}
		});
	}
}
