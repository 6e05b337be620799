/*
 * Turns a virtual tour SEF file into a Sweep. decodeSEF reads a header with the image count and
 * size, then one type and value record per transition, then one bias record per transition.
 * getTemplate maps each transition to a motion template from a TemplateManager loaded from an
 * asset. Each image's byte length comes from its SEF position entry. getTemplate needs the
 * constructor to have loaded templateManager and filled angles. Turn and forward-walk values are
 * also kept in mAngles for callers.
 */
package com.samsung.sef;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.ExifInterface;
import android.util.Log;

import com.sec.android.app.tourviewer.utils.Constant;
import com.sec.android.secvision.sef.SEF;
import com.voovio.sweep.Sweep;
import com.voovio.sweep.SweepException;
import com.voovio.sweep.Template;
import com.voovio.sweep.TemplateManager;
import com.voovio.voo3d.data.Vector3;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Locale;

public class SEFParserDecode {
	
	private static final String TAG = "SEFParserDecode";
	/**
	 * These are the transition codes as stored in the SEF record. getTemplate maps codes to
	 * template ids and getType maps ids back. Codes 3 and 4 have no case in either method.
	 */
	private static final int TRANSITION_TYPE_NONE = 0;
	private static final int TRANSITION_TYPE_TURN_LEFT = 1;
	private static final int TRANSITION_TYPE_TURN_RIGHT = 2;
	private static final int TRANSITION_TYPE_WALK_AND_TURN_90_LEFT = 3;
	private static final int TRANSITION_TYPE_WALK_AND_TURN_90_RIGHT = 4;
	private static final int TRANSITION_TYPE_STEP_DOWN = 5;
	private static final int TRANSITION_TYPE_STEP_DOWN_PLUS = 6;
	private static final int TRANSITION_TYPE_STEP_UP = 7;
	private static final int TRANSITION_TYPE_STEP_UP_PLUS = 8;
	private static final int TRANSITION_TYPE_FORWARD_WALK = 9;
	private static final int TRANSITION_TYPE_FORWARD_WALK_PLUS = 10;
	private static final int TRANSITION_TYPE_LATERAL_WALK_PLUS_LEFT = 11;
	private static final int TRANSITION_TYPE_LATERAL_WALK_PLUS_RIGHT = 12;
	private static final int TRANSITION_TYPE_LATERAL_WALK_LEFT = 13;
	private static final int TRANSITION_TYPE_LATERAL_WALK_RIGHT = 14;
	private static final int TRANSITION_TYPE_STAIRS_DOWN = 15;
	private static final int TRANSITION_TYPE_STAIRS_DOWN_PLUS = 16;
	private static final int TRANSITION_TYPE_STAIRS_UP = 17;
	private static final int TRANSITION_TYPE_STAIRS_UP_PLUS = 18;
	
	/**
	 * Built from the TransitionTemplates.ttf asset. decodeSEF sets the image aspect on it, and
	 * getTemplate reads that aspect for 90 degree turns.
	 */
	private TemplateManager templateManager = null;
	/**
	 * Holds the supported turn angles in degrees, in ascending order. The snapping loop in
	 * getTemplate depends on this order.
	 */
	private int angles[] = null;
	/**
	 * Values read for turn and forward-walk transitions, in file order. Each decodeSEF call that
	 * gets past the EXIF read replaces the list.
	 */
	public ArrayList<Float> mAngles=null;

	public SEFParserDecode(Context ctx) {
		AssetManager assetManager = ctx.getResources().getAssets();


		try {
			InputStream input  = assetManager.open("TransitionTemplates.ttf");
			templateManager = TemplateManager.createTemplateManager(input);
			input.close();
	
		} catch (IOException e) {
			e.printStackTrace();
			// Returning here leaves angles null, as well as templateManager.
			return;
		}
		angles = new int[4];
		angles[0] = 10;
		angles[1] = 30;
		angles[2] = 45;
		angles[3] = 90;
	}
	
