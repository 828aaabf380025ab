// Stand-in for the Pandora SDK (com.prirovio): the banner state that BannerCore, BannerView and
// BannerJsInterface share. The request parameters stay empty, as no request is sent anywhere.
package com.prirovio.data;

import android.content.Context;
import android.view.View;

import com.prirovio.data.AdConstants.ConnectionState;

import java.io.File;
import java.util.ArrayList;

public class BannerState {
    public static ArrayList<BannerItem> banners = new ArrayList<>();
    public static int currentIndex = -1;
    public static boolean canUpdate = true;
    public static boolean isRequesting = false;
    public static boolean bannerActive = true;
    public static boolean debugMode = false;
    public static ConnectionState lastConnectionState = null;
    public static View bannerView;
    public static Context appContext;

    public static String requestParam1 = "", requestParam2 = "", requestParam3 = "", requestParam4 = "",
            requestParam5 = "", requestParam6 = "", requestParam7 = "", requestParam8 = "", requestParam9 = "",
            requestParam10 = "", requestParam11 = "", requestParam12 = "", requestParam13 = "",
            requestParam15 = "", requestParam16 = "";
    public static int requestParam14 = 0, requestParam17 = 0;

    /**
     * Where the banner file at fileUrl is kept on the device: its name under files/banners, as HTML.
     */
    public static String toLocalPath(String fileUrl) {
        String name = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
        if (!name.toLowerCase().endsWith(".html"))
            name += ".html";
        return new File(new File(appContext.getFilesDir(), "banners"), name).getPath();
    }
}
