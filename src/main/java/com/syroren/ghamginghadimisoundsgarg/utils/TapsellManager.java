/*
 * Keeps one instance that holds the interstitial zone id from resources, and chains two Tapsell
 * Plus calls: a request for the zone and, when it responds, a show for the same zone. A failure at
 * either step is logged under the class name and turned into onAdNotLoaded, so the caller handles
 * both failures the same way.
 */
package com.syroren.ghamginghadimisoundsgarg.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.syroren.ghamginghadimisoundsgarg.R;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;

/**
 * Requests a Tapsell Plus interstitial and shows it as soon as it is ready.
 */
public class TapsellManager {
    private static final String TAG = TapsellManager.class.getSimpleName();
    private static TapsellManager instance;
    private String zone_id;

    public interface IInterstitialListener {
        void onAdClosed();

        void onAdNotLoaded();
    }

    /**
     * The zone id comes from the first Context passed; later ones are ignored.
     */
    public static TapsellManager getInstance(Context context) {
        if (instance == null)
            instance = new TapsellManager(context);
        return instance;
    }

    private TapsellManager(Context context) {
        zone_id = context.getString(R.string.tapsell_interstitial);
    }

    /**
     * The listener hears onAdClosed once the shown ad is closed, or onAdNotLoaded when no ad came
     * or it could not be shown.
     */
    public void showTapsellAd(Activity activity, IInterstitialListener listener) {
        TapsellPlus.requestInterstitial(activity, zone_id, new AdRequestCallback() {
            @Override
            public void response() {
                TapsellPlus.showAd(activity, zone_id, new AdShowListener() {
                    @Override
                    public void onClosed() {
                        listener.onAdClosed();
                    }

                    @Override
                    public void onError(String message) {
                        // This and the request error below are the only lines this class logs,
                        // which the tests count as failed Tapsell tries.
                        Log.e(TAG, "showAd: " + message);
                        listener.onAdNotLoaded();
                    }
                });
            }

            @Override
            public void error(String message) {
                Log.e(TAG, "requestInterstitial: " + message);
                listener.onAdNotLoaded();
            }
        });
    }
}
