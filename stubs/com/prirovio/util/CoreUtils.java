// Stand-in for the Pandora SDK (com.prirovio): its helpers. The SDK's settings are kept in plain
// form here, so read returns them as they are.
package com.prirovio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.prirovio.data.AdConstants.ConnectionState;
import com.prirovio.data.BannerItem;
import com.prirovio.data.BannerState;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CoreUtils {
    private static final String TAG = "Pandora";

    public static void logDebug(String tag, String message) {
        Log.d(TAG, tag + ": " + message);
    }

    public static void logError(String tag, Exception ex) {
        Log.e(TAG, tag, ex);
    }

    public static String formatParam(String param) throws UnsupportedEncodingException {
        return URLEncoder.encode(param, "UTF-8");
    }

    public static String read(String setting) {
        return setting;
    }

    public static ConnectionState connectionState() {
        ConnectivityManager manager = (ConnectivityManager) BannerState.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? ConnectionState.connect : ConnectionState.disconnect;
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    // A banner can be shown once its script has told which ad it is and where a click leads.
    public static boolean isValidBanner(BannerItem banner) {
        return !TextUtils.isEmpty(banner.adId) && !TextUtils.isEmpty(banner.link);
    }

    public static boolean isValidHtml(String html) {
        return html != null && html.toLowerCase().contains("<html");
    }
}
