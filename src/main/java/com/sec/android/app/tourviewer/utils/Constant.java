/*
 * Shared constants for the viewer; DEVICE_NAME is read once from Build.DEVICE when the class
 * loads, and ProgressFragment's device-prefix checks compare against it.
 */
package com.sec.android.app.tourviewer.utils;

import android.os.Build;

public class Constant {
    public static final int NODE_TYPE_NORMAL = 0;
    public static final int NODE_TYPE_TURN = 1;
    public static final String VIRTUAL_TOUR_HEADER = "VirtualTour_Info";
    public static final String SELECTED_SWEEP_KEY = "sef_file_name";
    public static final int VIRTUAL_TOUR_INFO = 2128;
    public static final float EG_VT_WALK_INDICATOR = 1000;
    public static final int DETAIL_MAP_PATH_LENTH = 60;
    public static final int FULL_MAP_PATH_LENTH = 50;
    public static final String DEVICE_NAME = Build.DEVICE;

}
