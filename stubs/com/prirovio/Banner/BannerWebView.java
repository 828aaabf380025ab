// Stand-in for the Pandora SDK (com.prirovio): the WebView that shows the local HTML file of the
// banner that BannerCore picks, with BannerJsInterface for the banner's script. With no banner it
// stays invisible; banners only come from BannerState, as there is no ad server.
package com.prirovio.Banner;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.prirovio.data.BannerState;

public class BannerWebView extends WebView {
    public View container;

    public BannerWebView(Context context) {
        super(context);
        container = this;
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new BannerJsInterface(context), "Android");
        loadAd(false, -1);
    }

    /**
     * Shows the banner at index; with index -1, the current one if keepCurrent and there is one,
     * else the next one that BannerCore picks.
     */
    public void loadAd(boolean keepCurrent, int index) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(() -> loadAd(keepCurrent, index));
            return;
        }
        int current = index >= 0 ? index
                : keepCurrent && BannerState.currentIndex >= 0 ? BannerState.currentIndex : BannerCore.updateCurrent();
        if (current < 0 || current >= BannerState.banners.size()) {
            container.setVisibility(View.INVISIBLE);
            return;
        }
        BannerState.currentIndex = current;
        container.setVisibility(View.VISIBLE);
        loadUrl("file://" + BannerState.toLocalPath(BannerState.banners.get(current).fileUrl));
        BannerCore.downloadBanner();
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
        loadAd(true, -1);
    }
}
