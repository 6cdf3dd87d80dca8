package com.mobilekit.utils;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Small working replacement for the mobilekit toast helper (not served): a short toast at the
 * bottom of the screen.
 */
public class ToastHelper {
    public static void showTextBottom(Activity activity, String text) {
        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
    }
}
