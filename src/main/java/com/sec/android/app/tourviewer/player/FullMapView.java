/*
 * Draws a square mini map of a tour route, with the travelled stretch in white and the rest in
 * green over a faint grid. setSweep turns the sweep's node list into screen points by stepping out
 * from the map centre. It then measures a centred copy of the route, rescales each walked segment
 * and recentres the result. setCurrentPosition maps a playback position to the last node reached,
 * interpolates the marker's point and heading toward the next node, and requests the redraw that
 * onDraw performs. setAngles must be called before setSweep; setCurrentPosition does nothing until
 * setSweep has run, and updateDraw(1) switches to a single centred marker.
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
import android.widget.RelativeLayout;

import com.sec.android.app.tourviewer.R;
import com.sec.android.app.tourviewer.utils.Constant;
import com.voovio.geometry.Point;
import com.voovio.sweep.Sweep;

import java.util.ArrayList;

final public class FullMapView extends RelativeLayout
{
	/**
	 * Node info taken from the sweep; setCurrentPosition treats null here as "setSweep has not run
	 * yet".
	 */
	protected ArrayList<Sweep.NodeInfo> mNodesInfo = null;
	/**
	 * Final screen coordinates of each node after rescaling and recentring; onDraw draws the route
	 * from these.
	 */
	private Point mNodePoints[];
	/**
	 * Raw node points shifted by preShiftMiniMap; used only by arrowLength to measure how far the
	 * route overflows the map.
	 */
	private Point mNodeProxyPoints[];
	private Paint mPaintLines;
	private Paint mTravelledPaintLines;
	private Paint backLine;
	/**
	 * Playback position of each node as given to setSweep; setCurrentPosition scans it in order,
	 * so it must ascend.
	 */
	private int[] mNodePositions;
	/**
	 * Position span from each node to the next; the last entry is 0.
	 */
	private int[] mPositionsForEachNode;

	private Paint mPaintCircle;
	private Paint mTravelledPaintCircle;
	
	/**
	 * Per-segment length multipliers, indexed by the node that starts the segment; setSweep reads
	 * entries 0 to nNodes-2.
	 */
	private ArrayList<Float> angles;
	
	/**
	 * Marker position, interpolated between the current node and the next one.
	 */
	private Point mPoint;

	private Bitmap mCurrentNodeBitmap;

	/**
	 * Half width and height of the top bitmap, used as its rotation pivot; the other half-size
	 * fields centre their bitmaps on a point.
	 */
	private Point mCurrentNodeBitmapSize2;

	private Point mCurrentNodeTopBitmapSize2;

	private Bitmap mStartNodeBitmap;

	private Point mStartNodeBitmapSize2;

	private Bitmap mEndNodeBitmap;

	private Point mEndNodeBitmapSize2;

	private Bitmap mCurrentNodeTopBitmap;
	
	private Matrix mMatrix;

	private int mCurrentPosition;

	/**
	 * Index of the last node reached, or -1 when the position lies before the first node, which
	 * hides the marker in onDraw.
	 */
	private int mCurrentNode;

	/**
	 * Starts as the base segment length from resources; setSweep replaces it with the scaled
	 * length from arrowLength.
	 */
	private float mPathLength;
	
	/**
	 * Cumulative heading in degrees at each node; 0 points up the screen and positive values turn
	 * clockwise.
	 */
	private float []mRotationAngles;

	/**
	 * Value last given to updateDraw; 1 selects the single-marker drawing.
	 */
	private int sweepSize = 0;
	
	/**
	 * Count of walk nodes; the start and end bitmaps are drawn only when it is non-zero.
	 */
	private int mWalkCount;

	/**
	 * Field initialisers run after the superclass constructor, so resources are already reachable;
	 * this is the view's side length in pixels.
	 */
	private int miniMapSize =  getResources().getDimensionPixelSize(R.dimen.mini_map_size);

	public FullMapView(Context context)
	{
		super(context);

		setBackgroundColor(android.graphics.Color.TRANSPARENT);
		
		// The view is a miniMapSize square pinned to its parent's top and right edges, inset by
		// mini_map_alignment on both.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(miniMapSize,miniMapSize);
		lp.alignWithParent=true;
		lp.addRule(RelativeLayout.ALIGN_TOP);
		lp.addRule(RelativeLayout.ALIGN_RIGHT);
		int dimen = getResources().getDimensionPixelSize(R.dimen.mini_map_alignment);
		lp.setMargins(0,dimen,dimen,0);		
		setLayoutParams(lp);
		
		// Untravelled parts use green paints and travelled parts white ones; lines and circles get
		// separate paints so their widths differ.
		mPaintLines = new Paint();
		mPaintLines.setStyle(Paint.Style.FILL);
		mPaintLines.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke_width05)/3.0f);
		mPaintLines.setColor(Color.parseColor("#66CC00"));
		mPaintLines.setAntiAlias(true);

		mTravelledPaintLines = new Paint();
		mTravelledPaintLines.setStyle(Paint.Style.FILL);
		mTravelledPaintLines.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke_width05)/3.0f);
		mTravelledPaintLines.setColor(Color.WHITE);
		mTravelledPaintLines.setAntiAlias(true);
		
		mPaintCircle = new Paint();
		mPaintCircle.setStyle(Paint.Style.FILL);
		mPaintCircle.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke_width01)/3.0f);
		mPaintCircle.setColor(Color.parseColor("#66CC00"));
		mPaintCircle.setAntiAlias(true);

		mTravelledPaintCircle = new Paint();
		mTravelledPaintCircle.setStyle(Paint.Style.FILL);
		mTravelledPaintCircle.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke_width01)/3.0f);
		mTravelledPaintCircle.setColor(Color.WHITE);
		mTravelledPaintCircle.setAntiAlias(true);
		
		backLine = new Paint ();
		//background lines
		backLine.setColor(Color.parseColor("#33ffffff"));
		backLine.setStyle(Paint.Style.STROKE);
		backLine.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stroke_width01)/2.0f);
		backLine.setAntiAlias(true);
		
		angles = new ArrayList<Float>();  
		mPoint = new Point();
		mMatrix = new Matrix();
		mCurrentNode = 0;
		mPathLength = getResources().getDimensionPixelSize(R.dimen.full_path_length);
		
		mWalkCount = 0;
		
		mCurrentPosition = 0;
		// Current node
		
		Resources resources = context.getResources();
		final String package_name = context.getPackageName();
		
		// Each bitmap is looked up by name at run time; when a name is not found, that bitmap and
		// its half size stay null.
		int ResHandle = resources.getIdentifier("virtual_tour_fulll_dot", "drawable", package_name);
		
		if (ResHandle != 0)
		{
			mCurrentNodeBitmap = BitmapFactory.decodeResource(resources, ResHandle);
			mCurrentNodeBitmapSize2 = new Point(mCurrentNodeBitmap.getWidth() / 2.0f,
					mCurrentNodeBitmap.getHeight() / 2.0f);
		}			
		
		ResHandle = resources.getIdentifier("virtual_tour_full_light", "drawable", package_name);
		
		if (ResHandle != 0)
		{
			mCurrentNodeTopBitmap = BitmapFactory.decodeResource(resources, ResHandle);
			mCurrentNodeTopBitmapSize2 = new Point(mCurrentNodeTopBitmap.getWidth() / 2.0f,
					mCurrentNodeTopBitmap.getHeight() / 2.0f);
		}	
		
		 ResHandle = resources.getIdentifier("virtual_tour_full_dot_start", "drawable", package_name);
		
		if (ResHandle != 0)
		{
			mStartNodeBitmap = BitmapFactory.decodeResource(resources, ResHandle);
			mStartNodeBitmapSize2 = new Point(mStartNodeBitmap.getWidth() / 2.0f,
					mStartNodeBitmap.getHeight() / 2.0f);
		}
		
		 ResHandle = resources.getIdentifier("virtual_tour_full_dot_end", "drawable", package_name);
		
		if (ResHandle != 0)
		{
			mEndNodeBitmap = BitmapFactory.decodeResource(resources, ResHandle);
			mEndNodeBitmapSize2 = new Point(mEndNodeBitmap.getWidth() / 2.0f,
					mEndNodeBitmap.getHeight() / 2.0f);		}
	}

	
	public ArrayList<Float> getAngles()
	{
		return angles;
	}


	public void setAngles(ArrayList<Float> angles)
	{
		this.angles = angles;
	}
	
	
	/**
	 * Returns with no change if either argument is null; angles needs at least nNodes-1 entries
	 * and aNodePositions one entry per node.
	 */
	public void setSweep(Sweep oSweep, int aNodePositions[])
	{
		if (oSweep == null || aNodePositions == null)
		{
			return;
		}
		mNodesInfo = oSweep.getNodesInfo();
	
		angles = getAngles();
		mNodePositions = aNodePositions;
		
		int nNodes = mNodesInfo.size();
		mNodePoints = new Point[nNodes];
		mNodeProxyPoints = new Point[nNodes];
		mRotationAngles = new float[nNodes];
		// Node 0 sits at the map centre facing up, so every later point is relative to the centre.
		mNodePoints[0] = new Point(miniMapSize/2.0f, miniMapSize/2.0f);
		mRotationAngles[0] = 0.0f;
		
		for (int i = 1; i < nNodes; i++)
		{
			mNodePoints[i] = newPoint();
			// The previous node's type decides how node i is reached from it.
			Sweep.NodeInfo oNode = mNodesInfo.get(i - 1);
			
			// type 0: walk forward along the current heading
			if (oNode.m_nType == Constant.NODE_TYPE_NORMAL)
			{
				// A walk step moves base length times angles[i-1] along the current heading; with
				// length 40 and multiplier 0.5, the step is 20 pixels.
				findNextPoint(mNodePoints[i - 1], mPathLength*angles.get(i-1) ,mRotationAngles[i-1], mNodePoints[i]);
				mRotationAngles[i] = mRotationAngles[i-1];
				mWalkCount++;
			}
			else
			{
				// turn in place: same position, accumulated rotation
				mNodePoints[i].copy(mNodePoints[i - 1]);
				// Turn angles arrive in radians and are stored as accumulated degrees, which
				// computeMatrix and findNextPoint expect.
				mRotationAngles[i] = mRotationAngles[i-1] + (float)Math.toDegrees(oNode.m_fAngle);
			}			
			
		}
		
		// shift a copy of the path so it is centred inside the mini map
		Point preShiftPoint = preShiftMiniMap(mNodePoints);
		for (int i = 0; i < nNodes; i++)
		{
			mNodeProxyPoints[i] = newPoint();
			mNodeProxyPoints[i].x= mNodePoints[i].x + preShiftPoint.x;
			mNodeProxyPoints[i].y= mNodePoints[i].y + preShiftPoint.y;
		}
		
			//finding the arrowLength
			mPathLength  = arrowLength(mNodeProxyPoints);
			
			Point unit_vector = new Point();
			
			for (int i = 1; i < nNodes; i++)
			{
				// Turn nodes share a position and are skipped. dist starts as minus the segment
				// vector, and adding new length times multiplier along the unit direction gives
				// how far node i and all later nodes must move. The segment keeps its direction,
				// but gets the new length. Example: segment (0,-40), new length 24, multiplier 1:
				// dist = (0,40) + (0,-24) = (0,16), so the segment becomes (0,-24). Moving all
				// later nodes together leaves later segments unchanged until their own turn.
				if (mNodePoints[i-1].x!= mNodePoints[i].x ||  mNodePoints[i-1].y!= mNodePoints[i].y)
				{
					float distX = (mNodePoints[i-1].x - mNodePoints[i].x);
					float distY = (mNodePoints[i-1].y - mNodePoints[i].y);
					unit_vector.x = -distX;
					unit_vector.y = -distY;
					unit_vector.normalize();
					
					distX+=mPathLength*angles.get(i-1)*unit_vector.x;
					distY+=mPathLength*angles.get(i-1)*unit_vector.y;
					for (int z = i; z < nNodes; z++)
					{					
						mNodePoints[z].x+=distX;
						mNodePoints[z].y+=distY;
					}
				}
			}	
			
			// re-aligning the path to the middle of the minimap
			Point postShiftPoint = postShiftMiniMap(mNodePoints);
			for (int i = 0; i < nNodes; i++)
			{
				mNodePoints[i].x += postShiftPoint.x;
				mNodePoints[i].y += postShiftPoint.y;
			}

		mPositionsForEachNode = new int[nNodes];
		// Each node's span is the gap to the next node's position; the final node has no next node
		// and keeps 0.
		for (int i = 0; i < mNodePositions.length-1; i++)
		{
			mPositionsForEachNode[i] = mNodePositions[i+1] - mNodePositions[i];			
		}
		mPositionsForEachNode[nNodes-1] = 0;
		
		setTotalWalkCount(mWalkCount);	
	}
	
	public void setCurrentPosition(int position)
	{
		if (mNodesInfo == null)
		{
			return;
		}
		
		mCurrentPosition = position;
		
		// Finds the first node whose position is at least the given one, then steps back unless it
		// matched exactly, so mCurrentNode is the last node at or before the position. With
		// positions {0,10,25}: 12 gives 1, 25 gives 2, 30 runs past the end and steps back to 2,
		// and -5 gives -1 and returns.
		mCurrentNode = 0;		
		while (mCurrentNode < mNodePositions.length && position > mNodePositions[mCurrentNode])
		{
			mCurrentNode++;
		}
					
		if (mCurrentNode >= mNodePositions.length || position != mNodePositions[mCurrentNode])
		{
			mCurrentNode--;
		}
				
		if (mCurrentNode < 0)
		{
			return;
		}
		
		// Fraction of the way to the next node; for 12 above it is (12-10)/15, about 0.13. For the
		// final node the span is 0, but the fraction is used only when a next node exists.
		float fPercentage = ((float)(mCurrentPosition - mNodePositions[mCurrentNode])) / mPositionsForEachNode[mCurrentNode];

		float fAngle = mRotationAngles[mCurrentNode];
		mPoint.x = mNodePoints[mCurrentNode].x;
		mPoint.y = mNodePoints[mCurrentNode].y;
		if (mCurrentNode < mNodePoints.length-1)
		{
			mPoint.x += (mNodePoints[mCurrentNode+1].x - mNodePoints[mCurrentNode].x) * fPercentage;
			mPoint.y += (mNodePoints[mCurrentNode+1].y - mNodePoints[mCurrentNode].y) * fPercentage;
			
			// The heading is interpolated too, so across a turn node the arrow rotates gradually
			// rather than snapping.
			fAngle += (mRotationAngles[mCurrentNode+1] - mRotationAngles[mCurrentNode]) * fPercentage;
		}
		
		// The top bitmap rotates about its own centre, then is placed at the marker point.
		computeMatrix(fAngle, mCurrentNodeTopBitmapSize2.x, mCurrentNodeTopBitmapSize2.y, mPoint.x, mPoint.y);
							
		invalidate();
				
	}
	
	public void onDraw(Canvas canvas)
	{
		//ver.lines
		canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.line_dimen11),getResources().getDimensionPixelSize(R.dimen.line_dimen03), getResources().getDimensionPixelSize(R.dimen.line_dimen11), getResources().getDimensionPixelSize(R.dimen.mini_map_size)-getResources().getDimensionPixelSize(R.dimen.line_dimen03), backLine);
		// Eight vertical grid lines; they run from line_dimen03 below the top to line_dimen03
		// above the bottom, and eight horizontal ones follow with the axes swapped.
		canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.line_dimen22),getResources().getDimensionPixelSize(R.dimen.line_dimen03), getResources().getDimensionPixelSize(R.dimen.line_dimen22), getResources().getDimensionPixelSize(R.dimen.mini_map_size)-getResources().getDimensionPixelSize(R.dimen.line_dimen03), backLine);
		canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.line_dimen33),getResources().getDimensionPixelSize(R.dimen.line_dimen03), getResources().getDimensionPixelSize(R.dimen.line_dimen33), getResources().getDimensionPixelSize(R.dimen.mini_map_size)-getResources().getDimensionPixelSize(R.dimen.line_dimen03), backLine);
		canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.line_dimen44),getResources().getDimensionPixelSize(R.dimen.line_dimen03), getResources().getDimensionPixelSize(R.dimen.line_dimen44), getResources().getDimensionPixelSize(R.dimen.mini_map_size)-getResources().getDimensionPixelSize(R.dimen.line_dimen03), backLine);
		canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.line_dimen55),getResources().getDimensionPixelSize(R.dimen.line_dimen03), getResources().getDimensionPixelSize(R.dimen.line_dimen55), getResources().getDimensionPixelSize(R.dimen.mini_map_size)-getResources().getDimensionPixelSize(R.dimen.line_dimen03), backLine);
		canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.line_dimen66),getResources().getDimensionPixelSize(R.dimen.line_dimen03), getResources().getDimensionPixelSize(R.dimen.line_dimen66), getResources().getDimensionPixelSize(R.dimen.mini_map_size)-getResources().getDimensionPixelSize(R.dimen.line_dimen03), backLine);
		canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.line_dimen77),getResources().getDimensionPixelSize(R.dimen.line_dimen03), getResources().getDimensionPixelSize(R.dimen.line_dimen77), getResources().getDimensionPixelSize(R.dimen.mini_map_size)-getResources().getDimensionPixelSize(R.dimen.line_dimen03), backLine);
		canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.line_dimen88),getResources().getDimensionPixelSize(R.dimen.line_dimen03), getResources().getDimensionPixelSize(R.dimen.line_dimen88), getResources().getDimensionPixelSize(R.dimen.mini_map_size)-getResources().getDimensionPixelSize(R.dimen.line_dimen03), backLine);
				
		//hor. lines
		canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.line_dimen03),getResources().getDimensionPixelSize(R.dimen.line_dimen11), getResources().getDimensionPixelSize(R.dimen.mini_map_size)-getResources().getDimensionPixelSize(R.dimen.line_dimen03), getResources().getDimensionPixelSize(R.dimen.line_dimen11), backLine);
		canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.line_dimen03),getResources().getDimensionPixelSize(R.dimen.line_dimen22), getResources().getDimensionPixelSize(R.dimen.mini_map_size)-getResources().getDimensionPixelSize(R.dimen.line_dimen03), getResources().getDimensionPixelSize(R.dimen.line_dimen22), backLine);
		canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.line_dimen03),getResources().getDimensionPixelSize(R.dimen.line_dimen33), getResources().getDimensionPixelSize(R.dimen.mini_map_size)-getResources().getDimensionPixelSize(R.dimen.line_dimen03), getResources().getDimensionPixelSize(R.dimen.line_dimen33), backLine);
		canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.line_dimen03),getResources().getDimensionPixelSize(R.dimen.line_dimen44), getResources().getDimensionPixelSize(R.dimen.mini_map_size)-getResources().getDimensionPixelSize(R.dimen.line_dimen03), getResources().getDimensionPixelSize(R.dimen.line_dimen44), backLine);
		canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.line_dimen03),getResources().getDimensionPixelSize(R.dimen.line_dimen55), getResources().getDimensionPixelSize(R.dimen.mini_map_size)-getResources().getDimensionPixelSize(R.dimen.line_dimen03), getResources().getDimensionPixelSize(R.dimen.line_dimen55), backLine);
		canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.line_dimen03),getResources().getDimensionPixelSize(R.dimen.line_dimen66), getResources().getDimensionPixelSize(R.dimen.mini_map_size)-getResources().getDimensionPixelSize(R.dimen.line_dimen03), getResources().getDimensionPixelSize(R.dimen.line_dimen66), backLine);
		canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.line_dimen03),getResources().getDimensionPixelSize(R.dimen.line_dimen77), getResources().getDimensionPixelSize(R.dimen.mini_map_size)-getResources().getDimensionPixelSize(R.dimen.line_dimen03), getResources().getDimensionPixelSize(R.dimen.line_dimen77), backLine);
		canvas.drawLine(getResources().getDimensionPixelSize(R.dimen.line_dimen03),getResources().getDimensionPixelSize(R.dimen.line_dimen88), getResources().getDimensionPixelSize(R.dimen.mini_map_size)-getResources().getDimensionPixelSize(R.dimen.line_dimen03), getResources().getDimensionPixelSize(R.dimen.line_dimen88), backLine);
				
		if (sweepSize != 1){

		// Needs mNodePoints from setSweep. Zero-length segments come from turn nodes and get no
		// dot or line. A dot is white up to and including the current node, but a line only before
		// it, because the current node's segment is drawn only partly, below.
		for (int i = 0; i < mNodePoints.length-1; i++)
		{
			if (mNodePoints[i].x == mNodePoints[i+1].x && mNodePoints[i].y == mNodePoints[i+1].y)
			{
				continue;
			}
			
			canvas.drawCircle(mNodePoints[i].x, mNodePoints[i].y, getResources().getDimensionPixelSize(R.dimen.stroke_width03)/5.0f, (i <= mCurrentNode ? mTravelledPaintCircle : mPaintCircle));
			canvas.drawLine(mNodePoints[i].x, mNodePoints[i].y, mNodePoints[i+1].x, mNodePoints[i+1].y, (i < mCurrentNode ? mTravelledPaintLines : mPaintLines));
		}
		
		// Draws the travelled part of the current segment, from the current node to the
		// interpolated marker.
		if (mCurrentNode >= 0)
		{		
			canvas.drawCircle(mNodePoints[mCurrentNode].x, mNodePoints[mCurrentNode].y, getResources().getDimensionPixelSize(R.dimen.stroke_width03)/5.0f, mTravelledPaintCircle);
			canvas.drawLine(mNodePoints[mCurrentNode].x, mNodePoints[mCurrentNode].y, mPoint.x, mPoint.y, mTravelledPaintLines);
		}
		
		// Start and end markers appear only when the route has at least one walk step, so a route
		// of only turns shows neither.
		if (mWalkCount != 0)
		{
			canvas.drawBitmap(mStartNodeBitmap, mNodePoints[0].x - mStartNodeBitmapSize2.x, mNodePoints[0].y - mStartNodeBitmapSize2.y, null);
			canvas.drawBitmap(mEndNodeBitmap, mNodePoints[mNodePoints.length-1].x - mEndNodeBitmapSize2.x, mNodePoints[mNodePoints.length-1].y - mEndNodeBitmapSize2.y, null);
		}
		
		if (mCurrentNode >= 0)
		{
			// The rotated light goes first and the dot second, so the dot sits on top, centred on
			// the marker point.
			canvas.drawBitmap(mCurrentNodeTopBitmap, mMatrix, null);
			canvas.drawBitmap(mCurrentNodeBitmap, mPoint.x - mCurrentNodeBitmapSize2.x, mPoint.y - mCurrentNodeBitmapSize2.y, null);
		}
		}
		else{
			// With a single sweep, both marker bitmaps are centred in the map without rotation.
			canvas.drawBitmap(mCurrentNodeTopBitmap,miniMapSize/2.0f-mCurrentNodeTopBitmapSize2.x,miniMapSize/2.0f-mCurrentNodeTopBitmapSize2.y,null);
			canvas.drawBitmap(mCurrentNodeBitmap,miniMapSize/2.0f-mCurrentNodeBitmapSize2.x,miniMapSize/2.0f-mCurrentNodeBitmapSize2.y,null);
		}
	}
	
	/**
	 * The heading is in degrees clockwise from up, because screen y grows downward: from (100,100)
	 * with distance 20, angle 0 gives (100,80) and angle 90 gives (120,100).
	 */
	public void findNextPoint(Point startPoint, float distance, float angle, Point nextPoint)	
	{
		nextPoint.x = startPoint.x + ((float) Math.sin(Math.toRadians(angle)) * distance);
		nextPoint.y = startPoint.y - ((float) Math.cos(Math.toRadians(angle)) * distance);
	}

	public Point newPoint()
	{
		return new Point();
	}
 
	/**
	 * Order matters: moving the pivot to the origin first makes the rotation turn about the
	 * bitmap's centre rather than its top-left corner.
	 */
	private void computeMatrix(float angle, float pivotX, float pivotY, float tx, float ty)
	{
		mMatrix.setTranslate(-pivotX, -pivotY);
		mMatrix.postRotate(angle);
		mMatrix.postTranslate(tx, ty);		
	}	
	
	/**
	 * Returns mPathLength divided by a factor. If any point lies outside the square, the factor
	 * grows with the largest overflow past an edge. Example: miniMapSize 200, alignment 10 and a
	 * point at x=250 give overflow 50, so the factor is (100+50)/(100-10), about 1.67, and lengths
	 * shrink to 60 percent. Otherwise the factor is 1.25 when the route nears the edge and 1.0
	 * when it does not.
	 */
	public float arrowLength(Point[] p)
	{
		ArrayList<Float> tempPoint = new ArrayList<Float>();
		float min_x=(miniMapSize/2.0f);
		float max_x=(miniMapSize/2.0f);
		float min_y=(miniMapSize/2.0f);
		float max_y=(miniMapSize/2.0f);
		float return_value = 1.0f;

		//walk through entire array
		for (int i = 0; i < p.length; i++) {

			// Only points outside the square contribute an overflow value.
			if (p[i].x< 0 || p[i].x> miniMapSize || p[i].y< 0 || p[i].y> miniMapSize)
			{				
				// Each branch records the one coordinate that lies further outside: the outside
				// axis when the other is inside, or the larger overflow at a corner.
				if(p[i].y>0 && p[i].y<miniMapSize)
				{
					tempPoint.add(p[i].x);
				}
				else if(p[i].y>=miniMapSize)
				{	
					if(p[i].x>0 && p[i].x<miniMapSize)
					{
						tempPoint.add(p[i].y);
					}
					else if (p[i].x>=miniMapSize)
					{
						if(p[i].x>p[i].y)
						{
							tempPoint.add(p[i].x);
						}
						else{
							tempPoint.add(p[i].y);
						}
					}
					else if(Math.abs(p[i].x)>Math.abs(p[i].y-miniMapSize))
					{
						tempPoint.add(p[i].x);
					}
					else
					{
						tempPoint.add(p[i].y);
					}
				}
				else
				{
					if(p[i].x>0 && p[i].x<miniMapSize)
					{
						tempPoint.add(p[i].y);
					}
					else if (p[i].x>=miniMapSize)
					{
						if(Math.abs(p[i].y)>Math.abs(p[i].x-miniMapSize))
						{
							tempPoint.add(p[i].y);
						}
						else{
							tempPoint.add(p[i].x);
						}
					}
					else if(p[i].x>p[i].y)
					{
						tempPoint.add(p[i].y);
					}
					else
					{
						tempPoint.add(p[i].x);
					}
					
				}

			}

		}

		//prepariing return variable according to OuterPoint array
		if (tempPoint.size() > 0) {
		
			// Positive values lie past the far edge, so their overflow is v minus miniMapSize; the
			// rest lie before zero, with overflow |v|. temp ends as the largest overflow.
			float temp;
			
			if (tempPoint.get(0)>0){
				temp = tempPoint.get(0)-miniMapSize;
			}
			
			else{
				temp = Math.abs(tempPoint.get(0));
			}
			
			
			for (int j = 1; j < tempPoint.size(); j++){
				
				if (tempPoint.get(j)>0){
					temp = (temp<tempPoint.get(j)-miniMapSize)?tempPoint.get(j)-miniMapSize:temp;
				}				
				else{
					temp = (temp<Math.abs(tempPoint.get(j)))?Math.abs(tempPoint.get(j)):temp;
				}

			}

			return_value = (miniMapSize/2.0f+temp)/((miniMapSize/2.0f)-getResources().getDimensionPixelSize(R.dimen.mini_map_alignment));
		} else {
			
	    	 // The bounds start at the centre, so they always include it; the route is compared
	    	 // against the arrow_length_min and arrow_length_max limits.
	    	 for (int q = 0; q < p.length; q++) {
	    	
	    		 min_x = (min_x > p[q].x) ? p[q].x : min_x;
	    		 if (max_x < p[q].x)
	    			{
	    			 max_x = p[q].x;
	    			 }
	    		 min_y = (min_y > p[q].y) ? p[q].y : min_y;
	    		 if (max_y < p[q].y)
	    			{
	    			 max_y = p[q].y;
	    			 }
	    	 }
			 
			if(min_x<getResources().getDimensionPixelSize(R.dimen.arrow_length_min) || max_x>getResources().getDimensionPixelSize(R.dimen.arrow_length_max) || min_y<getResources().getDimensionPixelSize(R.dimen.arrow_length_min) || max_y>getResources().getDimensionPixelSize(R.dimen.arrow_length_max)){
				return_value = 1.25f;
			}
			else{				
				return_value = 1.0f;
				}
		}
		
		// The factor divides the current mPathLength, not the resource value, so the result
		// depends on what setSweep stored before.
		return (mPathLength/return_value);
	}
       
     

    /**
     * Returns the offset that makes the left gap equal to the right gap, and the top gap to the
     * bottom gap. Example: miniMapSize 200 with x from 20 to 160 gives gaps 20 and 40 and a mean
     * of 30. The result is +10, which moves the span to 30..170.
     */
    public Point postShiftMiniMap(Point[] p){//shifting the path to the center of the mini map
        
        // Starting at the centre and subtracting it at the end leaves a pure offset rather than a
        // position.
        Point  returnPoint = new Point(miniMapSize/2.0f, miniMapSize/2.0f);
        float min_x=(miniMapSize/2.0f);
        float max_x=(miniMapSize/2.0f);
        float min_y=(miniMapSize/2.0f);
        float max_y=(miniMapSize/2.0f);
        float dif_x;
        float dif_y;
        
        for (int i = 0; i < p.length; i++) {
        	 
        	min_x = (min_x > p[i].x) ? p[i].x : min_x;
	   		 if (max_x < p[i].x)
	   			{
	   			 max_x = p[i].x;
	   			 }
	   		 min_y = (min_y > p[i].y) ? p[i].y : min_y;
	   		 if (max_y < p[i].y)
	   			{
	   			 max_y = p[i].y;
	   			 }
        }
        
        // max_x and max_y now hold the gaps to the right and bottom edges instead of coordinates.
        max_x =miniMapSize-max_x;
        max_y =miniMapSize-max_y;
        dif_x = (min_x+max_x)/2;
        dif_y = (min_y+max_y)/2;
        

        // Equal gaps leave this axis unshifted.
        if (min_x>max_x){
        	returnPoint.x-=(min_x-dif_x);
        }
        else if (max_x>min_x){
        	returnPoint.x+=(max_x-dif_x);
        }
        
        if (min_y>max_y){
        	returnPoint.y-=(min_y-dif_y);
        }
        else if (max_y>min_y){
        	returnPoint.y+=(max_y-dif_y);
        }
        //centering for draw ( Bitmap  position )
        returnPoint.x-=(miniMapSize/2.0f);
        returnPoint.y-=(miniMapSize/2.0f);
        return returnPoint;
        
    	}
    
    
    /**
     * Returns an offset that centres the route's span in the square on each axis, including when
     * it overflows. Gaps count as negative past an edge, and each of the four cases per axis
     * writes that centring for its own sign pattern. Example: miniMapSize 200, x from -40 to 120:
     * dif = (200-120+40)/2 = 60, so the span moves to 20..180.
     */
    public Point preShiftMiniMap(Point[] p)
    {
      //shifting according to the max sub-zero value!
      Point  returnPoint = new Point(miniMapSize/2.0f, miniMapSize/2.0f);
      float min_x=(miniMapSize/2.0f);
      float max_x=(miniMapSize/2.0f);
      float min_y=(miniMapSize/2.0f);
      float max_y=(miniMapSize/2.0f);
      float dif;
      

      for (int i = 0; i < p.length; i++) {
      
      	min_x = (min_x > p[i].x) ? p[i].x : min_x;
	   		 if (max_x < p[i].x)
	   			{
	   			 max_x = p[i].x;
	   			 }
	   		 min_y = (min_y > p[i].y) ? p[i].y : min_y;
	   		 if (max_y < p[i].y)
	   			{
	   			 max_y = p[i].y;
	   			 }
      }
      
      // Overflow on both sides: the shift splits the total overflow equally between the two edges.
      if(min_x<=0 && max_x>=miniMapSize)
      {
    	  dif = (max_x-miniMapSize-min_x)/2;
    	  if(Math.abs(min_x)>dif){
    		  returnPoint.x+=(Math.abs(min_x)-dif);
    	  }
    	  else
    	  {
    		  returnPoint.x-=(max_x-miniMapSize-dif);
    	  }
      }
      else if(min_x<=0 && max_x<=miniMapSize)
      {
    	  dif = (miniMapSize-max_x-min_x)/2;
    	  returnPoint.x+=dif;
      
      }
      else if(min_x>=0 && max_x<=miniMapSize)
      {
    	  dif = (miniMapSize-max_x+min_x)/2;
    	  
    	  if(min_x>dif){
    		  returnPoint.x-=(min_x-dif);
    	  }
    	  else
    	  {
    		  returnPoint.x+=(miniMapSize-max_x-dif);
    	  }

      }
      else
      {
    	  // Overflow on the right only: the route moves left by the mean of the left gap and the
    	  // right overflow.
    	  dif = (max_x-miniMapSize+min_x)/2;
    	  returnPoint.x-=dif;
      }
      
     // The y axis uses the same four cases as x.
     if(min_y<=0 && max_y>=miniMapSize)
      {
    	  dif = (max_y-miniMapSize-min_y)/2;
    	  if(Math.abs(min_y)>dif){
    		  returnPoint.y+=(Math.abs(min_y)-dif);
    	  }
    	  else
    	  {
    		  returnPoint.y-=(max_y-miniMapSize-dif);
    	  }
      }
      else if(min_y<=0 && max_y<=miniMapSize)
      {
    	  dif = (miniMapSize-max_y-min_y)/2;
    	  returnPoint.y+=dif;
      
      }
      else if(min_y>=0 && max_y<=miniMapSize)
      {
    	  dif = (miniMapSize-max_y+min_y)/2;
    	  
    	  if(min_y>dif){
    		  returnPoint.y-=(min_y-dif);
    	  }
    	  else
    	  {
    		  returnPoint.y+=(miniMapSize-max_y-dif);
    	  }

      }
      else
      {
    	  dif = (max_y-miniMapSize+min_y)/2;
    	  returnPoint.y-=dif;
      }
      
      //centering for draw ( Bitmap  position )      
      returnPoint.x-=(miniMapSize/2.0f);
      returnPoint.y-=(miniMapSize/2.0f);
      return returnPoint;

	}
	


	/**
	 * Number of walk nodes counted by the last setSweep call.
	 */
	public int getTotalWalkCount()
	{
		return totalWalkCount;
	}
	
	public void setTotalWalkCount(int totalWalkCount)
	{
		this.totalWalkCount = totalWalkCount;
	}
	
	private int totalWalkCount;

	/**
	 * Only a value of 1 triggers an immediate redraw; other values take effect at the next redraw.
	 */
	public void updateDraw (int sweepSize)
	{
		this.sweepSize = sweepSize;			
		if (this.sweepSize == 1)	
			invalidate();	
	}
}