	/**
	 * The angle is taken in radians, since it goes through Math.toDegrees, and its sign is
	 * dropped. The turn direction comes from type alone. A null return means the type has no case
	 * here.
	 */
	private Template getTemplate(int type, float angle) {
		
	
		Template templ = null;
		float degAngle = Math.abs((float) Math.toDegrees(angle));
		float absAngle = degAngle;
		int in = 0;

		// Snap the angle to the nearest supported template angle
		for (in = 0; in < angles.length - 1; in++) {
			// The midpoints are 20, 37.5 and 67.5. For example, 0.6 rad is about 34.4 degrees,
			// which fails the first test and passes the second, so it snaps to 30. Anything above
			// 67.5, or NaN, falls through every test and ends at 90.
			float midValue = (float) (angles[in] + angles[in + 1]) / 2;
			if (absAngle <= midValue) {
				degAngle = angles[in];
				break;
			} else {
				degAngle = angles[in + 1];
			}
		}

		
		switch (type) {
			case TRANSITION_TYPE_TURN_LEFT:		
				// Only turn types use the snapped angle. For the other types the value passed in
				// has no effect on the choice.
				switch ((int) degAngle) {
				case 10:
					templ = templateManager.getTemplate(12);
					break;
				case 30:
					templ = templateManager.getTemplate(14);
					break;
				case 45:
					templ = templateManager.getTemplate(18);
					break;
				case 90:
					// A 90 degree turn has two templates, chosen by the aspect string that
					// decodeSEF set before the transitions are read.
					if (templateManager.getImageAspect() == "horizontal")
						templ = templateManager.getTemplate(20);
					else
						templ = templateManager.getTemplate(22);
					break;
				}
				
				
				break;
			case TRANSITION_TYPE_TURN_RIGHT:
				switch ((int) degAngle) {
				case 10:
					templ = templateManager.getTemplate(13);
					break;
				case 30:
					templ = templateManager.getTemplate(15);
					break;
				case 45:
					templ = templateManager.getTemplate(19);
					break;
				case 90:
					if (templateManager.getImageAspect() == "horizontal")
						templ = templateManager.getTemplate(21);
					else
						templ = templateManager.getTemplate(23);
					break;
				}
				
				
				
				break;
			case TRANSITION_TYPE_STEP_DOWN:
				templ = templateManager.getTemplate(8);
				break;
			case TRANSITION_TYPE_STEP_DOWN_PLUS:
				templ = templateManager.getTemplate(9);
				break;
			case TRANSITION_TYPE_STEP_UP:
				templ = templateManager.getTemplate(10);
				break;
			case TRANSITION_TYPE_STEP_UP_PLUS:
				templ = templateManager.getTemplate(11);
				break;
			case TRANSITION_TYPE_FORWARD_WALK:
				templ = templateManager.getTemplate(16);
				break; 
			case TRANSITION_TYPE_FORWARD_WALK_PLUS:
				templ = templateManager.getTemplate(17);
				break;
			case TRANSITION_TYPE_LATERAL_WALK_PLUS_LEFT:
				templ = templateManager.getTemplate(0);
				break; 
			case TRANSITION_TYPE_LATERAL_WALK_PLUS_RIGHT:
				templ = templateManager.getTemplate(1);
				break;
			case TRANSITION_TYPE_LATERAL_WALK_LEFT:
				templ = templateManager.getTemplate(2);
				break;
			case TRANSITION_TYPE_LATERAL_WALK_RIGHT:
				templ = templateManager.getTemplate(3);
				break;
			case TRANSITION_TYPE_STAIRS_DOWN:
				templ = templateManager.getTemplate(4);
				break;
			case TRANSITION_TYPE_STAIRS_DOWN_PLUS:
				templ = templateManager.getTemplate(5);
				break;
			case TRANSITION_TYPE_STAIRS_UP:
				templ = templateManager.getTemplate(6);
				break;
			case TRANSITION_TYPE_STAIRS_UP_PLUS:
				templ = templateManager.getTemplate(7);
				
				
				break;
				
		}

		return templ;
	}
	
