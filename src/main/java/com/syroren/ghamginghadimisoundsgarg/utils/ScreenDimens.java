/*
 * Reads the display size once, from the first activity given, and converts percentages to pixels
 * with integer math that truncates: 33 percent of 1080 is 35640 / 100, so 356.
 */
package com.syroren.ghamginghadimisoundsgarg.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Sizes in pixels as percentages of the screen.
 */
public class ScreenDimens {
    private static ScreenDimens instance;
    private int width;
    private int height;

    /**
     * Later activities are ignored, so the sizes stay those of the first call.
     */
    public static ScreenDimens getInstance(Activity activity) {
        if (instance == null)
            instance = new ScreenDimens(activity);
        return instance;
    }

    private ScreenDimens(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public int getPercentHeight(int percent) {
        return height * percent / 100;
    }

    public int getPercentWidth(int percent) {
        return width * percent / 100;
    }
}
