/*
 * Tests how the decoder picks a Template for a transition. getTemplate is private and is called by
 * reflection with the transition type and an angle converted to radians. The cases show that the
 * choice depends on the angle's size and on the image's aspect after EXIF rotation, so decode()
 * first parses a one-transition tour of the wanted size and orientation. The remaining tests check
 * that getType maps templates back to types, that a transition type with no template makes
 * decodeSEF return null, and that reading an absent image leaves the caller's buffer as it was.
 */
package com.sec.android.app.tourviewer;

import static com.sec.android.app.tourviewer.TourFiles.FORWARD_WALK;
import static com.sec.android.app.tourviewer.TourFiles.TURN_LEFT;
import static com.sec.android.app.tourviewer.TourFiles.TURN_RIGHT;
import static com.sec.android.app.tourviewer.TourFiles.WALK_AND_TURN_90_LEFT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.samsung.sef.SEFImageProvider;
import com.samsung.sef.SEFParserDecode;
import com.voovio.sweep.Template;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class SEFParserDecodeTest {
	private final SEFParserDecode parser = new SEFParserDecode(RuntimeEnvironment.getApplication());

	@Test
	public void turnsSnapToTheNearestTemplateAngleWhateverTheirSign() throws Exception {
		decode(32, 16, 1);
		// Left ids are even and the matching right id is the next odd one. 5 and 20 degrees give
		// 12; 21, -34.4 and 37 give 14; 38 and 67 give 18; 68, 170 and NaN give 20. The sign of
		// the angle is ignored, and NaN or large angles fall to the last template.
		double[] degrees = { 5, 20, 21, -34.4, 37, 38, 67, 68, 170, Double.NaN };
		int[] left = { 12, 12, 14, 14, 14, 18, 18, 20, 20, 20 };
		int[] right = { 13, 13, 15, 15, 15, 19, 19, 21, 21, 21 };
		for (int i = 0; i < degrees.length; i++) {
			assertEquals("left " + degrees[i], left[i], template(TURN_LEFT, degrees[i]).getId());
			assertEquals("right " + degrees[i], right[i], template(TURN_RIGHT, degrees[i]).getId());
		}
	}

	@Test
	public void ninetyDegreeTurnsFollowTheAspectAfterTheExifRotation() throws Exception {
		// Orientations 1 and 3 keep a 32x16 image landscape, which gives 20. Orientations 6 and 8,
		// the EXIF quarter turns, make it portrait, which gives 22. A 16x32 image is portrait
		// under 1 and landscape under 6.
		int[][] sizeAndOrientation = { { 32, 16, 1 }, { 32, 16, 3 }, { 32, 16, 6 }, { 32, 16, 8 }, { 16, 32, 1 },
				{ 16, 32, 6 } };
		int[] left = { 20, 20, 22, 22, 22, 20 };
		for (int i = 0; i < left.length; i++) {
			decode(sizeAndOrientation[i][0], sizeAndOrientation[i][1], sizeAndOrientation[i][2]);
			assertEquals("case " + i, left[i], template(TURN_LEFT, 90).getId());
			assertEquals("case " + i, left[i] + 1, template(TURN_RIGHT, 90).getId());
		}
	}

	@Test
	public void getTypeUndoesTheTemplateTable() throws Exception {
		decode(32, 16, 1);
		// Types 3 and 4, the walk-and-turn-90 pair, have no template and give null; every other
		// type from 1 to 18 must come back unchanged from getType at each sampled angle.
		for (int type = 1; type <= 18; type++) {
			if (type == WALK_AND_TURN_90_LEFT || type == WALK_AND_TURN_90_LEFT + 1) {
				assertNull(template(type, 0));
				continue;
			}
			for (double degrees : new double[] { 10, 30, 45, 90 })
				assertEquals(type, parser.getType(template(type, degrees)));
		}
	}

	@Test
	public void aTransitionWithoutATemplateGivesNoSweep() throws Exception {
		float[] values = { 1, 1 };
		// The image count of 3 matches the two transitions plus one, so only the missing template
		// for type 3 can make the decode fail.
		assertNull(parser.decodeSEF(TourFiles.tour(3, 32, 16, 1, new int[] { FORWARD_WALK, WALK_AND_TURN_90_LEFT }, values)));
	}

	@Test
	public void anImageTheFileLacksLeavesTheBufferAsItWas() {
		byte[] data = { 7 };
		// The sample counts five images, so index 5 names one it lacks and the one-byte buffer
		// must keep its 7.
		new SEFImageProvider().getImageDataByIndex(TourFiles.sample(), data, 5);
		assertEquals(7, data[0]);
	}

	/**
	 * getTemplate depends on the size and orientation of the last decoded tour, so the template
	 * tests decode a tour first; the assertion stops them running on a failed decode.
	 */
	private void decode(int width, int height, int orientation) throws Exception {
		float[] values = { 1 };
		assertNotNull(parser.decodeSEF(TourFiles.tour(2, width, height, orientation, new int[] { FORWARD_WALK }, values)));
	}

	private Template template(int type, double degrees) throws Exception {
		Method getTemplate = SEFParserDecode.class.getDeclaredMethod("getTemplate", int.class, float.class);
		getTemplate.setAccessible(true);
		// The angle is converted to radians and cast to float to match the private (int, float)
		// signature.
		return (Template) getTemplate.invoke(parser, type, (float) Math.toRadians(degrees));
	}
}
