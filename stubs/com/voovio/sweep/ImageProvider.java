/*
 * Stand-in for the sweep library's image source, which no registry serves: SweepView asks it for
 * the bytes of each image of a sweep.
 */
package com.voovio.sweep;

public abstract class ImageProvider {

	/** Fills data with the bytes of image index of the file at filePath. */
	public abstract void getImageDataByIndex(String filePath, byte[] data, int index);
}