	/**
	 * Reverses the mapping in getTemplate. Every turn template id maps back to its direction only,
	 * so the angle is lost. Ids with no case give TRANSITION_TYPE_NONE.
	 */
	public int getType(Template temp){
		int Type=TRANSITION_TYPE_NONE;
	
		 switch (temp.getId())
			 {
	                case 12: Type=TRANSITION_TYPE_TURN_LEFT; break;
	                case 14: Type=TRANSITION_TYPE_TURN_LEFT; break;
	                case 18: Type=TRANSITION_TYPE_TURN_LEFT; break;
	                case 20: Type=TRANSITION_TYPE_TURN_LEFT; break;
	                case 22: Type=TRANSITION_TYPE_TURN_LEFT; break;
	                case 13: Type=TRANSITION_TYPE_TURN_RIGHT; break;
	                case 15: Type=TRANSITION_TYPE_TURN_RIGHT; break;
	                case 19: Type=TRANSITION_TYPE_TURN_RIGHT; break;              
	                case 21: Type=TRANSITION_TYPE_TURN_RIGHT; break;
	                case 23: Type=TRANSITION_TYPE_TURN_RIGHT; break;
	                case 16: Type=TRANSITION_TYPE_FORWARD_WALK; break; 
	                case 17: Type=TRANSITION_TYPE_FORWARD_WALK_PLUS; break;
	                case 8: Type=TRANSITION_TYPE_STEP_DOWN; break;
	                case 9: Type=TRANSITION_TYPE_STEP_DOWN_PLUS; break;
	                case 10: Type=TRANSITION_TYPE_STEP_UP; break;
	                case 11: Type=TRANSITION_TYPE_STEP_UP_PLUS; break;
	                case 0: Type=TRANSITION_TYPE_LATERAL_WALK_PLUS_LEFT; break; 
	                case 1: Type=TRANSITION_TYPE_LATERAL_WALK_PLUS_RIGHT; break;
	                case 2: Type=TRANSITION_TYPE_LATERAL_WALK_LEFT; break;
	                case 3: Type=TRANSITION_TYPE_LATERAL_WALK_RIGHT; break;
	                case 4: Type=TRANSITION_TYPE_STAIRS_DOWN; break;
	                case 5: Type=TRANSITION_TYPE_STAIRS_DOWN_PLUS; break;
	                case 6: Type=TRANSITION_TYPE_STAIRS_UP; break;
	                case 7: Type=TRANSITION_TYPE_STAIRS_UP_PLUS; break;
		               
		            }
		
		return Type;
		
	}
	
