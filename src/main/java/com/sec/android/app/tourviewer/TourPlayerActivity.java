/*
 * Plays a tour stored in a SEF file. A background task decodes the file and installs the result in
 * a SweepView, and the user drives it with autodrive, finger drags and pinches, a seek bar, four
 * direction arrows and D-pad keys. The SweepView reports position, image, autodrive state,
 * available directions and readiness back through listener callbacks, which update the seek bar,
 * the progress text, two map views and which arrows are visible. Playback state is shared through
 * fields such as currentLastPosition, bArrowsState, showContent and the tracking flags. onPause
 * saves the autodrive state in appStateVar, and onResume restores it once the first load has
 * cleared firstTime; the phone-state receiver is registered in onResume and unregistered in
 * onPause.
 */
package com.sec.android.app.tourviewer;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.sef.SEFImageProvider;
import com.samsung.sef.SEFParserDecode;
import com.sec.android.app.tourviewer.player.DetailMapView;
import com.sec.android.app.tourviewer.player.FullMapView;
import com.sec.android.app.tourviewer.utils.ProgressFragment;
import com.voovio.geometry.Point;
import com.voovio.sweep.Sweep;
import com.voovio.sweep.SweepView;

/**
 * The activity is the click listener for the autodrive button, the background image and both maps,
 * the double-tap listener of its GestureDetector, the seek bar listener, the touch listener of all
 * four arrow buttons and the SweepView's listener.
 */
