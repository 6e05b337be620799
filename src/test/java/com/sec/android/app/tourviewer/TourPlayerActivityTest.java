/*
 * Drives TourPlayerActivity through Robolectric's activity controller and paused main looper.
 * open() builds and sets up the activity from an intent and then idles. idle() advances the
 * looper's clock so that playback timers and animations fire. Other helpers read the counter text,
 * the arrow visibilities, the minimap children and the matrix the sweep view draws with. setUp
 * routes the activity's loading task to a thread that is joined at once, so each test starts from
 * a loaded tour unless it replaces the executor itself. Most tests use the five-image sample: a
 * walk, a right turn, a walk and a left turn.
 */
package com.sec.android.app.tourviewer;

import static com.sec.android.app.tourviewer.TourFiles.FORWARD_WALK;
import static com.sec.android.app.tourviewer.TourFiles.NONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.app.tourviewer.player.DetailMapView;
import com.sec.android.app.tourviewer.player.FullMapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TourPlayerActivityTest {
	/**
	 * Replaced by every open(); tests that open more than one file check only the latest activity.
	 */
	private ActivityController<TourPlayerActivity> controller;
	private TourPlayerActivity activity;

	@Before
	public void setUp() {
		// Must run before open(), because the activity's loading task goes to whatever executor is
		// installed when it starts.
		TourPlayerLauncher.loadOnAThreadThatEndsBeforeTheMainLooperGoesOn();
	}

	@Test
	public void opensTheTourNamedByTheExtra() {
		open(TourFiles.sample());
		Dialog loading = ShadowDialog.getLatestDialog();
		// setUp finishes the load before the looper moves on, so by the end of open() the latest
		// dialog, the loading one, is already hidden.
		assertFalse(loading.isShowing());
		assertEquals(View.VISIBLE, view(R.id.bottom_menu).getVisibility());
		assertEquals(View.VISIBLE, child(FullMapView.class).getVisibility());
		int[] starts = activity.m_oSweepView.getImagePositions();
		// The seek bar's maximum is the fifth image's start position, so the bar spans the tour
		// from the first image to the last.
		assertEquals(starts[4], ((SeekBar) view(R.id.viewer_seekbar)).getMax());
		assertEquals("1/5", counter());
	}

	/**
	 * Provider registered under the "media" authority. Only id 7 yields a row, holding the
	 * sample's path; any other id gets an empty cursor with the requested projection.
	 */
	public static class MediaStore extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getLastPathSegment().equals("7"))
				cursor.addRow(new Object[] { TourFiles.sample() });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void opensTheTourThatAContentUriNamesInTheMediaStore() {
		Robolectric.setupContentProvider(MediaStore.class, "media");
		open(new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/images/media/7")));
		assertFalse(activity.isFinishing());
		assertEquals("1/5", counter());
		// Id 8 finds no row, so the activity finishes instead of playing.
		open(new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/images/media/8")));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theLoadTouchesNoViewUntilItIsBackOnTheMainThread() throws Exception {
		Runnable[] load = new Runnable[1];
		// This executor only stores the task, so nothing loads until the test runs it; open() then
		// sees the activity before any loading.
		ShadowPausedAsyncTask.overrideExecutor(task -> load[0] = task);
		open(TourFiles.sample());
		SeekBar seekBar = view(R.id.viewer_seekbar);
		int max = seekBar.getMax();
		// The load runs and ends on another thread, yet the seek bar's maximum must not change
		// until idle(0) lets the main looper deliver the result.
		Thread thread = new Thread(load[0]);
		thread.start();
		thread.join();
		assertEquals(max, seekBar.getMax());
		idle(0);
		assertEquals("1/5", counter());
	}

	@Test
	public void aScreenRecreatedWhileLoadingKeepsItsSizedLoadingDialogUntilTheLoadEnds() {
		Runnable[] load = new Runnable[1];
		ShadowPausedAsyncTask.overrideExecutor(task -> load[0] = task);
		open(TourFiles.sample());
		// Recreated while the stored load has not run; the new activity must show a loading dialog
		// that is sized to dialogBoxWidthPortrait.
		activity = controller.recreate().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.dialogBoxWidthPortrait),
				loading.getWindow().getAttributes().width);
		// The stored task runs on the test thread and idle(0) delivers its result; every dialog
		// shown so far, including the first activity's, must then be hidden.
		load[0].run();
		idle(0);
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());
		assertEquals("1/5", counter());
	}

	@Test
	public void closesOnAFileThatIsNoTour() throws Exception {
		// Three files that must close the screen: a JPEG with no trailer, an info that claims 4
		// images while the file holds 3, and a transition of type NONE.
		float[] values = { 1, 1 };
		String plainJpeg = TourFiles.write(TourFiles.jpeg(8, 8, 0));
		String badImageCount = TourFiles.tour(4, 8, 8, 0, new int[] { FORWARD_WALK, FORWARD_WALK }, values);
		String noneTransition = TourFiles.tour(3, 8, 8, 0, new int[] { FORWARD_WALK, NONE }, values);
		for (String file : new String[] { plainJpeg, badImageCount, noneTransition }) {
			open(file);
			assertTrue(file, activity.isFinishing());
		}
	}

	@Test
	public void playsByItselfCountingTheImagesAndClosesAtTheEnd() {
		open(TourFiles.sample());
		assertFalse(activity.m_oSweepView.getAutodrive());
		// Playback starts on its own within 1100 ms of opening; the second image is reached by
		// about 2300 ms, and reaching the fifth finishes the activity.
		idle(1100);
		assertTrue(activity.m_oSweepView.getAutodrive());
		assertTrue(view(R.id.play_imagebutton).isSelected());
		assertEquals("1/5", counter());
		idle(1200);
		assertEquals("2/5", counter());
		assertFalse(activity.isFinishing());
		idle(10000);
		assertEquals("5/5", counter());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void playButtonAndEnterStopAndStartPlaying() {
		open(TourFiles.sample());
		idle(1100);
		View play = view(R.id.play_imagebutton);
		play.performClick();
		assertFalse(activity.m_oSweepView.getAutodrive());
		assertFalse(play.isSelected());
		// While stopped, three seconds pass without leaving the first image.
		idle(3000);
		assertEquals("1/5", counter());
		play.performClick();
		assertTrue(activity.m_oSweepView.getAutodrive());
		assertTrue(play.isSelected());
		// Enter on key up toggles playback in the same way as the button.
		activity.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertFalse(play.isSelected());
		activity.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertTrue(play.isSelected());
	}

	@Test
	public void draggingTheSeekBarMovesTheView() {
		open(TourFiles.sample());
		SeekBar seekBar = view(R.id.viewer_seekbar);
		// Only progress set between onStartTrackingTouch and onStopTrackingTouch moves the view:
		// 150 reaches the third image, while the later setProgress(0) leaves the counter at 3/5.
		activity.onStartTrackingTouch(seekBar);
		seekBar.setProgress(150);
		activity.onStopTrackingTouch(seekBar);
		assertEquals("3/5", counter());
		seekBar.setProgress(0);
		assertEquals("3/5", counter());
	}

	@Test
	public void arrowsAndKeysMoveOnlyWhereTheWayIsOpen() throws Exception {
		open(TourFiles.sample());
		idle(1100);
		// Playback is stopped so that only the arrows move the view; at the first image only the
		// forward arrow is shown.
		view(R.id.play_imagebutton).performClick();
		assertArrows(View.VISIBLE, View.GONE, View.GONE, View.GONE);

		// A short tap on the forward arrow walks to image 2 and ends with autodrive off; at that
		// turn the backward and right arrows open.
		release(view(R.id.forwardArrow), press(view(R.id.forwardArrow)));
		idle(1500);
		assertEquals("2/5", counter());
		assertFalse(activity.m_oSweepView.getAutodrive());
		assertArrows(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);

		// Forward is closed at this image, so the up key must leave autodrive off; passing a null
		// event works because the handler does not need it for this key.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null);
		assertFalse(activity.m_oSweepView.getAutodrive());
		activity.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));

		// The right arrow is held while both the looper clock and the wall clock advance by 300
		// ms, which starts autodrive; releasing it stops the turn before it completes, so the
		// counter stays at 2/5.
		long pressed = press(view(R.id.rightArrow));
		idle(300);
		Thread.sleep(300);
		assertTrue(activity.m_oSweepView.getAutodrive());
		release(view(R.id.rightArrow), pressed);
		assertFalse(activity.m_oSweepView.getAutodrive());
		idle(2000);
		assertEquals("2/5", counter());

		// The right key starts the turn, which runs through to image 3 and then turns autodrive
		// off by itself.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		assertTrue(activity.m_oSweepView.getAutodrive());
		idle(2000);
		assertEquals("3/5", counter());
		assertFalse(activity.m_oSweepView.getAutodrive());
	}

	@Test
	public void dragPinchAndDoubleTapMoveAndZoomTheImage() {
		open(TourFiles.sample());
		// shown() returns the drawn image centre's x and y, then the on-screen size of one image
		// pixel.
		float[] before = shown();
		long time = SystemClock.uptimeMillis();
		// A drag of 32 pixels right and then 40 up shifts the drawn centre by -4 in x and -5 in y,
		// an eighth of each distance, and leaves the scale unchanged.
		activity.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
		activity.onTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 132, 100, 0));
		activity.onTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_MOVE, 132, 60, 0));
		activity.onTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, 132, 60, 0));
		float[] dragged = shown();
		assertEquals(before[0] - 4, dragged[0], 0.01);
		assertEquals(before[1] - 5, dragged[1], 0.01);
		assertEquals(before[2], dragged[2], 0.01);

		// A second pointer goes down with the fingers 100 apart, then they spread to 200; the
		// scale must grow by more than 20 %.
		activity.onTouchEvent(pinch(time, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50));
		activity.onTouchEvent(pinch(time, MotionEvent.ACTION_MOVE, 100));
		assertTrue(shown()[2] > before[2] * 1.2f);

		idle(1000);
		// Two taps 100 ms apart at the same spot form a double tap, which must bring the scale
		// back to its starting value.
		for (int tap = 0; tap < 2; tap++) {
			time = SystemClock.uptimeMillis() + 100 * tap;
			activity.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 160, 200, 0));
			activity.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 160, 200, 0));
		}
		assertEquals(before[2], shown()[2], 0.01);
	}

	@Test
	public void aSingleTapShowsAndHidesTheBottomBarAndTheMinimap() {
		open(TourFiles.sample());
		// After two seconds the bars have hidden themselves, with the bottom bar moved 56 down.
		// Each single tap toggles them: the bottom bar returns to 0, or the minimap's animation
		// ends 107 up.
		idle(2000);
		View bottomBar = view(R.id.bottom_menu);
		View miniMap = (View) child(FullMapView.class).getParent();
		assertEquals(56, bottomBar.getTranslationY(), 0.01);
		singleTap();
		assertEquals(0, bottomBar.getTranslationY(), 0.01);
		singleTap();
		assertEquals(56, bottomBar.getTranslationY(), 0.01);
		assertEquals(-107, offset(miniMap), 0.01);
		singleTap();
		assertEquals(0, bottomBar.getTranslationY(), 0.01);
		assertEquals(0, offset(miniMap), 0.01);
	}

	@Test
	public void aTapOnTheMinimapSwitchesBetweenTheFullAndTheDetailMap() {
		open(TourFiles.sample());
		View full = child(FullMapView.class);
		View detail = child(DetailMapView.class);
		// A click on the visible map hides it and shows the other one, in both directions.
		full.performClick();
		assertEquals(View.GONE, full.getVisibility());
		assertEquals(View.VISIBLE, detail.getVisibility());
		detail.performClick();
		assertEquals(View.VISIBLE, full.getVisibility());
		assertEquals(View.GONE, detail.getVisibility());
	}

	@Test
	public void aRingingPhoneStopsPlayingAndIdleStartsItAgain() {
		open(TourFiles.sample());
		idle(1100);
		// Ringing stops playback, and the return to idle restarts it because playback had been on
		// before the call.
		phone(TelephonyManager.EXTRA_STATE_RINGING);
		assertFalse(activity.m_oSweepView.getAutodrive());
		phone(TelephonyManager.EXTRA_STATE_IDLE);
		assertTrue(activity.m_oSweepView.getAutodrive());
	}

	@Test
	public void pauseAndResumeKeepPlayingAsItWas() {
		open(TourFiles.sample());
		idle(1100);
		// While paused the counter stays put for 3 s, and resume restarts playback that was on;
		// once the button has stopped it, a pause and resume leave it stopped.
		controller.pause();
		String counter = counter();
		idle(3000);
		assertEquals(counter, counter());
		controller.resume();
		assertTrue(activity.m_oSweepView.getAutodrive());
		view(R.id.play_imagebutton).performClick();
		controller.pause().resume();
		assertFalse(activity.m_oSweepView.getAutodrive());
	}

	@Test
	public void rotationRebuildsTheArrowsInTheOtherLayout() throws Exception {
		open(TourFiles.sample());
		View forward = view(R.id.forwardArrow);
		// Switching to landscape rebuilds the arrows: the forward arrow is a new view with another
		// left margin, and the arrows group holds a single child, not the old and the new. The new
		// arrow must still walk.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		View rotated = view(R.id.forwardArrow);
		assertNotSame(forward, rotated);
		assertNotEquals(((ViewGroup.MarginLayoutParams) forward.getLayoutParams()).leftMargin,
				((ViewGroup.MarginLayoutParams) rotated.getLayoutParams()).leftMargin);
		assertEquals(1, ((ViewGroup) view(R.id.arrows)).getChildCount());
		release(rotated, press(rotated));
		idle(1500);
		assertEquals("2/5", counter());
	}

	@Test
	public void theBackKeyClosesTheScreen() {
		open(TourFiles.sample());
		// The back key acts on key up; key down alone must not close the screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theDirectionByteOpensForwardFromTheHighNibbleAndLeftFromEither() {
		open(TourFiles.sample());
		// Byte 0x15 must open only the forward and left arrows, and byte 0x82 only the backward
		// and right ones.
		activity.onAvailableDirectionsChanged((byte) 0x15);
		assertArrows(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
		activity.onAvailableDirectionsChanged((byte) 0x82);
		assertArrows(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE);
	}

	private void open(String path) {
		// The "sef_file_name" extra carries the tour's absolute path.
		open(new Intent(RuntimeEnvironment.getApplication(), TourPlayerActivity.class).putExtra("sef_file_name", path));
	}

	private void open(Intent intent) {
		// setup() takes the activity through create, start, resume and visible; idle(0) then runs
		// whatever that posted.
		controller = Robolectric.buildActivity(TourPlayerActivity.class, intent).setup();
		activity = controller.get();
		idle(0);
	}

	private static void idle(long milliseconds) {
		// Advances the paused main looper's clock, which SystemClock.uptimeMillis follows under
		// Robolectric, and runs every task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
	}

	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	private String counter() {
		return ((TextView) view(R.id.viewer_progress_textview)).getText().toString();
	}

	private <T extends View> T child(Class<T> type) {
		// The minimap container is the sweep view's second child; an AssertionError naming the
		// type is thrown when no child matches.
		ViewGroup miniMap = (ViewGroup) ((ViewGroup) view(R.id.sweepview)).getChildAt(1);
		for (int i = 0; i < miniMap.getChildCount(); i++) {
			if (type.isInstance(miniMap.getChildAt(i)))
				return type.cast(miniMap.getChildAt(i));
		}
		throw new AssertionError(type);
	}

	private void assertArrows(int forward, int backward, int left, int right) {
		int[] ids = { R.id.forwardArrow, R.id.backwardArrow, R.id.leftArrow, R.id.rightArrow };
		int[] expected = { forward, backward, left, right };
		for (int i = 0; i < 4; i++)
			assertEquals("arrow " + i, expected[i], view(ids[i]).getVisibility());
	}

	private static long press(View arrow) {
		long time = SystemClock.uptimeMillis();
		// The time of the down event is returned so that release() can send an up event from the
		// same gesture; the gap between them is the hold.
		arrow.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
		return time;
	}

	private static void release(View arrow, long pressed) {
		// The up event keeps the press's down time, so both events form one gesture whose length
		// is the time elapsed since the press.
		arrow.dispatchTouchEvent(MotionEvent.obtain(pressed, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private void singleTap() {
		long time = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 160, 200, 0));
		activity.onTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 160, 200, 0));
		// The second of idle time lets delayed tap handling and the bar animations run before the
		// next assertion.
		idle(1000);
	}

	/** Two fingers at (160 -+ half, 380). */
	private static MotionEvent pinch(long time, int action, float half) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 160 + (i == 0 ? -half : half);
			coords[i].y = 380;
		}
		// Two pointers, with the event time 100 ms after the down time.
		return MotionEvent.obtain(time, time + 100, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Where the view draws the image's centre, and how large it draws one pixel of it. */
	private float[] shown() {
		Matrix[] drawn = new Matrix[1];
		// The canvas records only drawBitmap calls with a Matrix: it maps the bitmap's centre
		// through the matrix and measures a unit radius, then packs those three values into the
		// first slots of a copy. If the view draws no bitmap this way, drawn[0] stays null and
		// getValues throws.
		activity.m_oSweepView.draw(new Canvas() {
			@Override
			public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
				drawn[0] = new Matrix(matrix);
				float[] centre = { bitmap.getWidth() / 2f, bitmap.getHeight() / 2f };
				matrix.mapPoints(centre);
				drawn[0].setValues(new float[] { centre[0], centre[1], matrix.mapRadius(1), 0, 0, 0, 0, 0, 1 });
			}
		});
		float[] values = new float[9];
		drawn[0].getValues(values);
		return values;
	}

	/** How far the view's animation leaves it moved up or down. */
	private static float offset(View view) {
		Animation animation = view.getAnimation();
		// With no animation set the view is taken as not moved.
		if (animation == null)
			return 0;
		Transformation transformation = new Transformation();
		// Sampling at 0 starts the animation and 10000 ms lies past its end, so the matrix holds
		// the final y translation.
		animation.initialize(1, 1, 1, 1);
		animation.getTransformation(0, transformation);
		animation.getTransformation(10000, transformation);
		float[] values = new float[9];
		transformation.getMatrix().getValues(values);
		return values[Matrix.MTRANS_Y];
	}

	private void phone(String state) {
		// A PHONE_STATE broadcast with the state extra; idle(0) delivers it to the activity's
		// receiver on the main looper.
		activity.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", state));
		idle(0);
	}
}
