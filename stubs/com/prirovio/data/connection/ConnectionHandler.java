// Stand-in for the Pandora SDK (com.prirovio): after the connection drops, no request is pending
// any more and the banners already on the device may rotate again.
package com.prirovio.data.connection;

import com.prirovio.data.BannerState;
import com.prirovio.util.CoreUtils;

public class ConnectionHandler {

    public static void reset(String reason) {
        CoreUtils.logDebug("reset", reason);
        BannerState.isRequesting = false;
        BannerState.canUpdate = true;
    }
}
