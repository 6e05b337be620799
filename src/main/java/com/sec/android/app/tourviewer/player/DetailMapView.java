/*
 * Draws a mini map of a tour path in which the current place always sits at the centre. setSweep
 * lays out one point per sweep node, walking forward on normal nodes and turning on the others.
 * setCurrentPosition maps a seek position to a node, scrolls the path and turns the heading
 * marker. onDraw paints a grid, the path, start and end markers and the marker itself. setSweep
 * must run before setCurrentPosition, or before onDraw with more than one image, since both read
 * the arrays it builds; updateDraw covers the single-image case, where only the centre marker is
 * drawn.
 */
package com.sec.android.app.tourviewer.player;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.widget.RelativeLayout;

import com.sec.android.app.tourviewer.R;
import com.sec.android.app.tourviewer.utils.Constant;
import com.voovio.geometry.Point;
import com.voovio.sweep.Sweep;

import java.util.ArrayList;

public final class DetailMapView extends RelativeLayout {
	/**
	 * Green paints draw the path still ahead; the white travelled paints draw segments behind the
	 * current node.
	 */
	private Paint m_oPaintLines;
	private Paint m_oTravelledPaintLines;
	private Paint m_oPaintCircle;
	private Paint m_oTravelledPaintCircle;
	/**
	 * Translucent stroke for the background grid drawn first in onDraw.
	 */
	private Paint backLine;
	protected ArrayList<Sweep.NodeInfo> mNodesInfo = null;

	/**
	 * Bitmaps loaded in the constructor; each Size2 field holds half the width and height so the
	 * bitmap can be centred on a point.
	 */
	private Bitmap CurrentNodeBitmap,CurrentNodeTopBitmap;
	private Point CurrentNodeBitmapSize2;	/* Size of bitmap/2 */
	private Point CurrentNodeTopBitmapSize2;

	private Bitmap startNodeBitMap;
	private Point StartNodeBitmapSize2;
	private Bitmap endNodeBitMap;
	private Point EndNodeBitmapSize2;

	private Matrix mMatrix;
	private int currentIndex;
	
	
	private Point mPoint;
	private int[] mNodePositions;  //START POSITION OF EACH NODE
	private int[] pointsForEachImage;  //POSITIONS SPANNED BY EACH NODE
	/**
	 * Heading in degrees per node, where 0 points up and larger values turn clockwise, as
	 * findNextPoint uses it.
	 */
	private float[] angleOfRoations;  //Angles at each direction
	/**
	 * proxyPoints keeps the layout from setSweep untouched; points is overwritten from it and
	 * shifted on every setCurrentPosition call.
	 */
	private Point[] proxyPoints;   //temp points
	private Point[] points; //final points for drawing
	private ArrayList<Float> angles;
	private int[] mwalkCounter; //walk count at each node
	/**
	 * Incremented by setSweep for each normal node; onDraw draws the start and end markers only
	 * when it is non-zero.
	 */
	private int mWalkCount;
	/**
	 * Set by updateDraw; a value of 1 switches onDraw to the single-image branch that reads no
	 * path arrays.
	 */
	private int sweepSize = 0;
	private int pathLength;
	/**
	 * Offset that moves a point onto the map centre, set in setCurrentPosition's loop and, when a
	 * next node exists, replaced by the offset for that next node before interpolation.
	 */
	private float Xshift,Yshift;
	/**
	 * The field initializer runs after the superclass constructor, so resources are available, and
	 * before the constructor body that sizes the layout with it.
	 */
	private int miniMapSize = getResources().getDimensionPixelSize(R.dimen.detail_mini_map_size);
	
	public ArrayList<Float> getAngles() {
		return angles;
	}

	/**
	 * Must be filled before setSweep, which reads one distance factor per node except the last.
	 */
	public void setAngles(ArrayList<Float> anglesParam) {
		angles = anglesParam;
	}

