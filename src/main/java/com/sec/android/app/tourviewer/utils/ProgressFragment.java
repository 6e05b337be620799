/*
 * Shows a non-cancelable progress dialog whose layout and window background switch to a light
 * variant on certain device-name prefixes or on any SDK above KitKat. The sizing constructor packs
 * orientation, height and both widths into an int array in the fragment arguments. onCreateView
 * unpacks that array, so a fragment recreated through the empty constructor keeps its sizes.
 * onCreateView then shows the dialog and sizes its window for the stored orientation.
 */
package com.sec.android.app.tourviewer.utils;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sec.android.app.tourviewer.R;

public class ProgressFragment extends DialogFragment {
    private int dialogboxHeight = 0;
    private int dialogBoxWidthLandscape = 0;
    private int dialogBoxWidthPortrait = 0;
    private int orientation;

    /** The system recreates the fragment with this one; the sizes come back from the arguments. */
    public ProgressFragment() {
    }

    public ProgressFragment(int orientation, int dialogboxHeight, int dialogBoxWidthLand,
            int dialogBoxWidthPort) {
        Bundle arguments = new Bundle();
        // Array order is orientation, height, landscape width, portrait width; onCreateView reads
        // indices 0 to 3 in that same order.
        arguments.putIntArray("sizes", new int[] { orientation, dialogboxHeight, dialogBoxWidthLand, dialogBoxWidthPort });
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by the sizing constructor, holding at least four entries.
        int[] sizes = getArguments().getIntArray("sizes");
        orientation = sizes[0];
        dialogboxHeight = sizes[1];
        dialogBoxWidthLandscape = sizes[2];
        dialogBoxWidthPortrait = sizes[3];
        setCancelable(false);
        View v = null;
        if (isLightThemeRequired()) {
            v = inflater.inflate(R.layout.view_custom_progress_light, container, false);
        } else {
            v = inflater.inflate(R.layout.view_custom_progress_dialog, container, false);
        }
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isLightThemeRequired()) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.tw_dialog_full_holo_light);
        } else {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.tw_dialog_full_holo_dark);
        }
        // setLayout runs after show, so the sizes below apply to the already displayed window.
        dialog.show();
        Window window = dialog.getWindow();
        // Any orientation other than portrait or landscape leaves the window at its default size.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            window.setLayout(dialogBoxWidthPortrait, dialogboxHeight);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.setLayout(dialogBoxWidthLandscape, dialogboxHeight);
        }

        return v;
    }

    /**
     * Method used to match the device name passed as the string nameToMatch with the device name
     * fetched by Build.DEVICE
     */
    public static boolean isDevice(String nameToMatch) {
        // Prefix match, so "a5" matches any device name that starts with a5.
        return (Constant.DEVICE_NAME.startsWith(nameToMatch));
    }

    public static boolean isLdevice() {
        // True only for SDK levels strictly above KITKAT.
        return (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT);
    }

    public static boolean isLightThemeRequired() {
        // Either the device-name prefixes or the SDK check alone selects the light layout and
        // background.
        return (isDevice("tr") || isDevice("tb") || isDevice("a5") || isDevice("a7") || isLdevice());
    }
}
