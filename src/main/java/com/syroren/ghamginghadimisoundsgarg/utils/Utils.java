/*
 * Static helpers for the music app: an anchored popup with rating and privacy options,
 * store-specific rating pages chosen by a string resource, and Tapsell Plus banner setup. They
 * also convert playback times between milliseconds, percentages and mm:ss text. Each rating helper
 * opens its store app and, when that app cannot be reached, falls back to a web link built from a
 * resource prefix plus the package name. get_duration_music reads an asset's duration and formats
 * it through split_time.
 */
package com.syroren.ghamginghadimisoundsgarg.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.syroren.ghamginghadimisoundsgarg.R;
import com.syroren.ghamginghadimisoundsgarg.interfaces.IFlagBanner;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;

import java.io.IOException;
import java.util.List;

public class Utils {

    public static final String musicsFilePath = "musics/";
    public static final String coversFilePath = "file:///android_asset/covers/";
    public static final String key_music = "music";
    public static final String key_musics_arraylist = "musicslist";
    public static final String key_music_index = "musicIndex";
    public static final String key_repeat = "repeat";
    public static final String key_shuffle = "shuffle";
    public static final String key_counter_show_interstial_ad = "counterShowInterstialAd";
    public static final String key_db_version = "dbVersion";
    private static final String TAG=Utils.class.getSimpleName();