public class TourPlayerActivity extends Activity implements
		View.OnClickListener, GestureDetector.OnDoubleTapListener,
		SweepView.OnSweepViewListener ,SeekBar.OnSeekBarChangeListener,View.OnTouchListener{

	public static final String TAG = "TourPlayerActivity";
	/**
	 * These indices address both directionArrows and bArrowsState; the linear search in onTouch
	 * leaves the index at 4 when the touched view is none of the arrows.
	 */
	private static final int DIRECTION_ARROW_FORWARD_INDEX = 0;
	private static final int DIRECTION_ARROW_BACKWARD_INDEX = 1;
	private static final int DIRECTION_ARROW_LEFT_INDEX = 2;
	private static final int DIRECTION_ARROW_RIGHT_INDEX = 3;

	/**
	 * Container that receives the SweepView and the minimap layout in onCreate.
	 */
	private RelativeLayout playerview=null;
	public SweepView m_oSweepView = null;
	private ImageButton m_oBtnAutodrive = null;
	private FullMapView m_oFullMapView = null;
	private DetailMapView m_oDetailMapView = null;
	private GestureDetector m_oGestureDetector = null;
	private ImageView miniMap = null;
	/**
	 * Number of images in the loaded sweep, set in setSweep; sweepSize - 1 is the last image index
	 * used to hide the arrows at the end.
	 */
	private int sweepSize = 0;
	SEFParserDecode oSEFParser = null;
	/**
	 * Autodrive state captured in onPause and replayed in onResume and in
	 * LoadSweepTask.onPostExecute; it starts false, so the first load ends with stopAutodrive.
	 */
	boolean appStateVar = false;
	/**
	 * Drag and pinch handling in onTouchEvent runs only while this equals GESTURE_PINCH. Static
	 * fields are initialized before any instance, so it starts at 1.
	 */
	private int m_nMovementGesture = GESTURE_PINCH;
	private Boolean m_bDragging = false;
	/**
	 * Last touch point of a one-finger drag, or the midpoint between two fingers for a pinch.
	 */
	private Point m_ptAnchor = null;
	private Point m_ptPosition = null;
	/**
	 * Finger distance at the previous pinch event; each two-finger move zooms by the change from
	 * this value.
	 */
	private float m_fLastPinchLength = 0;
	RelativeLayout bottomMenulayout = null;
	private ImageView backgroundImage = null;
	private Boolean m_bSeekBarTracking = false;
	/**
	 * Scales touch movement in pixels into camera displacement, so a 40 px drag becomes 40 * 0.125
	 * = 5.
	 */
	private float fAngularFactor = 0.125f;
	FragmentManager fm = null;
	LoadSweepTask m_oLoadSweepTask = null;
	private SeekBar m_oSeekBar;
	/**
	 * Decides which map onSweepReady reveals; setSweep clears it when the full map has no walks,
	 * and map clicks flip it.
	 */
	private boolean isFullMap = true;
	/**
	 * Single-tap toggle: true means the next tap shows the bottom layout, false means it hides the
	 * bottom layout and the minimap.
	 */
	private boolean showContent = true;
	private ImageButton[] directionArrows = null;
	/**
	 * Time of ACTION_DOWN on an arrow; onTouch compares it against 200 ms to tell a tap from a
	 * hold.
	 */
	private long m_lTouchDownTimeMillis = 0;
	private int touchedArrowIndex = 0;
	/**
	 * True while an arrow is held or after a key event; it keeps onAutodriveStateChanged from
	 * hiding the arrows.
	 */
	private boolean m_bButtonTracking = false;
	/**
	 * Set by the first onImageChanged; arrows are only redisplayed on direction changes or
	 * rotation after that.
	 */
	private boolean istourStarted = false;
	/**
	 * Which of the four directions the SweepView last reported as available; displayArrows shows
	 * only these.
	 */
	private boolean[] bArrowsState = new boolean[4];
	/**
	 * Goes false when an arrow is held past 200 ms and moved; onConfigurationChanged then stops
	 * the autodrive that the hold started.
	 */
	private boolean isActionUp = true;	
	/**
	 * Set by a short arrow tap and cleared by any image change before the last image, so the
	 * last-image check in onAvailableDirectionsChanged leaves the arrows up after a tap.
	 */
	private boolean isNavigating = false;	
	private BroadcastReceiver telephonyBroadCastreceiver = null;
	private RelativeLayout miniMapLayout;
	IntentFilter filter = null;
	/**
	 * Set on a back key press so that the autodrive stop that follows hides the arrows instead of
	 * showing them.
	 */
	private boolean isBackPressed = false;
	/**
	 * Set by arrow touches and key events; when autodrive stops, the arrows are shown once and the
	 * flag is cleared.
	 */
	private boolean isTrackingActive = false;
	/**
	 * True until the first load finishes; before that onResume leaves autodrive to LoadSweepTask.
	 */
	private boolean firstTime = true;
	/**
	 * Loading dialog; onSweepReady nulls it after dismissing, so the minimap setup there runs only
	 * once.
	 */
	ProgressFragment dFragment = null;
	  /**
	   * Pixel sizes read from resources in onCreate and handed to ProgressFragment along with the
	   * orientation.
	   */
	  private int dialogboxHeight = 0;
	  private int dialogBoxWidthLandscape = 0;
	  private int dialogBoxWidthPortrait = 0;
	  
    /**
     * Hidden flags make each show or hide animate only when the state actually changes; animYDone
     * is false only while a single tap has hidden the minimap.
     */
    private  boolean isMiniMapLayoutHidden;
    private  boolean isBottomLayoutHidden;
    private  boolean animYDone = true;
    /**
     * Downward translationY, seekbar_animation minus 2 px, that slides the bottom menu off screen.
     */
    private  float animationTranslationBottomLayout;
    
    private  Animation amAppear;
    private  Animation amDissapear;
    /**
     * Duration in milliseconds for every bottom-menu and minimap animation.
     */
    private  int animationTimeValue500=500;
	/**
	 * Last ObjectAnimator started by showBottomLayout or hideBottomLayout.
	 */
	private  ObjectAnimator animator=null;
	   private TextView textProgress;
		public static int GESTURE_NONE = 0;
		public static int GESTURE_PINCH = 1;
		/**
		 * Image index from the latest onImageChanged, compared with sweepSize - 1 in
		 * onAvailableDirectionsChanged.
		 */
		private int CurrentImage;
		/**
		 * Position from the latest onPositionChanged; the seek bar is set to it before the bottom
		 * layout is shown so the bar reflects playback.
		 */
		private int currentLastPosition;
		RelativeLayout arrows;		
		@Override
		protected void onCreate(Bundle savedInstanceState) {	
					
			super.onCreate(savedInstanceState);
			android.util.Log.i("version", "Sweep : 1.9.12 16/02/2015");
			try
			{
				Log.i("3DTourViewer", "App Version : " + this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			}catch ( PackageManager.NameNotFoundException e )
			{
				e.printStackTrace();
			}
			// Window features must be requested before setContentView, which comes a few lines
			// later; Android rejects the request once content exists.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.tour_player_activity);
			bottomMenulayout = (RelativeLayout) findViewById(R.id.bottom_menu);

			textProgress = (TextView)findViewById(R.id.viewer_progress_textview);
			backgroundImage = (ImageView) findViewById(R.id.backgroundImage);
			playerview=(RelativeLayout)findViewById(R.id.sweepview);
			m_oBtnAutodrive = (ImageButton)findViewById(R.id.play_imagebutton);  
			m_oBtnAutodrive.setOnClickListener(this);
			backgroundImage.setOnClickListener(this);
			fm = getFragmentManager();
			// The SweepView is built in code with a SEF image provider, and registering this
			// activity as its listener routes all playback callbacks here.
			m_oSweepView = new SweepView(this, new SEFImageProvider());
			m_oSweepView.setOnSweepViewListener(this);
			m_oSweepView.setAutodriveOnStart(1000); 
			m_oSweepView.setBitmapPreferredConfig(Bitmap.Config.ARGB_8888);
			arrows = (RelativeLayout)findViewById(R.id.arrows);

			// The arrow layout matches the current display shape. A square display inflates none,
			// and the lookups of the arrow buttons further down depend on this inflation having
			// happened first.
			if(getScreenOrientation()  == Configuration.ORIENTATION_PORTRAIT)
			{					
				View v = LayoutInflater.from(this).inflate(R.layout.navigational_arrow_port, null);
				arrows.addView(v);			
			}else if(getScreenOrientation() ==  Configuration.ORIENTATION_LANDSCAPE)
			{
				View v = LayoutInflater.from(this).inflate(R.layout.navigational_arrows_land, null);
				arrows.addView(v);
			}
			
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);	
			float density =  getResources().getDisplayMetrics().densityDpi;		

			// Image loading depends on density tier. At 640 dpi or more, mipmaps and CPU preload
			// are off and images preload on the GPU. At exactly 480 mipmaps are off and images
			// preload. Anything else, including 560, gets mipmaps and a sample size of 2.
			if( density >= DisplayMetrics.DENSITY_XXXHIGH)//640
			{	
				m_oSweepView.enabledMipMaps(false);
				m_oSweepView.preloadSweepImages(false);
				m_oSweepView.preloadSweepImagesOnGPU(true);				
			}else if(density == DisplayMetrics.DENSITY_XXHIGH)//480
			{	
				m_oSweepView.enabledMipMaps(false);			
				m_oSweepView.preloadSweepImages(true);	
			}else{	
				m_oSweepView.enabledMipMaps(true);
                m_oSweepView.setImageSampleSize(2); 
                m_oSweepView.preloadSweepImages(true);	
			}


			// Phone-state filter for the receiver registered in onResume and unregistered in
			// onPause.
			filter = new IntentFilter();
			filter.addAction("android.intent.action.PHONE_STATE");

			dialogboxHeight = getResources().getDimensionPixelSize(R.dimen.dialogBoxBackground);
			dialogBoxWidthPortrait = getResources().getDimensionPixelSize(R.dimen.dialogBoxWidthPortrait);
			dialogBoxWidthLandscape = getResources().getDimensionPixelSize(R.dimen.dialogBoxWidthLandscape);
			// A loading dialog that the system restored with the screen is the one that the load dismisses.
			dFragment = (ProgressFragment) fm.findFragmentByTag("Dialog");
			if (dFragment == null)
				dFragment = new ProgressFragment(getScreenOrientation(),dialogboxHeight,dialogBoxWidthLandscape,dialogBoxWidthPortrait);
			// An incoming ring stops autodrive and lets the screen sleep; returning to idle
			// restarts autodrive toward the end and keeps the screen on, whatever the state before
			// the call.
			telephonyBroadCastreceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {

					String state = intent.getStringExtra("state");
					if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
						m_oSweepView.stopAutodrive();															
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						Log.e("elephonyManager.EXTRA_STATE_RINGING)", "" + firstTime);

					}

					else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
						m_oSweepView.autodriveTo(Integer.MAX_VALUE);								
						getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					}

				}
			};		  

			m_oSweepView.setZoomInFov(5);
			m_oSweepView.setAutodriveVelocity(100, 15);

			playerview.addView(m_oSweepView);
			// Transparent container of mini_map_layoutsize that holds the minimap background and
			// both map views; all stay GONE until onSweepReady.
			miniMapLayout = new RelativeLayout(this);
			miniMapLayout.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.mini_map_layoutsize),getResources().getDimensionPixelSize(R.dimen.mini_map_layoutsize));
			lp2.alignWithParent = true;
			lp2.addRule(RelativeLayout.ALIGN_TOP);
			lp2.addRule(RelativeLayout.ALIGN_RIGHT);
			miniMapLayout.setLayoutParams(lp2);



			miniMap = new ImageView(this);
			miniMap.setBackground(getResources().getDrawable(R.drawable.virtual_tour_minimap));


			RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.mini_map_size),getResources().getDimensionPixelSize(R.dimen.mini_map_size));
			lp1.alignWithParent = true;
			lp1.addRule(RelativeLayout.ALIGN_BOTTOM);
			lp1.addRule(RelativeLayout.ALIGN_LEFT);
			miniMap.setLayoutParams(lp1);
			miniMapLayout.addView(miniMap);
			miniMapLayout.setVisibility(View.GONE);


			m_oDetailMapView = new DetailMapView(this);
			m_oDetailMapView.setVisibility(View.GONE);
			miniMapLayout.addView(m_oDetailMapView);

			m_oFullMapView = new FullMapView(this);
			m_oFullMapView.setVisibility(View.GONE);
			miniMapLayout.addView(m_oFullMapView);
			playerview.addView(miniMapLayout);

			m_oFullMapView.setOnClickListener(this);
			m_oDetailMapView.setOnClickListener(this);

			m_oSeekBar = (SeekBar) findViewById(R.id.viewer_seekbar);	  
			m_oSeekBar.setOnSeekBarChangeListener(this);

			// While the bar is pressed or dragged, the parent is told not to intercept so the drag
			// stays on the bar, and the arrows hide until release. Returning false lets the
			// SeekBar still handle the event.
			m_oSeekBar.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						playerview.requestDisallowInterceptTouchEvent(true);
						hideArrows();
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						displayArrows();
					}
					return false;
				}
			});
			
			m_ptAnchor = new Point();
			m_ptPosition = new Point();

			// The detector's base listener does nothing; it is used only for double-tap and
			// confirmed single-tap callbacks, and when it consumes an event onTouchEvent skips
			// drag and pinch.
			m_oGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener());
			m_oGestureDetector.setOnDoubleTapListener(this);
			Intent intent = getIntent();
			// The file path comes from the sef_file_name extra, otherwise from the intent's data
			// URI resolved through getRealPathFromURI.
			String strSweepUrl = intent.getStringExtra("sef_file_name");
			if (strSweepUrl == null) {
				if (intent.getData() != null) {
					strSweepUrl = getRealPathFromURI(intent.getData());
				} else {
					finish();
				}
			}			
			
			// The task's onPostExecute is posted to the main thread, so it cannot run before
			// onCreate returns and the arrow buttons below are looked up.
			loadSweepFromFile(strSweepUrl);		
			directionArrows = new ImageButton[4];
			directionArrows[DIRECTION_ARROW_FORWARD_INDEX] = (ImageButton) findViewById(R.id.forwardArrow);
			directionArrows[DIRECTION_ARROW_BACKWARD_INDEX] = (ImageButton) findViewById(R.id.backwardArrow);
			directionArrows[DIRECTION_ARROW_LEFT_INDEX] = (ImageButton) findViewById(R.id.leftArrow);
			directionArrows[DIRECTION_ARROW_RIGHT_INDEX] = (ImageButton) findViewById(R.id.rightArrow);
			// On API levels above KitKat the arrows get the alternate drawables.
			if(isLdevice())
			{				
				directionArrows[DIRECTION_ARROW_FORWARD_INDEX].setBackground(this.getResources().getDrawable(R.drawable.up_arrow_los));		               
				directionArrows[DIRECTION_ARROW_BACKWARD_INDEX].setBackground(this.getResources().getDrawable(R.drawable.down_arrow_los));
				directionArrows[DIRECTION_ARROW_LEFT_INDEX].setBackground(this.getResources().getDrawable(R.drawable.left_arrow_los));
				directionArrows[DIRECTION_ARROW_RIGHT_INDEX].setBackground(this.getResources().getDrawable(R.drawable.right_arrow_los));  
			}

			for (int i = 0; i < 4; i++) {
				directionArrows[i].setOnTouchListener(this);
			}		
			touchedDirectionalArrow = false;	 

			
			 // amAppear slides the minimap down from (minimap_animation - 1) px above into place.
			 // amDissapear moves it the same distance up, and setFillAfter keeps it there after
			 // the animation ends.
			 amAppear =new TranslateAnimation(0.0f, 0.0f, -(getResources().getDimensionPixelSize(R.dimen.minimap_animation)-1), 0.0f);
		     amAppear.setDuration(animationTimeValue500);
			 amDissapear =new TranslateAnimation(0.0f, 0.0f, 0.0f,-(getResources().getDimensionPixelSize(R.dimen.minimap_animation)-1));
			 amDissapear.setDuration(animationTimeValue500);
			 amDissapear.setFillAfter(true);
	
	        animationTranslationBottomLayout=getResources().getDimensionPixelSize(R.dimen.seekbar_animation)-2;
    		// The bottom menu stays invisible until onSweepReady shows it.
    		bottomMenulayout.setVisibility(View.INVISIBLE);
			Log.e("TourPlayerActivity", "Oncreate");
		}
		
		/**
		 * Derives orientation from display size rather than configuration: 1080x1920 gives
		 * portrait, 1920x1080 landscape, and equal sides square.
		 */
		public int getScreenOrientation(){
			
		    Display getOrient = getWindowManager().getDefaultDisplay();
		    int orientation = Configuration.ORIENTATION_UNDEFINED;
		    if(getOrient.getWidth() == getOrient.getHeight()){
		        orientation = Configuration.ORIENTATION_SQUARE;
		    } else{ 
		        if(getOrient.getWidth() < getOrient.getHeight()){
		            orientation = Configuration.ORIENTATION_PORTRAIT;
		        }else { 
		             orientation = Configuration.ORIENTATION_LANDSCAPE;
		        }
		    }
		    return orientation; 
		}

		/**
		 * Returns null when the query yields no cursor or no row. If the DATA column is missing,
		 * getColumnIndexOrThrow throws IllegalArgumentException and the raw URI path is used
		 * instead.
		 */
		public String getRealPathFromURI(Uri contentUri) {
			String strFilePath;
			try {
				String[] proj = {MediaStore.Images.Media.DATA};
				// managedQuery lets the activity manage the cursor's lifecycle, so it is not
				// closed here.
				Cursor cursor = managedQuery( contentUri, proj, null, null,null); 
				if( cursor != null ) {
					int column_index=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					strFilePath = cursor.moveToFirst() ? cursor.getString(column_index) : null;
				} else {
					strFilePath = null;
				} 
			} 
			catch ( IllegalArgumentException exception ) {
				exception.printStackTrace();
				strFilePath = contentUri.getPath();
			}
			return strFilePath; 
		}

		/**
		 * Releases the SweepView's resources; called from onDestroy before super.
		 */
		public void dispose() {
			// To clean up a SweepView
			m_oSweepView.dispose();
		}

		public void onDestroy() {
			dispose();
			super.onDestroy();
		}

		/**
		 * Clears press tracking, unregisters the receiver registered in onResume, and records
		 * whether autodrive was running before the SweepView pauses, so onResume can restore it.
		 */
		public void onPause() {
			Log.e("TourPlayerActivity", "onPause");
			isTrackingActive = false;
			m_bButtonTracking = false;

			unregisterReceiver(telephonyBroadCastreceiver);
			appStateVar = m_oSweepView.getAutodrive();
			m_bDragging = false;
			m_oSweepView.onPause();
			super.onPause();
		}

		/**
		 * Registers the phone receiver each time. After the first load it restores autodrive and
		 * the keep-screen-on flag from appStateVar; on the first resume the load task does this
		 * instead.
		 */
		public void onResume() {

			super.onResume();
			Log.e("TourPlayerActivity", "onResume");
			registerReceiver(telephonyBroadCastreceiver, filter);
			if (!firstTime) {

				isTrackingActive = false;
				if (appStateVar) {							
					m_oSweepView.autodriveTo(Integer.MAX_VALUE);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					m_oSweepView.stopAutodrive();
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}

			m_oSweepView.onResume();
		}

		/**
		 * Shows the loading dialog unless it is already attached, as with one restored by the
		 * system, then decodes the path on a new LoadSweepTask.
		 */
		public void loadSweepFromFile(String strFilePath) {
			if (!dFragment.isAdded())
				dFragment.show(fm, "Dialog");
			m_oLoadSweepTask = new LoadSweepTask(this);
			m_oLoadSweepTask.execute(strFilePath);
		}

		/**
		 * Installs a decoded sweep and ignores null. Both maps learn the image count, and they
		 * receive the sweep and image positions only when it has at least two images. The seek bar
		 * range becomes 0 to the SweepView's max position.
		 */
		public void setSweep(Sweep oSweep) {
			Log.e("TourPlayerActivity", "setSweep ");

			if (oSweep != null) {
				sweepSize = oSweep.size();
				m_oSweepView.setSweep(oSweep);
				m_oDetailMapView.updateDraw(sweepSize);
				m_oFullMapView.updateDraw(sweepSize);
				if (sweepSize >= 2) {
					m_oFullMapView.setSweep(oSweep,m_oSweepView.getImagePositions());
					m_oDetailMapView.setSweep(oSweep,m_oSweepView.getImagePositions());
				}

				if(m_oFullMapView.getTotalWalkCount() == 0)
					isFullMap = false ;

				m_oSeekBar.setMax(m_oSweepView.getMaxPosition());
				m_oSeekBar.setProgress(0);
			}
		}

		public void setMovementGesture(int nMovementGesture) {
			m_nMovementGesture = nMovementGesture;
		}

		public Sweep getSweep() {
			return m_oSweepView.getSweep();
		}

		/**
		 * One finger rotates the camera by the per-event movement times fAngularFactor. Two
		 * fingers zoom by the drop in finger distance around the pinch midpoint, so spreading from
		 * 300 to 320 px sends -20. Events the gesture detector handles are skipped, and the method
		 * always returns true.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			if (!m_oGestureDetector.onTouchEvent(event)) {
				if (m_nMovementGesture == GESTURE_PINCH) {
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					// Touching the view stops autodrive, lets the screen sleep and zeroes the
					// camera displacement before the drag starts.
					case MotionEvent.ACTION_DOWN:
						m_oSweepView.stopAutodrive();							
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						m_bDragging = true;
						m_ptAnchor.x = m_ptPosition.x = event.getX();
						m_ptAnchor.y = m_ptPosition.y = event.getY();
						m_oSweepView.setCameraDisplacements(0,0);
						break;
					case MotionEvent.ACTION_UP:
						m_bDragging = false;
						break;
					// A second finger ends the drag, so one-finger moves after the pinch do
					// nothing until a new ACTION_DOWN.
					case MotionEvent.ACTION_POINTER_DOWN:
						m_bDragging = false;
						float x = event.getX(0) - event.getX(1);
						float y = event.getY(0) - event.getY(1);
						m_fLastPinchLength = (float) (Math.sqrt(x * x + y * y));
						m_ptAnchor.x = (event.getX(0) + event.getX(1)) / 2;
						m_ptAnchor.y = (event.getY(0) + event.getY(1)) / 2;
						break;
					case MotionEvent.ACTION_MOVE:
						int numPointers = event.getPointerCount();
						if (m_bDragging && (numPointers == 1)) {
							m_ptPosition.x = event.getX();
							m_ptPosition.y = event.getY();
							// Vertical movement feeds the first argument and horizontal the
							// second, reversed: dragging 80 px right sends 0.125 * (-80) = -10.
							m_oSweepView.setCameraDisplacements(fAngularFactor * (m_ptPosition.y - m_ptAnchor.y),fAngularFactor * (m_ptAnchor.x - m_ptPosition.x));
							// Moving the anchor each event makes the displacement a per-event
							// delta rather than a distance from the first touch.
							m_ptAnchor.x = m_ptPosition.x;
							m_ptAnchor.y = m_ptPosition.y;
						}
						else if (numPointers == 2) {
							float x1 = event.getX(0) - event.getX(1);
							float y1 = event.getY(0) - event.getY(1);
							float fPinchLength = (float) (Math.sqrt(x1 * x1 + y1 * y1));
							m_oSweepView.setCameraZoomIncrement(m_fLastPinchLength - fPinchLength,m_ptAnchor.x, m_ptAnchor.y);
							m_fLastPinchLength = fPinchLength;
						}
						break;
					}
				}
			}
			return true;
		}

		/**
		 * The autodrive button toggles by its selected state, which onAutodriveStateChanged keeps
		 * equal to autodrive. Map taps swap the full and detail maps, and a tap on the background
		 * image stops autodrive and shows the bottom layout.
		 */
		public void onClick(View view) { 

			if (view.equals(m_oBtnAutodrive)) {
				if (m_oBtnAutodrive.isSelected()) {
					m_oSweepView.stopAutodrive();
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					displayArrows();
				} 
				else {
					m_oSweepView.autodriveTo(Integer.MAX_VALUE);
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					hideArrows();
				}

				showContent = true;
				// When autodrive reads as off right after the toggle, the seek bar is synced and
				// the bottom layout shown; the next single tap then hides it.
				if (m_oSweepView.getAutodrive() == false) {
					m_oSeekBar.setProgress(currentLastPosition);
					showBottomLayout(animationTimeValue500);
					showContent = false;
				}
			}else if (view.equals(m_oFullMapView)) {
				m_oFullMapView.setVisibility(View.GONE);
				m_oDetailMapView.setVisibility(View.VISIBLE);
				isFullMap = false;
			}else if(view.equals(m_oDetailMapView)){
				m_oDetailMapView.setVisibility(View.GONE);
				m_oFullMapView.setVisibility(View.VISIBLE);
				isFullMap = true;
			} else if (view.equals(backgroundImage))

			{

				m_oSweepView.stopAutodrive();
				m_oSeekBar.setProgress(currentLastPosition);
				showBottomLayout(animationTimeValue500);
				showContent = false;
			}
		 }

		/**
		 * Toggles zoom around the tapped point and clears any arrow highlight.
		 */
		public boolean onDoubleTap(MotionEvent e) {

			m_oSweepView.toogleZoomLevel(e.getX(), e.getY());
			for(int i = 0; i < 4; i++)
				directionArrows[i].setSelected(false);
			return true;
		}

		public boolean onDoubleTapEvent(MotionEvent e) {

			return false;
		}

		/**
		 * Shows the arrows, then toggles the overlays by showContent. Showing brings back the
		 * bottom layout, unless an arrow was just touched, and restores a tap-hidden minimap.
		 * Hiding hides the bottom layout and, unless an arrow was touched, also the minimap.
		 */
		public boolean onSingleTapConfirmed(MotionEvent e) {

			for(int i = 0; i< 4; i++)
				directionArrows[i].setSelected(false);
			displayArrows();

			if (showContent) {

				if (touchedDirectionalArrow == false) {

					m_oSeekBar.setProgress(currentLastPosition);
					showBottomLayout(animationTimeValue500);
				}

				if (animYDone == false) {
					showMiniMapLayout();
					animYDone = true;
				}
				showContent = false;

			} else {

				m_oSeekBar.setProgress(currentLastPosition);
				hideBottomLayout(animationTimeValue500);

				if (touchedDirectionalArrow == false) {
					hideMiniMapLayout();
					animYDone = false;
					showContent = true;
				}

				touchedDirectionalArrow = false;
			}

			return true;

		}

		/**
		 * Records the position for the seek bar and both maps, and closes the activity once
		 * playback reaches totalLength - 1, for example position 499 of 500.
		 */
		public void onPositionChanged(int currentPosition, int totalLength) {

			currentLastPosition = currentPosition;
			if(m_bSeekBarTracking==false){
			}
			m_oDetailMapView.setCurrentPosition(currentPosition);		
			m_oFullMapView.setCurrentPosition(currentPosition);
			if(currentLastPosition >= (totalLength-1)  ){
				finish();
			}

		}

		/**
		 * Marks the tour started and updates the 1-based progress text, so image 0 of 12 reads
		 * "1/12". It closes the activity when the seek bar progress equals its max.
		 */
		public void onImageChanged(int currentImage, int totalLength) {

			touchedDirectionalArrow = false;
			istourStarted = true;
			CurrentImage = currentImage;
			
			if(currentImage < sweepSize-1){
				isNavigating=false; 
			}
			textProgress.setText(new StringBuilder().append(currentImage+1).append("/").append(totalLength).toString());

			if (m_nMovementGesture == GESTURE_PINCH)
				if (m_bDragging) {
					if (m_ptAnchor.y != m_ptPosition.y) {
						m_ptAnchor.y = m_ptPosition.y;
					}
				}
			
			if((m_oSeekBar.getMax()==m_oSeekBar.getProgress())){
				finish();
			}
		}
		/**
		 * Starting autodrive syncs the seek bar, gives the bottom menu a hardware layer for its
		 * slide-out, hides it, and brings back a tap-hidden minimap. When autodrive stops without
		 * a back press, the arrows show only if a touch or key set isTrackingActive, which is then
		 * cleared. Otherwise the arrows hide unless a press is being tracked.
		 */
		public void onAutodriveStateChanged(boolean active) {

			if(active){
				m_oSeekBar.setProgress(currentLastPosition);
				bottomMenulayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				
				hideBottomLayout(animationTimeValue500);
				if(animYDone==false){
					showMiniMapLayout();	
					animYDone = true;
				}		
							
			}
			if (active == false && isBackPressed == false){			
				if( isTrackingActive){			
					displayArrows();
					isTrackingActive = !isTrackingActive;
				}					
			}else{
				if(m_bButtonTracking == false){				
					hideArrows();
				}
			}	
			
			m_oBtnAutodrive.setSelected(active);
		}

		public void onZoomStateChanged(boolean zoomin) {} 

		/**
		 * Always shows the bottom menu. The first call also dismisses the loading dialog, allowing
		 * state loss because it may arrive after state is saved, and reveals the minimap with the
		 * map chosen by isFullMap.
		 */
		public void onSweepReady(){

			bottomMenulayout.setVisibility(View.VISIBLE);

			if(dFragment != null) { 
				dFragment.dismissAllowingStateLoss();
				dFragment = null; 
				miniMapLayout.setVisibility(View.VISIBLE);
				if(isFullMap){
					m_oFullMapView.setVisibility(View.VISIBLE);
					m_oDetailMapView.setVisibility(View.GONE);
				}else{
					m_oDetailMapView.setVisibility(View.VISIBLE);
					m_oFullMapView.setVisibility(View.GONE);	
				}				
			}
		}

		/**
		 * Only user drags, while m_bSeekBarTracking is set, move the sweep; setProgress calls made
		 * while it is clear, as in setSweep or onSingleTapConfirmed, leave the view alone.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser){
			if(m_bSeekBarTracking){
				m_oSweepView.moveToPosition(m_oSeekBar.getProgress());	
			}	
		}

		/**
		 * Grabbing the bar stops autodrive, keeps the bottom layout visible and sets showContent
		 * so the next single tap hides it.
		 */
		@Override
		public void onStartTrackingTouch(SeekBar seekBar){	
		
			m_bSeekBarTracking = true;
			m_oSweepView.stopAutodrive();
			m_oSeekBar.setProgress(currentLastPosition);
	        showBottomLayout(animationTimeValue500);

				showContent = false;
			}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar){
			m_bSeekBarTracking = false;
		}

		/**
		 * Set when an arrow is pressed or tapped. It stops single taps from changing the bottom
		 * layout and minimap, and is cleared on the next image change or tap.
		 */
		private boolean touchedDirectionalArrow = false;
				
		/**
		 * ACTION_DOWN finds the arrow, deselects the others, highlights it and starts directional
		 * autodrive with 4 to 7 for forward, backward, left and right. A move after 200 ms
		 * redisplays the arrows and marks a hold. ACTION_UP within 200 ms sends 0 to 3 for the
		 * same arrow and hides the arrows; a later release stops autodrive. Pressing forward for
		 * 150 ms thus sends 4, then 0.
		 */
		@Override 
		public boolean onTouch(View view, MotionEvent event) {			
			int action = event.getAction();	
			isTrackingActive = true;
			if (action == MotionEvent.ACTION_DOWN) {
				m_bButtonTracking = true;			
				m_lTouchDownTimeMillis = System.currentTimeMillis();
				// A linear search leaves touchedArrowIndex at 4 when the view is not an arrow,
				// which lands in the default branch.
				for (touchedArrowIndex = 0; (touchedArrowIndex < 4)
						&& (view != directionArrows[touchedArrowIndex]); ++touchedArrowIndex);
				
				for(int i = 0; i< 4; i++){					
					if(i != touchedArrowIndex){
						directionArrows[i].setSelected(false);
					}
				}
				switch (touchedArrowIndex) {
				case DIRECTION_ARROW_FORWARD_INDEX:
					m_oSweepView
					.autodriveDirectional(4);
					directionArrows[touchedArrowIndex].setSelected(true);
					touchedDirectionalArrow = true;
					break;
				case DIRECTION_ARROW_BACKWARD_INDEX:
					m_oSweepView
					.autodriveDirectional(5);
					directionArrows[touchedArrowIndex].setSelected(true);
					touchedDirectionalArrow = true;
					break;
				case DIRECTION_ARROW_LEFT_INDEX:
					m_oSweepView
					.autodriveDirectional(6);
					directionArrows[touchedArrowIndex].setSelected(true);
					touchedDirectionalArrow = true;
					break;
				case DIRECTION_ARROW_RIGHT_INDEX:
					m_oSweepView
					.autodriveDirectional(7);
					directionArrows[touchedArrowIndex].setSelected(true);
					touchedDirectionalArrow = true;
					break;
				default:
					Log.i("InonTouch", "No Direction arrow selected");
				}
				return true;

			} 
			else if (action == MotionEvent.ACTION_MOVE){
				if (System.currentTimeMillis() - m_lTouchDownTimeMillis > 200) {
					displayArrows();
					isActionUp = false;
				}				
			}else if (action == MotionEvent.ACTION_UP) {
				m_bButtonTracking = false;
				if (System.currentTimeMillis() - m_lTouchDownTimeMillis <= 200) {
					isNavigating =true;
					for (touchedArrowIndex = 0; (touchedArrowIndex < 4)
							&& (view != directionArrows[touchedArrowIndex]); ++touchedArrowIndex);
					switch (touchedArrowIndex) {
					case DIRECTION_ARROW_FORWARD_INDEX:
						m_oSweepView
						.autodriveDirectional(0);
						directionArrows[touchedArrowIndex].setSelected(false);
						touchedDirectionalArrow = true;
						break;
					case DIRECTION_ARROW_BACKWARD_INDEX:
						m_oSweepView
						.autodriveDirectional(1);
						directionArrows[touchedArrowIndex].setSelected(false);
						touchedDirectionalArrow = true;
						break;
					case DIRECTION_ARROW_LEFT_INDEX:
						m_oSweepView
						.autodriveDirectional(2);
						directionArrows[touchedArrowIndex].setSelected(false);
						touchedDirectionalArrow = true;
						break;
					case DIRECTION_ARROW_RIGHT_INDEX:
						m_oSweepView
						.autodriveDirectional(3);
						directionArrows[touchedArrowIndex].setSelected(false);
						touchedDirectionalArrow = true;
						break;
					default:
						Log.i("InonTouch", "No Direction arrow selected");
					}
					hideArrows();
				} else {
					m_oSweepView.stopAutodrive();
					for(int i = 0; i< 4; i++){						
						directionArrows[i].setSelected(false);
					}			

					isActionUp = true;
					touchedDirectionalArrow = false; 
				}
				return true;
			}
			return false;
		}

		/**
		 * Hides all arrows first, so an arrow that is no longer available disappears, then shows
		 * only those flagged in bArrowsState; it always returns true.
		 */
		public boolean displayArrows() {
			hideArrows();
			for (int i = 0; i < 4; ++i) {
				if (bArrowsState[i]) {
					directionArrows[i].setVisibility(View.VISIBLE);
				}
			}
			return true;
		}

		public void hideArrows() {
			for (int i = 0; i < 4; ++i) {
				directionArrows[i].setVisibility(View.GONE);
			}
		}
		
		/**
		 * Slides the bottom menu down by animationTranslationBottomLayout over animSpeed ms; the
		 * flag keeps a second call from restarting the animation.
		 */
		private void hideBottomLayout(int animSpeed){
			Log.i("ontouch", "hideBottomLayout");			
			if(isBottomLayoutHidden==false){
				

				animator=ObjectAnimator.ofFloat(bottomMenulayout, "translationY",
						new float[]{ animationTranslationBottomLayout });
				animator.setDuration(animSpeed);
				animator.start();
				isBottomLayoutHidden =true;

			}

		}

		/**
		 * Returns the bottom menu to translationY 0, only when hideBottomLayout last moved it
		 * away.
		 */
		private void showBottomLayout(int animSpeed){
			Log.i("ontouch", "showBottomLayout");

			if(isBottomLayoutHidden){
				
				animator=ObjectAnimator.ofFloat(bottomMenulayout, "translationY",
						new float[]{ 0 });
				animator.setDuration(animSpeed);
				animator.start();
			    isBottomLayoutHidden =false;

			}
			
		}   
				
		/**
		 * The minimap moves with view animations rather than property animators, and the flag
		 * keeps a show from replaying while it is already visible.
		 */
		private void showMiniMapLayout(){
			Log.i("ontouch", "showMiniMapLayout");
			if(isMiniMapLayoutHidden){
				miniMapLayout.startAnimation(amAppear);
			    isMiniMapLayoutHidden =false;
	        }
		}
		private void hideMiniMapLayout(){		
			Log.i("ontouch", "hideMiniMapLayout");
			if(isMiniMapLayoutHidden==false){
				miniMapLayout.startAnimation(amDissapear);
				isMiniMapLayoutHidden = true;
		  }
		}
	
		/**
		 * Runs when the activity handles rotation itself. It inflates the arrow layout for the new
		 * orientation and looks up the new buttons, replacing the old references. It rebinds their
		 * listeners, clears selection, and then shows or hides them by autodrive and tour state.
		 */
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			arrows.removeAllViews();
			if(Configuration.ORIENTATION_PORTRAIT == newConfig.orientation){
				
				arrows = (RelativeLayout)findViewById(R.id.arrows);
				View v = LayoutInflater.from(this).inflate(R.layout.navigational_arrow_port, null);
				arrows.addView(v);
				
			}else if(Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation){
				
				arrows =  (RelativeLayout)findViewById(R.id.arrows);
				View v = LayoutInflater.from(this).inflate(R.layout.navigational_arrows_land, null);
				arrows.addView(v);
			}
			
			directionArrows[DIRECTION_ARROW_FORWARD_INDEX] = (ImageButton) findViewById(R.id.forwardArrow);
			directionArrows[DIRECTION_ARROW_BACKWARD_INDEX] = (ImageButton) findViewById(R.id.backwardArrow);
			directionArrows[DIRECTION_ARROW_LEFT_INDEX] = (ImageButton) findViewById(R.id.leftArrow);
			directionArrows[DIRECTION_ARROW_RIGHT_INDEX] = (ImageButton) findViewById(R.id.rightArrow); 
			if(isLdevice())
			{
				directionArrows[DIRECTION_ARROW_FORWARD_INDEX].setBackground(this.getResources().getDrawable(R.drawable.up_arrow_los));		               
				directionArrows[DIRECTION_ARROW_BACKWARD_INDEX].setBackground(this.getResources().getDrawable(R.drawable.down_arrow_los));
				directionArrows[DIRECTION_ARROW_LEFT_INDEX].setBackground(this.getResources().getDrawable(R.drawable.left_arrow_los));
				directionArrows[DIRECTION_ARROW_RIGHT_INDEX].setBackground(this.getResources().getDrawable(R.drawable.right_arrow_los));  
			}
			m_bButtonTracking = false;
			for (int i = 0; i < 4;++i) {
				directionArrows[i].setVisibility(View.INVISIBLE);
				directionArrows[i].setOnTouchListener(this);
				directionArrows[i].setSelected(false);	
			}

			
			if(((m_oSweepView.getAutodrive()==false) 
					&& istourStarted) || (m_bButtonTracking ))
			{
				displayArrows();								
			}
			else
			{
				hideArrows();
			} 	
			// If rotation interrupted a held arrow, the directional autodrive it started is
			// stopped here.
			if(isActionUp == false){
				m_oSweepView.stopAutodrive();

				isActionUp = true;
			}else{
				directionArrows[touchedArrowIndex].setSelected(false);
				isActionUp = true;
			}
		}

		public void onAvailableDirectionsChanged(byte availableDirections)
		{
			// High nibble holds the next directions, low nibble the previous ones
			byte bNextDirection = (byte) (availableDirections >> 4);
			// Shifting a negative byte fills the upper bits with ones, but only the low four bits
			// of each half are tested, so they still match the original nibbles.
			byte bPreviousDirection = (byte) (availableDirections & 15);

			// For 0x1A the next nibble is 1 and the previous is 10, which sets forward (next bit
			// 1), backward (previous bit 2) and right (previous bit 8) but not left.
			bArrowsState[DIRECTION_ARROW_FORWARD_INDEX] = ((bNextDirection & 1) != 0);
			bArrowsState[DIRECTION_ARROW_BACKWARD_INDEX] = ((bPreviousDirection & 2) != 0);
			bArrowsState[DIRECTION_ARROW_LEFT_INDEX] = (((bNextDirection & 4) != 0)
					|| ((bPreviousDirection & 4) != 0));
			bArrowsState[DIRECTION_ARROW_RIGHT_INDEX] = (((bNextDirection & 8) != 0)
					|| ((bPreviousDirection & 8) != 0));
			// New directions are shown only while the user is steering manually after the tour has
			// started.
			if ((m_oSweepView.getAutodrive() == false) && istourStarted){				
				displayArrows();		
			}
			// Hide arrows when the last image is displayed
			if(CurrentImage==sweepSize-1 &&  isNavigating==false){
				hideArrows();
			}
		}

		/**
		 * Each D-pad key highlights its arrow, redisplays the arrows and starts directional
		 * autodrive with 4 to 7 only when that direction is available. Back only sets
		 * isBackPressed, and onKeyUp finishes the activity. Other keys return false so the system
		 * handles them.
		 */
		public synchronized boolean onKeyDown(int keyCode, KeyEvent event) {

			boolean bWasKeyUsed = true;
			Log.i("onKeyDown", " " + m_oSweepView.getAutodrive() + "Key Code: " + keyCode);
			isTrackingActive = true;
			m_bButtonTracking = true;

			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				directionArrows[DIRECTION_ARROW_FORWARD_INDEX].setSelected(true);
				displayArrows();

				if (bArrowsState[DIRECTION_ARROW_FORWARD_INDEX]) {						
					m_oSweepView.autodriveDirectional(4);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				directionArrows[DIRECTION_ARROW_BACKWARD_INDEX].setSelected(true);
				displayArrows();
				if (bArrowsState[DIRECTION_ARROW_BACKWARD_INDEX]) {
					m_oSweepView.autodriveDirectional(5);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				displayArrows();
				directionArrows[DIRECTION_ARROW_LEFT_INDEX].setSelected(true);
				if (bArrowsState[DIRECTION_ARROW_LEFT_INDEX]) {
					m_oSweepView.autodriveDirectional(6);
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				directionArrows[DIRECTION_ARROW_RIGHT_INDEX].setSelected(true);
				displayArrows();

				if (bArrowsState[DIRECTION_ARROW_RIGHT_INDEX]) {
					m_oSweepView.autodriveDirectional(7);
				}
				break;
			case KeyEvent.KEYCODE_BACK:	
				isBackPressed = true;
				break;

			default:

				bWasKeyUsed = false;
				break;
			}
			return bWasKeyUsed;
		}

		/**
		 * Releasing any key clears arrow highlights. Enter or D-pad center toggles autodrive and,
		 * when it is now running, keeps the screen on and shows the bottom layout. Back finishes.
		 * Any other key, including a released D-pad, stops autodrive, ending the drive begun in
		 * onKeyDown.
		 */
		public synchronized boolean onKeyUp(int keyCode, KeyEvent event) {

			Log.i("onKeyUp", " " + m_oSweepView.getAutodrive() + "Key Code: " + keyCode);
			m_bButtonTracking = true;
			isTrackingActive = true;
			for(int i = 0; i < 4; i++)
			directionArrows[i].setSelected(false);		
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (m_oSweepView.getAutodrive()) {
					m_oSweepView.stopAutodrive();
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					displayArrows();
					
				} else {
					m_oSweepView.autodriveTo(Integer.MAX_VALUE);					
					hideArrows();
				}
				showContent=true;
				if(m_oSweepView.getAutodrive()){
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
							WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					m_oSeekBar.setProgress(currentLastPosition);
			        showBottomLayout(animationTimeValue500);
					showContent = false;							
				}	

				break;

			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			     
			default:
				m_oSweepView.stopAutodrive();
				break;
			}
			return true;
		}		

		/**
		 * True on API levels above 19, which selects the alternate arrow drawables.
		 */
		public static boolean isLdevice(){
			if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT){
				return true;
			}else{
				return false;
			}
		}		

		/**
		 * Decodes the SEF file in the background, then hands the angles to both maps. It then
		 * restores the autodrive state saved in appStateVar and installs the sweep. A null decode
		 * result finishes the activity.
		 */
		private class LoadSweepTask extends AsyncTask<String, Integer, Integer> {

			/**
			 * Held only until onPostExecute, which nulls it along with the decoded sweep.
			 */
			Context m_oContext = null;
			Sweep m_oSweep = null;

			public LoadSweepTask(Context context) {
				m_oContext = context;
			}

			/**
			 * Decodes only the first path on the worker thread. The parser is stored in the
			 * activity field so onPostExecute can read its angles, and the Integer result is
			 * always 0.
			 */
			protected Integer doInBackground(String... strFilePaths) {
				oSEFParser = new SEFParserDecode(m_oContext);
				m_oSweep = oSEFParser.decodeSEF(strFilePaths[0]);	
				return 0;
			}

			/**
			 * Runs on the main thread, which alone may touch the views. Clearing firstTime lets
			 * later onResume calls restore autodrive themselves.
			 */
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				m_oFullMapView.setAngles(
						oSEFParser.getmAngles());
				m_oDetailMapView.setAngles(
						oSEFParser.getmAngles());
				isTrackingActive = false;
				if(appStateVar == true ){
					m_oSweepView.autodriveTo(Integer.MAX_VALUE);			
				}
				else
				{
					m_oSweepView.stopAutodrive();			
				}
				// Resumes the SweepView after the autodrive state has been restored, and before
				// the sweep is installed.
				m_oSweepView.onResume();				

				if (m_oSweep != null)
					setSweep(m_oSweep);
				else
					finish();
				m_oSweep = null; 
				m_oContext = null;
				firstTime = false;
			}
		}
	}
