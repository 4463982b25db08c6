/*
 * Stores the default display size in shared static fields through calc; the getters read those
 * fields, so calc should run first.
 */
package com.android.chen.lib.utils;

import android.content.Context;
import android.view.WindowManager;

public class WindowUtils {
    private static int window_width;
    private static int window_height;
    private static boolean isCalc=false;
    public static void calc(Context context) {
        if (!isCalc) {
            WindowManager manager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            window_width = manager.getDefaultDisplay().getWidth();
            window_height = manager.getDefaultDisplay().getHeight();
        }

    }

    public static int getWidth() {
        // Floors at 100, so an unset 0 or a width of 80 gives 100.
        return window_width >= 100 ? window_width : 100;
    }

    public static int getHeight() {
        // Same 100 floor as getWidth.
        return window_height >= 100 ? window_height : 100;
    }
}
