/*
 * Reads one virtual tour image out of an SEF file into a buffer the caller supplies, finding it by
 * a zero-based index that is turned into an entry key.
 */
package com.samsung.sef;

import com.sec.android.secvision.sef.SEF;
import com.voovio.sweep.ImageProvider;

import java.io.IOException;
import java.util.Locale;

public class SEFImageProvider extends ImageProvider {

	@Override
	public void getImageDataByIndex(String filePath, byte[] data, int index) {

		byte[] tempData = null;

		// Keys are one-based and zero-padded to three digits, so index 0 reads VirtualTour_001.
		String keyName = String.format(Locale.US, "VirtualTour_%03d", index + 1);

		try {
			tempData = SEF.getSEFData(filePath, keyName);
			// A missing image, like a failed read, leaves data as it was.
			if (tempData == null)
				return;
			// Copies only as many bytes as the shorter of the two arrays holds.
			int copyLength = tempData.length;
			if (tempData.length != data.length) {
				copyLength = tempData.length < data.length ? tempData.length : data.length;
			}
			System.arraycopy(tempData, 0, data, 0, copyLength);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