	public DetailMapView(Context context) {
		super(context);
					
		setBackgroundColor(Color.TRANSPARENT); 
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(miniMapSize, miniMapSize);  //SIZE OF  MAP
		lp.alignWithParent = true;
		lp.addRule(RelativeLayout.ALIGN_TOP);  //ANCHOR TOP
		lp.addRule(RelativeLayout.ALIGN_RIGHT);  //RIGHT
		int margin = getResources().getDimensionPixelSize(R.dimen.detail_map_alignment);
		lp.setMargins(0, margin, margin, 0); //MARGIN TO MAP AND SCREEN
		setLayoutParams(lp);
		
		angles = new ArrayList<Float>();


		/*..............................................
		 * Initialize paint objects for each element 
		 *..............................................
		 */
		
		m_oPaintLines = new Paint();
		m_oPaintLines.setStyle(Style.FILL);
		m_oPaintLines.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke_width03));
		m_oPaintLines.setColor(Color.parseColor("#66CC00"));
		m_oPaintLines.setAntiAlias(true);

		m_oTravelledPaintLines = new Paint();
		m_oTravelledPaintLines.setStyle(Style.FILL);
		m_oTravelledPaintLines.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke_width03));
		m_oTravelledPaintLines.setColor(Color.WHITE);
		m_oTravelledPaintLines.setAntiAlias(true);

		m_oPaintCircle = new Paint();
		m_oPaintCircle.setStyle(Style.FILL);
		m_oPaintCircle.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke_width01));
		m_oPaintCircle.setColor(Color.parseColor("#66CC00"));
		m_oPaintCircle.setAntiAlias(true);


		m_oTravelledPaintCircle = new Paint();
		m_oTravelledPaintCircle.setStyle(Style.FILL);
		m_oTravelledPaintCircle.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke_width01));
		m_oTravelledPaintCircle.setColor(Color.WHITE);
		m_oTravelledPaintCircle.setAntiAlias(true);

		backLine = new Paint();
		backLine.setColor(Color.parseColor("#33ffffff"));
		backLine.setStyle(Paint.Style.STROKE);
		backLine.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke_width01));
		backLine.setAntiAlias(true);		

		currentIndex = 0;
		mWalkCount = 0;
		pathLength = getResources().getDimensionPixelSize(R.dimen.detail_path_length);
		
		
		Resources res = context.getResources();
		String pkgName = context.getPackageName();
		int resId;
		
		/*..................................................... 
		 * Initialize bitmaps,size,matrix,point for each element
		 *......................................................
		 */
		
		
		resId = res.getIdentifier("virtual_tour_detail_dot", "drawable", pkgName);
		// getIdentifier returns 0 for a missing drawable; the bitmap and its half size then stay
		// null.
		if (resId != 0) {
		CurrentNodeBitmap = BitmapFactory.decodeResource(res, resId);
			CurrentNodeBitmapSize2 = new Point(CurrentNodeBitmap.getWidth()/2.0f,
					CurrentNodeBitmap.getHeight()/2.0f);
		}
		
		resId = res.getIdentifier("virtual_tour_detail_light", "drawable",
				pkgName);
		if (resId != 0) {
		CurrentNodeTopBitmap = BitmapFactory
				.decodeResource(res, resId);
		CurrentNodeTopBitmapSize2 = new Point(
				CurrentNodeTopBitmap.getWidth() / 2.0f,
				CurrentNodeTopBitmap.getHeight() / 2.0f);
		}

		resId = res.getIdentifier("virtual_tour_detail_dot_start", "drawable",
				pkgName);
		if (resId != 0) {
			startNodeBitMap = BitmapFactory
			.decodeResource(res, resId);
			StartNodeBitmapSize2 = new Point(
			startNodeBitMap.getWidth() / 2.0f,
			startNodeBitMap.getHeight() / 2.0f);
		}

		resId = res.getIdentifier("virtual_tour_detail_dot_end", "drawable",
				pkgName);
		if (resId != 0) {
			endNodeBitMap = BitmapFactory
						.decodeResource(res, resId);
			EndNodeBitmapSize2 = new Point(endNodeBitMap.getWidth() / 2.0f,
					endNodeBitMap.getHeight() / 2.0f);
		}
		// mMatrix places the rotated heading marker; mPoint is reused as scratch for the
		// interpolated shift.
		mMatrix = new Matrix();
		mPoint = new Point();
	}

	/*.........................................................................
	 * Method 		: setSweep
	 * Description	:  Calculates nodes and images  for current mapplotting
	 * Param        : Sweep and start position of each node
	 *...........................................................................
	 */
	
	public void setSweep(Sweep oSweep, int[] aNodePositions) {
		
		// Nothing is rebuilt when either argument is null, so earlier arrays stay in place.
		if ((oSweep != null) && (aNodePositions != null)) {
			
		angles = getAngles(); //Walk distance factor for each block
		mNodesInfo = oSweep.getNodesInfo(); 
		mNodePositions = aNodePositions;
		
		int size  = mNodesInfo.size(); 	// Number of nodes/count
		
		/*---------------------------------------------
		 * Calculates points(x,y) for each direction
		 *---------------------------------------------
		 */
		pathLength = getResources().getDimensionPixelSize(R.dimen.detail_path_length);

		points				 = new Point[size];
		angleOfRoations = new float[size];
		mwalkCounter = new int[size];
		
		points[0] 			 = new Point(miniMapSize / 2.0f, miniMapSize / 2.0f);  // FOR START POINT
		angleOfRoations[0] = 0;
		mwalkCounter[0] 	 = mWalkCount;

		proxyPoints    		 = new Point[points.length];
		mwalkCounter   = new int[size];
				
		// Each point i comes from node i-1: a normal node walks pathLength times its distance
		// factor along the current heading, and any other node keeps the position and adds its
		// angle, given in radians, to the heading. Example: heading 0, factor 1 and pathLength 40
		// from (50,50) give (50,10); a turn node of pi/2 then makes the heading 90.
		for(int i=1;i < size ;i++){
			points[i] = newPoint();

			final Sweep.NodeInfo oNode = mNodesInfo.get(i - 1);  // FOR OTHER POINTS LESS THAN LAST
			
			if (oNode.m_nType == Constant.NODE_TYPE_NORMAL) {
				findNextPoint(points[i-1], (pathLength*angles.get(i-1)),	angleOfRoations[i-1], points[i]);
				angleOfRoations[i] = angleOfRoations[i-1];
				mWalkCount++;
				mwalkCounter[i]	= mWalkCount;
			}
					
			else { // For tilt
					points[i].copy(points[i-1]) ;  //FOR TILT-LOCATION OF POINT REMAINS SAME
					angleOfRoations[i] = (float) Math.toDegrees(oNode.m_fAngle) + angleOfRoations[i-1]; //ADDING TILT
					mwalkCounter[i]	= mWalkCount;
		     }
		}
			
		/*
		 * Copying the calculated points to a proxy array
		 */

		for(int i=0; i < points.length; i++)
		{
				// Fresh Point objects, so later shifts of points leave this saved layout
				// unchanged.
				proxyPoints[i] = newPoint();
				proxyPoints[i].x = points[i].x;								
				proxyPoints[i].y= points[i].y;  
		}
		
		
		 /* 
		  * Points For each Image
		  */
		
		pointsForEachImage = new int [size];
		
		// Span of each node in seek positions: starts {0,10,25} give spans 10 and 15, and the last
		// node gets span 0.
		for(int i=0;i<mNodePositions.length-1;i++){
			pointsForEachImage[i] = mNodePositions[i+1] - mNodePositions[i];		
		}
		pointsForEachImage[size-1] = 0; // FOR last
		}
	}
	
	/*............................................
	 * Method name			: findNextPoint
	 * Description			: Finds position of next Point  
	 * Parameter			: Previous point, distance, angle,current point locatnn
	 *............................................
	 */
	
	private void findNextPoint(Point oFirst, float fDistance, float fAngle, Point oThird){
		// Screen y grows downward, so heading 0 moves up and 90 moves right: from (50,50) at
		// distance 10, angle 90 gives (60,50).
		oThird.x = oFirst.x + (float) Math.sin(Math.toRadians( fAngle)) * fDistance;
		oThird.y = oFirst.y - (float) Math.cos(Math.toRadians( fAngle)) * fDistance;
	}
	
	
	/*...................................................................................
	 *  Method		: setCurrentPosition
	 *  Description	: calculates arrow position in minimap depending on the points calculated 
	 * 				  in seekbar position.
	 * Parameter	: (nPosition) position of seekbar.
	 *..................................................................................
	 */
