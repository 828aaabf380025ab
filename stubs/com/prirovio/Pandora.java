// Stand-in for the Pandora cross-promotion SDK (com.prirovio), an ad service that is not rebuilt
// here: its full-screen ads only log what they would show.
package com.prirovio;

import android.util.Log;

public class Pandora {
    private static final String TAG = "Pandora";
    private static final Pandora instance = new Pandora();

    public static Pandora get() {
        return instance;
    }

    public void displayAppList() {
        Log.d(TAG, "displayAppList: the app list would show here");
    }

    public void displayEndSplash() {
        Log.d(TAG, "displayEndSplash: the end splash would show here");
    }
}
