/*
 * Builds tour files on disk for the tests. jpeg() encodes a small image and can splice in an EXIF
 * segment carrying an orientation. tour() appends to such a JPEG a SEF trailer whose first entry
 * holds the VirtualTour_Info payload and whose other entries hold plain JPEGs. write() stores the
 * bytes in a temporary file that is removed when the JVM exits. The trailer follows the layout
 * that the SEF reader walks back from the file's end: data blocks, then the SEFH index, then its
 * size and "SEFT".
 */
package com.sec.android.app.tourviewer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** Writes tour files for the tests: a JPEG followed by a SEF trailer with VirtualTour_Info and the images. */
final class TourFiles {
	/**
	 * Transition type codes written into the info payload; NONE builds a tour that the activity
	 * must reject.
	 */
	static final int NONE = 0;
	static final int TURN_LEFT = 1;
	static final int TURN_RIGHT = 2;
	static final int WALK_AND_TURN_90_LEFT = 3;
	static final int FORWARD_WALK = 9;

	/** The committed sample: a walk, a right turn of 90°, a walk and a left turn of 45°. */
	static String sample() {
		// A relative path resolved against the working directory, so tests that use it must run
		// from the project root.
		return new File("src/test/resources/sample_tour.jpg").getAbsolutePath();
	}

	/** A plain JPEG, with an EXIF orientation when orientation is above 0. */
	static byte[] jpeg(int width, int height, int orientation) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, Color.ORANGE.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		byte[] jpeg = out.toByteArray();
		// An orientation of 0 or below returns the encoder's output unchanged.
		if (orientation <= 0)
			return jpeg;
		// APP1 Exif segment: a big-endian TIFF header and one IFD entry, Orientation (0x0112) as a SHORT.
		ByteBuffer exif = ByteBuffer.allocate(38).put(new byte[] { (byte) 0xff, (byte) 0xe1, 0, 36 })
				.put("Exif\0\0MM\0*".getBytes(StandardCharsets.US_ASCII)).putInt(8).putShort((short) 1)
				.putShort((short) 0x0112).putShort((short) 3).putInt(1).putShort((short) orientation).putShort((short) 0)
				.putInt(0);
		// The EXIF segment goes right after the two-byte start-of-image marker, which must stay
		// first in a JPEG.
		ByteArrayOutputStream withExif = new ByteArrayOutputStream();
		withExif.write(jpeg, 0, 2);
		withExif.write(exif.array());
		withExif.write(jpeg, 2, jpeg.length - 2);
		return withExif.toByteArray();
	}

	/**
	 * A tour of types.length + 1 images of width x height whose info names imageCount images, with
	 * transition i of types[i] and values[i].
	 */
	static String tour(int imageCount, int width, int height, int orientation, int[] types, float[] values)
			throws IOException {
		// The info payload is big-endian, the ByteBuffer default, unlike the little-endian
		// trailer. It holds 20 bytes of image count, width, height and two floats, then 8 bytes a
		// transition for type and value, then 16 bytes a transition for an int 1 and three zero
		// floats; two transitions make 68 bytes.
		ByteBuffer info = ByteBuffer.allocate(20 + 24 * types.length).putInt(imageCount).putInt(width)
				.putInt(height).putFloat(60).putFloat(45);
		for (int i = 0; i < types.length; i++)
			info.putInt(types[i]).putFloat(values[i]);
		for (int i = 0; i < types.length; i++)
			info.putInt(1).putFloat(0).putFloat(0).putFloat(0);
		// Slot 0 is the info and slots 1 to types.length + 1 are images, so n transitions always
		// give n + 1 images, whatever imageCount claims.
		byte[][] payloads = new byte[types.length + 2][];
		payloads[0] = info.array();
		for (int i = 1; i < payloads.length; i++)
			payloads[i] = jpeg(width, height, 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only the leading JPEG carries the orientation; the embedded images are written without
		// EXIF.
		out.write(jpeg(width, height, orientation));
		int[] starts = new int[payloads.length];
		int[] sizes = new int[payloads.length];
		for (int i = 0; i < payloads.length; i++) {
			// Entry names run VirtualTour_Info, VirtualTour_001, VirtualTour_002 and so on.
			byte[] name = (i == 0 ? "VirtualTour_Info" : String.format("VirtualTour_%03d", i))
					.getBytes(StandardCharsets.US_ASCII);
			starts[i] = out.size();
			// Block header: u16 0, data type 2128 for the info and 2129 for images, then the u32
			// name length.
			out.write(le(8).putShort((short) 0).putShort((short) (i == 0 ? 2128 : 2129)).putInt(name.length).array());
			out.write(name);
			out.write(payloads[i]);
			// The size covers the 8-byte block header, the name and the payload.
			sizes[i] = out.size() - starts[i];
		}
		// Header of "SEFH", version 106 and count, then 12 bytes per entry. Each offset is
		// out.size() - starts[i], the distance from the block's start to where the header begins,
		// which holds only because the header is written immediately after this loop.
		ByteBuffer header = le(12 + 12 * payloads.length).put("SEFH".getBytes(StandardCharsets.US_ASCII)).putInt(106)
				.putInt(payloads.length);
		for (int i = 0; i < payloads.length; i++)
			header.putShort((short) 0).putShort((short) (i == 0 ? 2128 : 2129)).putInt(out.size() - starts[i])
					.putInt(sizes[i]);
		out.write(header.array());
		// The closing 8 bytes give the header size, then "SEFT", so a reader can find the index
		// from the last 8 bytes alone.
		out.write(le(8).putInt(header.capacity()).put("SEFT".getBytes(StandardCharsets.US_ASCII)).array());
		return write(out.toByteArray());
	}

	static String write(byte[] bytes) throws IOException {
		File file = File.createTempFile("tour", ".jpg");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		return file.getAbsolutePath();
	}

	/**
	 * The trailer's numbers are little-endian, so every trailer buffer comes from here.
	 */
	private static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}
}