public void setCurrentPosition(int nPosition) {
		
		// Ignored until setSweep has supplied node info.
		if (mNodesInfo != null) {
		currentIndex = 0;
		
		// Finds the first node whose start is not below nPosition, then steps back one unless it
		// matches exactly, so currentIndex is the node whose span holds the position. Example:
		// with starts {0,10,25}, position 12 stops at 2 and steps back to 1, position 10 stays at
		// 1, and a negative position gives -1, which skips the marker update below.
		while(currentIndex < mNodePositions.length && nPosition>mNodePositions[currentIndex])
					currentIndex++;
				
		
		if(nPosition != mNodePositions[currentIndex])
				currentIndex--;
		

		
		Point ToCurrentCenter = new Point(miniMapSize / 2.0f, miniMapSize / 2.0f);
		
		// Restart from the saved layout so that shifts from earlier calls do not pile up.
		for(int i =0; i < points.length; i++){
			points[i].x = proxyPoints[i].x;
			points[i].y = proxyPoints[i].y;
		}
		
		// Each shift moves every point, so after the last pass points[currentIndex] sits exactly
		// at the centre.
		for(int k =0;k < currentIndex+1;k++){
			
			Xshift = ToCurrentCenter.x - points[k].x;
			Yshift = ToCurrentCenter.y - points[k].y;
			shiftPoints(Xshift, Yshift);
		}
		
		
		//Check if a next node exists
		
		if(currentIndex<mNodesInfo.size()-1){		
			
			// Offset that would bring the next node to the centre; at the last node the values
			// left by the loop above are kept but never applied.
			Xshift = ToCurrentCenter.x - points[currentIndex+1].x;
			Yshift = ToCurrentCenter.y - points[currentIndex+1].y;
			
		}
		
		if(currentIndex >= 0)
		{
			// Fraction of the current span already covered: position 12 in the span 10 to 25 gives
			// 2/15. At the last node the span is 0, and the result feeds nothing drawn, since the
			// shift and heading blend below are skipped.
			final float fPercentage = (float)(nPosition-mNodePositions[currentIndex])/pointsForEachImage[currentIndex];

			float angleDraw = angleOfRoations[currentIndex];
			
			mPoint.x = Xshift*fPercentage;
			mPoint.y = Yshift*fPercentage;
			
			// Between nodes the map slides that fraction toward the next node and the heading
			// blends linearly, so a turn from 0 to 90 degrees at fraction 0.5 draws 45.
			if(currentIndex < points.length-1){
				shiftPoints(mPoint.x, mPoint.y);
				float angleDif = angleOfRoations[currentIndex+1]-angleOfRoations[currentIndex];
				angleDraw += fPercentage * angleDif;
			}
			
			// The heading bitmap turns about its own centre and is placed at the map centre.
			computeMatrix(angleDraw, CurrentNodeTopBitmapSize2.x, CurrentNodeTopBitmapSize2.y, miniMapSize / 2.0f, miniMapSize / 2.0f);
			invalidate();
	       }
		}
	}
	
	/*.........................................................................
	 * Method			: updateDraw
	 * Description	: Stores the size of the sweep and redraws the map 
	 * 				  when it holds a single image.
	 * Parameter 	: (m_nSweepSize) size of Sweep
	 *..........................................................................
	 */