	/**
	 * Returns null when the file is not a virtual tour, when its EXIF cannot be read, when there
	 * are no entries or no info record, when the image count or a type code is rejected, or when
	 * Sweep creation fails.
	 */
	public Sweep decodeSEF(String sefFileName) {
		Sweep swp = null;

		boolean isVirtualTourFile = SEF.hasDataType(sefFileName, Constant.VIRTUAL_TOUR_INFO);

		if (isVirtualTourFile == false) {
			Log.d(TAG, "File" + sefFileName
					+ "' is a not Virtual Tour SEF File");
			return swp;
		} else
			Log.d(TAG, "File" + sefFileName + "' is a Virtual Tour SEF File");
		
		ExifInterface exifReader = null;
		try {
			exifReader = new ExifInterface(sefFileName);
		} catch (IOException e) {
			e.printStackTrace();
			return swp;
		}
		
		// Gives -1 when the tag is absent. The value is passed to Sweep unchanged and also decides
		// whether width and height are swapped.
		int imageOrientation = exifReader.getAttributeInt(
				ExifInterface.TAG_ORIENTATION, -1);
		
		mAngles = new ArrayList<Float>();
		
		int numDataElement = SEF.getSEFDataCount(sefFileName);

		Log.d(TAG, "Number of SEF data :" + numDataElement);

		if (numDataElement > 0) {

			byte sefRawData[][] = new byte[1][];
			// Get Interface Data
			try {
				// If this read fails, the null entry leads to the "Failed in SEF decode" branch
				// below.
				sefRawData[0] = SEF.getSEFData(sefFileName, "VirtualTour_Info");
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (sefRawData[0] != null) {
				ByteBuffer bf = ByteBuffer.wrap(sefRawData[0]);
				
				// The header is read in ByteBuffer's default big-endian order: three ints (count,
				// width, height) and then two floats, 20 bytes in all.
				int imageCount = bf.getInt();
				int imageWidth = bf.getInt();
				int imageHeight = bf.getInt();
				
				float sight_width = bf.getFloat();
				float sight_height = bf.getFloat();
				
				// Each transition needs at least a type and a value (8 bytes)
				// plus a bias flag and three bias values (16 bytes)
				if (imageCount < 1 || imageCount - 1 > bf.remaining() / 24) {
					// This is reached, for example, when imageCount is 5 but fewer than 96 bytes
					// (4 transitions times 24) follow the header.
					Log.e(TAG, "Invalid image count in SEF data:" + imageCount);
					return null;
				}
				
				// Swap width and height for images rotated by 90 or 270 degrees
				if(imageOrientation == ExifInterface.ORIENTATION_ROTATE_90 || imageOrientation == ExifInterface.ORIENTATION_ROTATE_270){
					int temp = imageWidth;
					imageWidth = imageHeight;
					imageHeight = temp;
				}
				// The aspect has to be set before the transition loop, because getTemplate reads
				// it. Square images count as vertical.
				templateManager.setImageAspect(imageWidth > imageHeight?"horizontal":"vertical");
				
				
				int type;
				// There is one slot per transition between consecutive images, so imageCount - 1
				// slots.
				Template []t = new Template[imageCount-1];
				Vector3 v[] = new Vector3[imageCount-1];
				float f[] = new float[imageCount-1];
				for (int i = 0; i < imageCount - 1; i++) {
					
					// In the first block, each record is a type int followed by two floats for
					// lateral walks and one float for every other accepted type.
					type = bf.getInt();
					v[i] = null;
					// NaN stands for no value. It stays for every type except turns and forward
					// walks.
					f[i] = Float.NaN;
					
					switch (type) {
					case TRANSITION_TYPE_NONE:
						Log.e("SEFParfer", "Unsupported Transition Type:"
								+ Integer.toString(type));
						return null;
					case TRANSITION_TYPE_TURN_LEFT:
					case TRANSITION_TYPE_TURN_RIGHT:
						f[i] = bf.getFloat();
						mAngles.add(f[i]);
						break;
					case TRANSITION_TYPE_FORWARD_WALK:
					case TRANSITION_TYPE_FORWARD_WALK_PLUS:
						f[i] = bf.getFloat();
						mAngles.add(f[i]);
						break;
					case TRANSITION_TYPE_LATERAL_WALK_LEFT:
					case TRANSITION_TYPE_LATERAL_WALK_PLUS_LEFT:
					case TRANSITION_TYPE_LATERAL_WALK_RIGHT:
					case TRANSITION_TYPE_LATERAL_WALK_PLUS_RIGHT:
						// Both lateral floats are consumed only to keep the buffer aligned with
						// the next record.
						bf.getFloat();
						bf.getFloat();
						break;
					default:
						bf.getFloat();
						break;
					}
						
						// t[i] is null for codes 3 and 4, and for any code above 18.
						t[i]=getTemplate(type,f[i]);
				}
				
				for (int i = 0; i < imageCount - 1; i++) {
					// The second block starts only after all transition records have been read.
					// Each entry is a flag int plus three floats. Entries whose flag is not 1 keep
					// a null bias, but their floats are still consumed.
					int hasBias = bf.getInt();

					if (hasBias == 1)
						v[i] = newVector3(bf);
					else {
						// skip the values of an invalid entry
						bf.getFloat();
						bf.getFloat();
						bf.getFloat();
					}
				}
				
				// There is one slot for each stored entry except one, indexed like the
				// VirtualTour_%03d keys. Entries that have no position keep a length of 0.
				int imageByteCount[] = new int[numDataElement-1];
				
				for (int i = 0; i < numDataElement - 1; i++) {
					String tName = String.format(Locale.US, "VirtualTour_%03d",
						i + 1);
					if (tName != null) {
						SEF.SEFDataPosition pos = SEF.getSEFDataPosition(sefFileName, tName);
					
						if (pos != null)
							imageByteCount[i] = pos.length;
						
						}
					
				}
				setmAngles(mAngles);
				try {
					
					
					// Sweep receives the dimensions after any swap, along with the raw orientation
					// and the per-transition templates, biases and values.
					swp = Sweep.createSweep(imageByteCount,
							imageWidth, imageHeight,
							imageOrientation, t, v,f);
					swp.setSEFFile(sefFileName);

				} catch (SweepException e) {
					e.printStackTrace();
					
				}

			} else
				Log.d(TAG, "Failed in SEF decode");
		}
		
		return swp;
	}


	
	/**
	 * Java evaluates arguments from left to right, so the three floats are read in buffer order as
	 * x, y and z.
	 */
	public Vector3 newVector3(ByteBuffer bf) {

		return new Vector3(bf.getFloat(), bf.getFloat(), bf.getFloat());

	}


	/**
	 * The list stays null until decodeSEF gets past the virtual-tour check and the EXIF read.
	 */
	public ArrayList<Float> getmAngles() {
		return mAngles;
	}

	public void setmAngles(ArrayList<Float> mAngles) {
		this.mAngles = mAngles;
	}
	
	

}
