/*
 * Stand-in for the sweep library's 3D renderer, which no registry serves and which is not rebuilt
 * here: a plain View that shows the current image of a sweep, filling the view and turned by the
 * images' EXIF orientation, and moves through the sweep's positions, telling its listener what it
 * does. It is called, and calls its listener, on the main looper only.
 */
package com.voovio.sweep;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class SweepView extends View {

	public interface OnSweepViewListener {
		void onSweepReady();

		void onPositionChanged(int position, int totalLength);

		void onImageChanged(int image, int imageCount);

		void onAutodriveStateChanged(boolean active);

		/** High nibble: the way on to the next image; low nibble: the way back to the previous one. */
		void onAvailableDirectionsChanged(byte directions);

		void onZoomStateChanged(boolean zoomedIn);
	}

	/** The field of view that the whole image is taken to span: setZoomInFov(5) zooms three times. */
	private static final float WHOLE_IMAGE_FOV = 15;
	/** Indexed by a template's kind (walk, left, right): the way on through it, the way back. */
	private static final int[] WAY_ON = { 1, 4, 8 };
	private static final int[] WAY_BACK = { 2, 8, 4 };
	/** Indexed by autodriveDirectional's way (forward, backward, left, right). */
	private static final int[] NEXT_BIT = { 1, 0, 4, 8 };
	private static final int[] BACK_BIT = { 0, 2, 4, 8 };

	private final ImageProvider imageProvider;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable step = this::step;
	private final Matrix camera = new Matrix();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private OnSweepViewListener listener;
	private Sweep sweep;
	private Bitmap[] bitmaps;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	private int sampleSize = 1;
	private boolean preload;
	private int autodriveOnStart = -1;
	private float walkVelocity = 100;
	private float turnVelocity = 15;
	private float zoomInScale = 2;
	private int position;
	private int image;
	private int target;
	private int continuousWay = -1;
	private boolean autodrive;
	private boolean paused;

	public SweepView(Context context, ImageProvider imageProvider) {
		super(context);
		this.imageProvider = imageProvider;
	}

	public void setOnSweepViewListener(OnSweepViewListener listener) {
		this.listener = listener;
	}

	public void setAutodriveOnStart(int milliseconds) {
		autodriveOnStart = milliseconds;
	}

	public void setBitmapPreferredConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void setImageSampleSize(int sampleSize) {
		this.sampleSize = sampleSize;
	}

	public void preloadSweepImages(boolean preload) {
		this.preload = preload;
	}

	/** Concerns only the renderer's textures. */
	public void enabledMipMaps(boolean enabled) {
	}

	/** Concerns only the renderer's textures. */
	public void preloadSweepImagesOnGPU(boolean preload) {
	}

	public void setZoomInFov(float fov) {
		zoomInScale = WHOLE_IMAGE_FOV / fov;
	}

	/** Positions per second while a walk plays and while a turn plays. */
	public void setAutodriveVelocity(float walk, float turn) {
		walkVelocity = walk;
		turnVelocity = turn;
	}

	public void setSweep(Sweep sweep) {
		this.sweep = sweep;
		handler.post(() -> show(sweep));
	}

	public Sweep getSweep() {
		return sweep;
	}

	/** The position at which each image starts. */
	public int[] getImagePositions() {
		return sweep == null ? new int[0] : sweep.getImagePositions();
	}

	/** The position at which the last image starts. */
	public int getMaxPosition() {
		int[] starts = getImagePositions();
		return starts.length == 0 ? 0 : starts[starts.length - 1];
	}

	public boolean getAutodrive() {
		return autodrive;
	}

	public void moveToPosition(int position) {
		if (bitmaps != null)
			moveTo(Math.max(0, Math.min(position, getMaxPosition())));
	}

	/** Drives position by position toward target; Integer.MAX_VALUE is the end. */
	public void autodriveTo(int target) {
		continuousWay = -1;
		driveTo(target);
	}

	/**
	 * 0 forward, 1 backward, 2 left, 3 right: one image that way, where the way is open; 4 to 7 the
	 * same, going on image after image until stopAutodrive or until no way goes on.
	 */
	public void autodriveDirectional(int direction) {
		int next = bitmaps == null ? -1 : wayTarget(direction % 4);
		if (next < 0)
			return;
		continuousWay = direction >= 4 ? direction - 4 : -1;
		driveTo(getImagePositions()[next]);
	}

	public void stopAutodrive() {
		continuousWay = -1;
		handler.removeCallbacks(step);
		if (autodrive) {
			autodrive = false;
			listener.onAutodriveStateChanged(false);
		}
	}

	public void onPause() {
		paused = true;
		handler.removeCallbacks(step);
	}

	public void onResume() {
		paused = false;
		schedule();
	}

	public void dispose() {
		stopAutodrive();
		bitmaps = null;
		invalidate();
	}

	/** Moves the shown image by dy down and dx right. */
	public void setCameraDisplacements(float dy, float dx) {
		camera.postTranslate(dx, dy);
		invalidate();
	}

	/** Zooms about (x, y): out for a positive delta, in for a negative one, never below the whole image. */
	public void setCameraZoomIncrement(float delta, float x, float y) {
		float factor = Math.max((float) Math.pow(2, -delta / 200f), 1 / zoom());
		camera.postScale(factor, factor, x, y);
		invalidate();
	}

	/** Switches between the whole image and the zoom that setZoomInFov sets, about (x, y). */
	public void toogleZoomLevel(float x, float y) {
		boolean zoomIn = zoom() <= 1;
		camera.reset();
		if (zoomIn)
			camera.setScale(zoomInScale, zoomInScale, x, y);
		invalidate();
		listener.onZoomStateChanged(zoomIn);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = bitmaps == null ? null : bitmap(image);
		if (bitmap == null)
			return;
		int degrees = degrees(sweep.getOrientation());
		boolean turned = degrees % 180 != 0;
		float width = turned ? bitmap.getHeight() : bitmap.getWidth();
		float height = turned ? bitmap.getWidth() : bitmap.getHeight();
		float scale = Math.max(getWidth() / width, getHeight() / height);
		Matrix matrix = new Matrix();
		matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
		matrix.postRotate(degrees);
		matrix.postScale(scale, scale);
		matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
		matrix.postConcat(camera);
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	private static int degrees(int exifOrientation) {
		switch (exifOrientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			return 0;
		}
	}

	private void show(Sweep shown) {
		handler.removeCallbacks(step);
		autodrive = false;
		bitmaps = new Bitmap[shown.size()];
		for (int i = 0; preload && i < bitmaps.length; i++)
			bitmap(i);
		position = image = 0;
		camera.reset();
		invalidate();
		listener.onImageChanged(0, shown.size());
		listener.onPositionChanged(0, getMaxPosition() + 1);
		listener.onAvailableDirectionsChanged(directions(0));
		listener.onSweepReady();
		if (autodriveOnStart >= 0)
			handler.postDelayed(() -> autodriveTo(Integer.MAX_VALUE), autodriveOnStart);
	}

	private Bitmap bitmap(int i) {
		if (bitmaps[i] == null) {
			byte[] data = new byte[sweep.getImageByteCount(i)];
			imageProvider.getImageDataByIndex(sweep.getSEFFile(), data, i);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = bitmapConfig;
			options.inSampleSize = sampleSize;
			bitmaps[i] = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		return bitmaps[i];
	}

	private void driveTo(int to) {
		if (bitmaps == null)
			return;
		target = Math.max(0, Math.min(to, getMaxPosition()));
		if (target == position) {
			stopAutodrive();
			return;
		}
		if (!autodrive) {
			autodrive = true;
			listener.onAutodriveStateChanged(true);
		}
		schedule();
	}

	private void schedule() {
		handler.removeCallbacks(step);
		if (autodrive && !paused) {
			int played = imageAt(target > position ? position : position - 1);
			boolean walk = sweep.getNodesInfo().get(played).kind == Template.KIND_WALK;
			handler.postDelayed(step, (long) (1000 / (walk ? walkVelocity : turnVelocity)));
		}
	}

	private void step() {
		moveTo(position + (target > position ? 1 : -1));
		if (!autodrive)
			return;
		if (position == target) {
			int next = continuousWay < 0 ? -1 : wayTarget(continuousWay);
			if (next < 0) {
				stopAutodrive();
				return;
			}
			target = getImagePositions()[next];
		}
		schedule();
	}

	private void moveTo(int to) {
		position = to;
		int now = imageAt(to);
		listener.onPositionChanged(to, getMaxPosition() + 1);
		if (now != image) {
			image = now;
			invalidate();
			listener.onImageChanged(now, sweep.size());
			listener.onAvailableDirectionsChanged(directions(now));
		}
	}

	/** The last image that starts at or before position p. */
	private int imageAt(int p) {
		int[] starts = getImagePositions();
		int i = 0;
		while (i < starts.length - 1 && starts[i + 1] <= p)
			i++;
		return i;
	}

	private byte directions(int i) {
		int on = i < sweep.size() - 1 ? WAY_ON[sweep.getNodesInfo().get(i).kind] : 0;
		int back = i > 0 ? WAY_BACK[sweep.getNodesInfo().get(i - 1).kind] : 0;
		return (byte) (on << 4 | back);
	}

	/**
	 * The image that way leads to from the current position, or -1 where it is not open. Between
	 * two images, the way back leads to the start of the one the position is leaving.
	 */
	private int wayTarget(int way) {
		int from = imageAt(position);
		boolean atStart = getImagePositions()[from] == position;
		if (((directions(from) >> 4) & NEXT_BIT[way]) != 0)
			return from + 1;
		if ((directions(atStart ? from : from + 1) & BACK_BIT[way]) != 0)
			return atStart ? from - 1 : from;
		return -1;
	}

	private float zoom() {
		float[] values = new float[9];
		camera.getValues(values);
		return values[Matrix.MSCALE_X];
	}
}
