// Stand-in for the Pandora SDK (com.prirovio): one banner of BannerState.banners.
package com.prirovio.data;

public class BannerItem {
    public String key = "";
    public String fileUrl = "";
    public boolean clicked = false;
    // -1: the banner's file is not downloaded yet
    public int downloadStatus = -1;
    public String adId = "";
    public int priority = 0;
    public String link = "";
    public String clickUrl = "";
    public String fileName = "";
    public String extra = "";
    public boolean openInBrowser = false;
}
