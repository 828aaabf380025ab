// Stand-in for the Pandora SDK (com.prirovio): click tracking. There is no ad server, so the
// events are only logged.
package com.prirovio.util;

import com.prirovio.data.AdConstants.AdType;

public class ClickTracker {

    public static void track(String adId, AdType type, String event) {
        CoreUtils.logDebug("track", type + " " + adId + " " + event + " not sent, no ad server");
    }

    public static void track(String adId) {
        CoreUtils.logDebug("track", adId + " click not sent, no ad server");
    }

    public static void trackUrl(String url) {
        CoreUtils.logDebug("trackUrl", url + " not sent, no ad server");
    }
}