public void updateDraw(int m_nSweepSize) {
		// Other sizes wait for setCurrentPosition to trigger the redraw.
		sweepSize = m_nSweepSize;
		if(sweepSize==1)
			invalidate();  
	}
	
	
	/*.........................................................................
	 * Method			: onDraw
	 * Description			: It gives the drawing canvas where line and circle are drawn
	 * Parameter 			: (Canvas) 
	 *..........................................................................
	 */

	@Override
	public void onDraw(Canvas canvas) {

		
		// Background grid of three vertical and three horizontal lines, drawn on every frame
		// before the path.
		canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.line_dimen23), 0, getResources().getDimensionPixelSize(R.dimen.line_dimen23),
				getResources().getDimensionPixelSize(R.dimen.line_dimen94), backLine);
		canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.line_dimen46), 0, getResources().getDimensionPixelSize(R.dimen.line_dimen46),
				getResources().getDimensionPixelSize(R.dimen.line_dimen94), backLine);
		canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.line_dimen70), 0, getResources().getDimensionPixelSize(R.dimen.line_dimen70),
				getResources().getDimensionPixelSize(R.dimen.line_dimen94), backLine);
		
		canvas.drawLine(0, getResources().getDimensionPixelSize(R.dimen.line_dimen23), getResources().getDimensionPixelSize(R.dimen.line_dimen94),
				getResources().getDimensionPixelSize(R.dimen.line_dimen23), backLine);
		canvas.drawLine(0, getResources().getDimensionPixelSize(R.dimen.line_dimen46), getResources().getDimensionPixelSize(R.dimen.line_dimen94),
				getResources().getDimensionPixelSize(R.dimen.line_dimen46), backLine);
		canvas.drawLine(0, getResources().getDimensionPixelSize(R.dimen.line_dimen70), getResources().getDimensionPixelSize(R.dimen.line_dimen94),
				getResources().getDimensionPixelSize(R.dimen.line_dimen70), backLine);
		
		
		// With one image there is no path, so only the centre marker is drawn and the point arrays
		// are not read.
		if(sweepSize == 1)
			{
					//DRAW CURRENT NODE FOR SINGLE IMAGE
				canvas.drawBitmap(CurrentNodeTopBitmap, miniMapSize / 2.0f
						- CurrentNodeTopBitmapSize2.x, miniMapSize / 2.0f - CurrentNodeTopBitmapSize2.y, null);
				canvas.drawBitmap(CurrentNodeBitmap, miniMapSize / 2.0f
						- CurrentNodeBitmapSize2.x, miniMapSize / 2.0f - CurrentNodeBitmapSize2.y, null);
			}
		
		else{
			canvas.drawLine(points[0].x, points[0].y, points[1].x, points[0].y, m_oPaintLines);     //FOR 1ST LINE
			
			//LINE FOR OTHER POINTS:
		for(int i=0;i < mNodesInfo.size()-1 ;i++) {		
			
			// Turn nodes share their predecessor's position, so zero-length segments and their end
			// dots are skipped; segments before currentIndex use the white travelled paints.
			if ((points[i].x != points[i+1].x || points[i].y!= points[i+1].y )){
				canvas.drawLine(points[i].x, points[i].y, points[i+1].x, points[i+1].y, (i<currentIndex)?m_oTravelledPaintLines:m_oPaintLines);
				canvas.drawCircle(points[i+1].x, points[i+1].y, getResources().getDimensionPixelSize(R.dimen.stroke_width03)/2.0f, (i<currentIndex)?m_oTravelledPaintCircle:m_oPaintCircle);
			 }
		   }
		
		if(currentIndex>=0)
			{
				// Partial segment from the current node to the centre, which after the shift is
				// the place reached within the current span.
				canvas.drawLine(points[currentIndex].x, points[currentIndex].y, miniMapSize / 2.0f, miniMapSize / 2.0f, m_oTravelledPaintLines);
				canvas.drawCircle(points[currentIndex].x, points[currentIndex].y, getResources().getDimensionPixelSize(R.dimen.stroke_width03)/2.0f, m_oTravelledPaintCircle);
			}
		
		if(mWalkCount!=0){ 
			
			//DRAW LAST BITMAP 
			canvas.drawBitmap(endNodeBitMap, points[points.length-1].x - EndNodeBitmapSize2.x, points[points.length-1].y - EndNodeBitmapSize2.y , null);
			
			//DRAW 1ST BITMAP AT 1ST POINT
			canvas.drawBitmap(startNodeBitMap,points[0].x - StartNodeBitmapSize2.x , points[0].y - StartNodeBitmapSize2.y , null);

		  }
		
		// Only the top bitmap follows the heading through mMatrix; the dot beneath it stays
		// unrotated at the centre.
		if(currentIndex >=0){ 
			
			//DRAW CURRENT POINT ON THE MAP
			canvas.drawBitmap(CurrentNodeTopBitmap, mMatrix,null);	
			canvas.drawBitmap(CurrentNodeBitmap, miniMapSize / 2.0f
					- CurrentNodeBitmapSize2.x, miniMapSize / 2.0f - CurrentNodeBitmapSize2.y,null);
	     }
		}			
	}
  
	
	/*...................................................................................
	 *  Method		: shiftPoints
	 *  Description	: moves all calculated points by the given offset 
	 *  
	 * Parameter	: (xOffset) offset in x axis 
	 * 					(yOffset) offset in  Y-axis 
	 *..................................................................................
	 */
	
	public void shiftPoints(float xOffset, float yOffset) {
		
		// Moves every point in place; proxyPoints is not touched.
		for (int i = 0; i < points.length; i++) {
			
			points[i].x = points[i].x + xOffset;
			points[i].y = points[i].y + yOffset;
		}
	}
	
	/**
	 * Counts nodes up to currentIndex whose heading equals Constant.EG_VT_WALK_INDICATOR; at index
	 * 0 only the first heading is checked, and an index of -1 gives 0.
	 */
	public int countWalk() {
		int k = 0;
		
		if(currentIndex == 0)
		{
			if(angleOfRoations[0] == Constant.EG_VT_WALK_INDICATOR)
			k++;
		}
		else{
			for (int i = 0; i <= currentIndex; i++) {
				
				if(angleOfRoations[i]==Constant.EG_VT_WALK_INDICATOR){
				k++;
			}
		 }
		}
		return k;
	}
	
	/*Calculates the angle and positions of arrows in minimap*/
	
	private void computeMatrix(float angle, float rotCenterX, float rotCenterY,
			float posX, float posY) {
		// Example: a 20 by 20 bitmap has half size (10,10); its centre goes to the origin, turns
		// by angle and lands on (posX,posY).
		mMatrix.setTranslate(-rotCenterX, -rotCenterY);  //ROTATION CENTER TO ORIGIN
		mMatrix.postRotate(angle);								  //ROTATION
		mMatrix.postTranslate(posX, posY);   			      //POSITION
	}
	
	
	/**
	 * Returns a new Point on each call, so no two array slots share one object.
	 */
	public Point newPoint() {
		return new Point();
	}
	
}
