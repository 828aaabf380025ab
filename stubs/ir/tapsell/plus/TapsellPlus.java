// Stand-in for the Tapsell Plus ad SDK (ir.tapsell.plus), an ad service that is not rebuilt here.
// There is no ad server: every request answers "no ad" through error(...), unless a test calls
// fillForTest(true); then a banner is a plain labelled view and an interstitial closes as it shows.
package ir.tapsell.plus;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

public class TapsellPlus {
    private static boolean fill = false;

    public static void fillForTest(boolean fill) {
        TapsellPlus.fill = fill;
    }

    public static void showBannerAd(Activity activity, ViewGroup container, String zoneId,
                                    TapsellPlusBannerType type, AdRequestCallback callback) {
        if (!fill) {
            callback.error("no ad server, no banner for zone " + zoneId);
            return;
        }
        TextView banner = new TextView(activity);
        banner.setText("Tapsell " + type.name());
        container.removeAllViews();
        container.addView(banner);
        callback.response();
    }

    public static void requestInterstitial(Activity activity, String zoneId, AdRequestCallback callback) {
        if (fill)
            callback.response();
        else
            callback.error("no ad server, no interstitial for zone " + zoneId);
    }

    public static void showAd(Activity activity, String zoneId, AdShowListener listener) {
        if (fill)
            listener.onClosed();
        else
            listener.onError("no interstitial ready for zone " + zoneId);
    }
}
