/*
 * Serves as a base screen that shares a media player service connection, a broadcast receiver and
 * an ad-display flow with its subclasses. Binding stores the service in the static player field,
 * and the receiver routes player broadcasts to empty hooks that subclasses override. The ad
 * methods gate interstitials with a persisted counter and the ad_type string resource, and they
 * always end by calling onShowInterstitialAd. onCreate must run first because it creates shared
 * and reads ad_type.
 */
package com.syroren.ghamginghadimisoundsgarg.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.syroren.ghamginghadimisoundsgarg.R;
import com.syroren.ghamginghadimisoundsgarg.utils.MediaPlayerService;
import com.syroren.ghamginghadimisoundsgarg.utils.Music;
import com.syroren.ghamginghadimisoundsgarg.utils.SharedPref;
import com.syroren.ghamginghadimisoundsgarg.utils.TapsellManager;
import com.syroren.ghamginghadimisoundsgarg.utils.Utils;
import com.prirovio.Pandora;

public class BaseActivity extends AppCompatActivity {
    public static final String Broadcast_PLAY_NEW_AUDIO = "com.pooyesh.musicoffline.PlayNewAudio";
    /**
     * Static, so every subclass sees the same service once any of them has bound.
     */
    public static MediaPlayerService player;
    /**
     * Toggle shared across all screens: it makes the tp and p paths alternate between two
     * behaviours on successive calls.
     */
    public static boolean flag = true;
    public static TapsellManager tapsellManager;
    static boolean serviceBound = false;
    public static SharedPref shared;
    private static final String TAG = BaseActivity.class.getSimpleName();
    private String ad_type = "";

    /**
     * Pass this to bindService; the binder is cast to MediaPlayerService.LocalBinder, so it only
     * works for that service bound in-process.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            player = binder.getService();
            serviceBound = true;
            Log.e(TAG, "Service Bound");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };


    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The INTENT_TYPE extra chooses the hook: PREPARED calls prepared, PLAYSTATE calls
            // pauseMedia, and INITIAL_TEXT passes the serialized Music from INTENT_SONG to
            // initial_player_views.
            String intentType = intent.getStringExtra("INTENT_TYPE");
            if (intentType.equalsIgnoreCase("PREPARED"))
                prepared();
            else if (intentType.equalsIgnoreCase("PLAYSTATE"))
                pauseMedia();
            else if (intentType.equalsIgnoreCase("INITIAL_TEXT")) {
                Music music = (Music) intent.getSerializableExtra("INTENT_SONG");
                initial_player_views(music);
            }

        }
    };


    /**
     * Empty by default; subclasses override these to react to the broadcasts.
     */
    public void pauseMedia() {

    }

    public void prepared() {

    }

    public void initial_player_views(Music music) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shared = new SharedPref(this);
        ad_type = getResources().getString(R.string.ad_type);
        // Created only once per process because the field is static.
        if (tapsellManager == null)
            tapsellManager = TapsellManager.getInstance(this);

    }

    public void showSplashAd(final int key) {
        // For example, a stored 1 becomes 2, which is below 3, so 2 is saved and the hook runs
        // without an ad. A stored 2 becomes 3 and takes the ad branch.
        int counterShowInterstialAd = shared.get_int_value(Utils.key_counter_show_interstial_ad) + 1;
        if (counterShowInterstialAd >= 3) {
            if (ad_type.toLowerCase().equalsIgnoreCase("tp")) {
                show_tp_inner_ad(key);
            } else if (ad_type.toLowerCase().equalsIgnoreCase("t")) {
                show_t_inner_ad(key);
            } else if (ad_type.toLowerCase().equalsIgnoreCase("p")) {
                show_p_inner_ad(key);
                shared.set_int_value(Utils.key_counter_show_interstial_ad, 0);
            }
        } else {
            shared.set_int_value(Utils.key_counter_show_interstial_ad, counterShowInterstialAd);
            onShowInterstitialAd(key);
        }
    }

    /**
     * Skips the counter entirely and passes key -1 to the hook.
     */
    public void showSplashBtnAd() {
        if (ad_type.toLowerCase().equalsIgnoreCase("tp")) {
            show_tp_btn_ad();
        } else if (ad_type.toLowerCase().equalsIgnoreCase("t")) {
            show_t_inner_ad(-1);
        } else if (ad_type.toLowerCase().equalsIgnoreCase("p")) {
            show_p_inner_ad(-1);
        }

    }

    private void show_tp_inner_ad(final int key) {
        // When flag is true, an ad is attempted. Closing it clears flag, so the next call takes
        // the else branch, which restores flag and shows the app list. A failed load leaves flag
        // true.
        if (flag)
            tapsellManager.showTapsellAd(this, new TapsellManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    flag = false;
                    onShowInterstitialAd(key);
                }

                @Override
                public void onAdNotLoaded() {
                    onShowInterstitialAd(key);
                    Pandora.get().displayAppList();
                }
            });
        else {
            flag = true;
            onShowInterstitialAd(key);
            Pandora.get().displayAppList();
        }
        // Resets on every tp call, whichever branch ran, so the counting starts again at zero.
        shared.set_int_value(Utils.key_counter_show_interstial_ad, 0);

    }

    private void show_tp_btn_ad() {
        if (flag)
            tapsellManager.showTapsellAd(this, new TapsellManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    flag = false;
                    onShowInterstitialAd(-1);
                }

                @Override
                public void onAdNotLoaded() {
                    Pandora.get().displayAppList();
                    onShowInterstitialAd(-1);
                }
            });
        else {
            flag = true;
            onShowInterstitialAd(-1);
            Pandora.get().displayAppList();
        }
    }

    private void show_t_inner_ad(final int key) {
        tapsellManager.showTapsellAd(this, new TapsellManager.IInterstitialListener() {
            @Override
            public void onAdClosed() {
                // Only a closed ad resets the counter. After onAdNotLoaded it stays at its value,
                // so the next showSplashAd call tries an ad again.
                shared.set_int_value(Utils.key_counter_show_interstial_ad, 0);
                onShowInterstitialAd(key);
                Log.e(TAG, "tapsell_inner_ad, onAdClosed!");
            }

            @Override
            public void onAdNotLoaded() {
                onShowInterstitialAd(key);
                Log.e(TAG, "tapsell_inner_ad, onAdNotLoaded!");
            }
        });

    }

    private void show_p_inner_ad(final int key) {
        // The hook runs before the display call, unlike the tp path, where it waits for the ad
        // callback.
        onShowInterstitialAd(key);
        if (flag) {
            Pandora.get().displayEndSplash();
        } else
            Pandora.get().displayAppList();
        flag = !flag;
    }

    /**
     * Empty by default; subclasses override it to continue once the ad flow is done. key is -1 for
     * button ads.
     */
    public void onShowInterstitialAd(final int key) {

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the bound state under ServiceState so that onRestoreInstanceState can read it
        // back.
        savedInstanceState.putBoolean("ServiceState", serviceBound);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        serviceBound = savedInstanceState.getBoolean("ServiceState");
    }
}
