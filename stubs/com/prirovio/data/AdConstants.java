// Stand-in for the Pandora SDK (com.prirovio): its constants. There is no ad server here, so the
// request address is empty.
package com.prirovio.data;

public class AdConstants {
    public static final String requestUrl = "";

    public enum AdType {
        banner
    }

    public enum ConnectionState {
        connect,
        disconnect
    }
}