    /**
     * Places the popup at the anchor's left edge, 40 px above its bottom edge, in screen
     * coordinates; each option runs its action and then dismisses the popup.
     */
    public static void showPopup(final Context context, final View p) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popUpWindow = mLayoutInflater.inflate(R.layout.layout_show_pop_up, null, false);
        final PopupWindow popup = new PopupWindow(context);
        popup.setContentView(popUpWindow);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        // The window is focusable and has a background so it closes on outside touches and the
        // back key; older PopupWindow versions do this only when a background is set.
        popup.setBackgroundDrawable(new BitmapDrawable());
        Rect location = locateView(p);
        popup.showAtLocation(p, Gravity.TOP | Gravity.LEFT, location.left, location.bottom - 40);
        View layoutRate = popUpWindow.findViewById(R.id.layout_rate);
        layoutRate.setOnClickListener(view -> {
            openAppRating(context);
            popup.dismiss();
        });
        View layoutPrivacy = popUpWindow.findViewById(R.id.layout_privacy);
        layoutPrivacy.setOnClickListener(view -> {
            privacyPolicy(context);
            popup.dismiss();
        });
    }

    /**
     * Returns the screen-coordinate bounds of v, or null when v is null. Example: a 50x30 view at
     * screen position (100, 200) gives left 100, top 200, right 150, bottom 230.
     */
    public static Rect locateView(View v) {
        int[] loc_int = new int[2];
        if (v == null) return null;
        try {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException npe) {
            return null;
        }
        Rect location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    public static void openAppRating(Context context) {
        final String marketType = context.getResources().getString(R.string.market_type);
        // The market_type resource selects the helper: "p" for openGooglePlay, "c" for
        // openBazzarRatePage and "m" for openMyketRate, in any case. Any other value opens
        // nothing.
        if (marketType.toLowerCase().equalsIgnoreCase("p")) openGooglePlay(context);
        else if (marketType.toLowerCase().equalsIgnoreCase("c")) openBazzarRatePage(context);
        else if (marketType.toLowerCase().equalsIgnoreCase("m")) openMyketRate(context);
    }

    public static void privacyPolicy(Context context) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(context.getString(R.string.privacy_link)));
            context.startActivity(browserIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public static void setup_tp_banner(Context context, RelativeLayout banner, IFlagBanner iFlagBanner) {
        try {
            // The cast requires an Activity context. A ClassCastException or any other failure in
            // the call is caught and only printed, and in that case the flag is not set.
            TapsellPlus.showBannerAd((Activity) context, banner, context.getResources().getString(R.string.tapsell_standard_banner), TapsellPlusBannerType.BANNER_320x50, new AdRequestCallback() {
                @Override
                public void response() {
                    // Once the banner shows, the listener receives false; on an error it receives
                    // true. A null listener is allowed.
                    if (iFlagBanner != null)
                        iFlagBanner.onSetFlag(false);
                    Log.e(TAG, "is Showing!");
                }

                @Override
                public void error(String message) {
                    if (iFlagBanner != null)
                        iFlagBanner.onSetFlag(true);
                    Log.e(TAG, "didn't Show!" + message);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setup_t_banner(Context context, RelativeLayout banner) {
        // Makes the same request as setup_tp_banner but with no listener and no try, so a
        // non-Activity context throws to the caller.
        TapsellPlus.showBannerAd((Activity) context, banner, context.getResources().getString(R.string.tapsell_standard_banner), TapsellPlusBannerType.BANNER_320x50, new AdRequestCallback() {
            @Override
            public void response() {
                Log.e(TAG, "is Showing!");
            }

            @Override
            public void error(String message) {
                Log.e(TAG, "didn't Show!" + message);
            }
        });
    }


    public static void openGooglePlay(Context context) {
        final String appId =context.getPackageName();
        final Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(rateIntent, 0);
        boolean marketFound = false;
        for (ResolveInfo info : infos) {
            if (!info.activityInfo.applicationInfo.packageName.equals("com.android.vending"))
                continue;
            ActivityInfo activity = info.activityInfo;
            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
            // NEW_TASK lets startActivity work from a context that is not an Activity.
            rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            rateIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            rateIntent.setComponent(name);
            context.startActivity(rateIntent);
            marketFound = true;
            break;
        }
        if (!marketFound) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_link) + appId));
            context.startActivity(webIntent);
        }
    }


    public static void openBazzarRatePage(Context context) {
        String packageName = context.getPackageName();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String url = "bazaar://details?id=" + packageName;
            intent.setData(Uri.parse(url));
            // Restricting the intent to one package makes startActivity throw
            // ActivityNotFoundException when that app is absent, which sends the call to the web
            // fallback.
            intent.setPackage("com.farsitel.bazaar");
            context.startActivity(intent);
        } catch (Exception e) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_link_cafe) + context.getPackageName()));
            context.startActivity(i);


        }

    }

    public static void openMyketRate(Context context) {
        String packageName = context.getPackageName();
        try {
            // No package is set, so any app handling this scheme may open it; if none does, the
            // web link is used.
            String url = "myket://comment?id=" + packageName;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_link_myket) + context.getPackageName()));
            context.startActivity(i);


        }

    }


    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = 0.0;

        // Both values are truncated to whole seconds first. Example: 65,900 ms of 180,000 ms gives
        // 65/180*100 = 36.1, which is returned as 36.
        long currentSeconds = currentDuration / 1000;
        long totalSeconds = totalDuration / 1000;

        // calculating percentage
        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * Function to change progress to timer
     *
     * @param progress      progress in percent
     * @param totalDuration total duration in milliseconds
     * @return current duration in milliseconds
     */
    public static int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        // The total is truncated to whole seconds, and the result is rounded down to a whole
        // second. Example: 36 percent of 180,500 ms uses 180 s, gives 64.8, truncates to 64 and
        // returns 64,000 ms.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }

    public static String get_duration_music(String music, Context context) {
        String durationStr = "";
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        AssetFileDescriptor afd = null;
        try {
            // Line breaks are stripped from the name before opening. openFd needs the asset stored
            // uncompressed, and any IOException leaves the result as an empty string.
            afd = context.getAssets().openFd(music.replace("\n", "").replace("\r", ""));
            mmr.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationStr = split_time(Long.parseLong(durationStr));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs on both the success and failure paths, so the retriever and the descriptor
                // are released even when reading fails.
                mmr.release();
                if (afd != null)
                    afd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return durationStr;
    }

    public static String split_time(long milliseconds) {
        // Convert total duration into mm:ss
        try {
            // Minutes are not folded into hours. Example: 3,725,000 ms is 3,725 s, which gives 62
            // minutes and 5 seconds, "62:05"; 65,000 ms gives "01:05".
            long totalSeconds = milliseconds / 1000;
            long minutes = totalSeconds / 60;
            long seconds = totalSeconds % 60;
            String minutesString;
            // Prepending 0 to minutes if it is one digit
            if (minutes < 10) {
                minutesString = "0" + minutes + ":";
            } else {
                minutesString = minutes + ":";
            }
            // Prepending 0 to seconds if it is one digit
            return minutesString + (seconds < 10 ? "0" + seconds : "" + seconds);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;

    }


}
