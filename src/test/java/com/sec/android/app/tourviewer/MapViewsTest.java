/*
 * Checks the minimap geometry of FullMapView and DetailMapView under Robolectric. The tests cover
 * how arrowLength scales the path step, how the pre- and post-shifts recentre a path's bounding
 * box, and where each view puts the position marker once a decoded sweep and its image start
 * positions are set. Expected values are built from the app's dimension resources, so they follow
 * the layout rather than fixed pixels. Private fields are read through field() after each call
 * that moves the marker.
 */
package com.sec.android.app.tourviewer;

import static com.sec.android.app.tourviewer.TourFiles.FORWARD_WALK;
import static com.sec.android.app.tourviewer.TourFiles.TURN_RIGHT;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;

import com.samsung.sef.SEFParserDecode;
import com.sec.android.app.tourviewer.player.DetailMapView;
import com.sec.android.app.tourviewer.player.FullMapView;
import com.voovio.geometry.Point;
import com.voovio.sweep.Sweep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MapViewsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Resources resources = context.getResources();
	/**
	 * Shared by the first two tests; JUnit builds a new instance of the class for every test
	 * method, so no state leaks between tests.
	 */
	private final FullMapView full = new FullMapView(context);
	/**
	 * Side of the minimap in pixels; test points are placed relative to it, so size + 20 lies 20
	 * pixels past the right edge and -10 lies 10 above the top.
	 */
	private final float size = resources.getDimensionPixelSize(R.dimen.mini_map_size);

	@Test
	public void arrowLengthShrinksTheStepByTheLargestOverflowOrByAQuarterWhenTheBoxIsTooWide() {
		float step = resources.getDimensionPixelSize(R.dimen.full_path_length);
		float alignment = resources.getDimensionPixelSize(R.dimen.mini_map_alignment);
		// The first point overflows the right edge by 20 and the second the top by 10, so the
		// expected value uses the larger one: step times (size / 2 - alignment) / (size / 2 + 20).
		Point[] overflowing = { new Point(size + 20, size / 2), new Point(size / 2, -10) };
		assertEquals(step * (size / 2 - alignment) / (size / 2 + 20), full.arrowLength(overflowing), 0.001);
		float min = resources.getDimensionPixelSize(R.dimen.arrow_length_min);
		// With one point and no overflow, an x one pixel below arrow_length_min gives step / 1.25
		// and one pixel above keeps step, so the cut lies between the two.
		assertEquals(step / 1.25f, full.arrowLength(new Point[] { new Point(min - 1, size / 2) }), 0.001);
		assertEquals(step, full.arrowLength(new Point[] { new Point(min + 1, size / 2) }), 0.001);
	}

	@Test
	public void theShiftsCentreThePathsBoundingBoxWhicheverEdgesItCrosses() {
		// The box runs from -30 to size + 10 in x, crossing both edges, and gives a shift of 10
		// because its middle is size / 2 - 10; in y it runs from 10 to 60, so the shift is size /
		// 2 - 35.
		Point pre = full.preShiftMiniMap(new Point[] { new Point(-30, 10), new Point(size + 10, 60) });
		assertEquals(10, pre.x, 0.001);
		assertEquals(size / 2 - 35, pre.y, 0.001);
		// Here the expectations measure the box from the map centre, size / 2, to the far extreme
		// on each axis: -20 to size / 2 in x and size / 2 to 130 in y.
		pre = full.preShiftMiniMap(new Point[] { new Point(-20, 60), new Point(40, 130) });
		assertEquals(size / 2 - (-20 + size / 2) / 2, pre.x, 0.001);
		assertEquals(size / 2 - (size / 2 + 130) / 2, pre.y, 0.001);
		// The post-shift centres the plain box: 10 to size - 30 has its middle at size / 2 - 10,
		// giving 10, and 30 to 95 gives size / 2 - 62.5.
		Point post = full.postShiftMiniMap(new Point[] { new Point(10, 30), new Point(size - 30, 95) });
		assertEquals(10, post.x, 0.001);
		assertEquals(size / 2 - (30 + 95) / 2f, post.y, 0.001);
	}

	@Test
	public void bothMapsPlaceTheMarkerBetweenTheNodesAsThePositionGoes() throws Exception {
		SEFParserDecode parser = new SEFParserDecode(context);
		// Four images joined by a walk of 1, a right turn of pi / 2 radians and a walk of 2.
		Sweep sweep = parser.decodeSEF(TourFiles.tour(4, 32, 16, 1, new int[] { FORWARD_WALK, TURN_RIGHT, FORWARD_WALK },
				new float[] { 1, (float) Math.PI / 2, 2 }));

		full.setAngles(parser.getmAngles());
		// Nodes start at positions 0, 30, 50 and 70, so position 60 lies halfway along the last
		// leg and 30 falls exactly on node 1.
		full.setSweep(sweep, new int[] { 0, 30, 50, 70 });
		Point[] nodes = field(full, "mNodePoints");
		full.setCurrentPosition(60);
		// Read once and checked again after the second setCurrentPosition, so the test passes only
		// if the view updates this same Point in place.
		Point marker = field(full, "mPoint");
		assertEquals((nodes[2].x + nodes[3].x) / 2, marker.x, 0.001);
		assertEquals(nodes[2].y, marker.y, 0.001);
		full.setCurrentPosition(30);
		assertEquals(nodes[1].x, marker.x, 0.001);
		assertEquals(nodes[1].y, marker.y, 0.001);

		DetailMapView detail = new DetailMapView(context);
		detail.setAngles(parser.getmAngles());
		// Position 31 lies 6 of the 15 steps from 25 to 40, which is the 0.4 used below; the
		// detail map moves its points so that spot lands at the view's centre.
		detail.setSweep(sweep, new int[] { 0, 10, 25, 40 });
		detail.setCurrentPosition(31);
		// Read after setCurrentPosition because the detail map shifts its points around the
		// current position.
		Point[] points = field(detail, "points");
		float centre = resources.getDimensionPixelSize(R.dimen.detail_mini_map_size) / 2f;
		assertEquals(centre, points[2].x + 0.4f * (points[3].x - points[2].x), 0.001);
		assertEquals(centre, points[2].y, 0.001);
		// The last leg runs along x and the first along y; on screen it is twice as long, matching
		// the walk values 2 and 1.
		assertEquals(2 * (points[0].y - points[1].y), points[3].x - points[2].x, 0.001);
		// Position 10 is node 1's own start, so node 1 itself must sit at the centre.
		detail.setCurrentPosition(10);
		assertEquals(centre, points[1].x, 0.001);
		assertEquals(centre, points[1].y, 0.001);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object object, String name) throws Exception {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}
}
