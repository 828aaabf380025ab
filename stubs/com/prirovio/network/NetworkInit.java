// Stand-in for the Pandora SDK (com.prirovio): there is no ad server here, so no network is set up.
package com.prirovio.network;

import com.prirovio.util.CoreUtils;

public class NetworkInit {

    public static void init() {
        CoreUtils.logDebug("NetworkInit", "no ad server to reach");
    }
}
