/*
 * A bridge whose public methods are called from page JavaScript in the banner WebView, each acting
 * on the banner at BannerState.currentIndex. The calls fill in that banner's fields, record user
 * events through ClickTracker unless debugMode is on, and open the advertised target. They also
 * rotate or remove the banner through the BannerView registered in BannerState.bannerView. WebView
 * invokes these methods on its own background thread, not the UI thread.
 */
package com.prirovio.Banner;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.prirovio.data.AdConstants;
import com.prirovio.data.BannerState;
import com.prirovio.util.ClickTracker;
import com.prirovio.util.IntentOpener;
import com.prirovio.util.CoreUtils;

public class BannerJsInterface {

	public BannerJsInterface(Context context) {
		Log.d("adad_interface_test", "constructore ");

	}

	@JavascriptInterface
	public void CloseAds() {
		// Rotates first, then reports the user-initiated change; debug mode skips the report.
		try {
			((BannerView) BannerState.bannerView).changeAd();
			int index = BannerState.currentIndex;
			if (!BannerState.debugMode) {
				ClickTracker.track(
						BannerState.banners.get(index).adId, AdConstants.AdType.banner,
						"BannerChangedByUser");
			}
		} catch (Exception ex) {
			CoreUtils.logError("install_apk ", ex);
		}
	}

	@JavascriptInterface
	public void InitLoad(String[] data) {

		CoreUtils.logDebug("loading_webview ", "InitLoad");

		int index = -1;
		try {
			index = BannerState.currentIndex;
		} catch (Exception ex) {

			CoreUtils.logError("install_apk ", ex);
			return;
		}

		try {

			// Expected layout: [0] adId, [1] priority, [2] link, [3] clickUrl, [4] fileName, [5]
			// extra. An empty data[0] keeps the current adId, while a missing data[0] aborts the
			// whole update through the outer catch.
			if (!data[0].equals(""))
				BannerState.banners.get(index).adId = ""
						+ data[0];
			// Each later field has its own try, so a short array or a non-numeric priority only
			// skips that field. For example, ["a7","x"] sets adId to "a7" and leaves the other
			// five fields unchanged.
			try {
				BannerState.banners.get(index).priority = Integer
						.parseInt(data[1]);
			} catch (Exception ex) {
			}

			try {
				BannerState.banners.get(index).link = data[2];
			} catch (Exception ex) {
			}

			try {
				BannerState.banners.get(index).clickUrl = data[3];
			} catch (Exception ex) {
			}
			try {
				BannerState.banners.get(index).fileName = data[4];
			} catch (Exception ex) {
			}

			try {
				BannerState.banners.get(index).extra = data[5];
			} catch (Exception e) {
			}
			// A banner that fails validation after the update is replaced at once.
			if (!CoreUtils.isValidBanner(BannerState.banners.get(index))) {
				((BannerView) BannerState.bannerView).changeAd();
			}

		} catch (Exception e) {

		}
	}

	@JavascriptInterface
	public void closeBanner() {
		try {
			// Cleared first; BannerView constructors create the shared web view only while this
			// flag is true.
			BannerState.bannerActive = false;
			((BannerView) BannerState.bannerView).killBanner();

			int index = BannerState.currentIndex;

			if (!BannerState.debugMode) {
				ClickTracker.track(
						BannerState.banners.get(index).adId, AdConstants.AdType.banner,
						"BannerKilledByUser");
			}
		} catch (Exception ex) {

			CoreUtils.logError("install_apk ", ex);
		}
	}

	@JavascriptInterface
	public void onPreClick() {
		int index = BannerState.currentIndex;
		// Reports the first click on the current banner unless debug mode is on.
		if (!BannerState.debugMode) {
			ClickTracker.track(
					BannerState.banners.get(index).adId, AdConstants.AdType.banner,
					"First Click");
		}
	}

	@JavascriptInterface
	public void openIntent(String[] s) {
		try {
			// s[0] and s[1] are required; without them the catch ends the call before anything is
			// tracked. A non-empty s[2] replaces the banner's adId, and s[3] supplies extra data.
			String action = s[0];
			String categories = s[1];
			String installedPackage = "";
			try {
				installedPackage = s[2];
			} catch (Exception ex) {
			}
			String extraData = "";
			try {
				extraData = s[3];
			} catch (Exception ex) {
			}
			Log.d("adad_interface_test", "open intent");

			if (!installedPackage.equals(""))
				BannerState.banners.get(
                        BannerState.currentIndex).adId = installedPackage;

			// Tracking uses the adId after any replacement, and the click URL is requested only
			// when it is non-empty.
			ClickTracker
					.track(BannerState.banners.get(
							BannerState.currentIndex).adId);
			if (!BannerState.banners.get(
					BannerState.currentIndex).clickUrl
					.equals("")) {
				ClickTracker
						.trackUrl(BannerState.banners.get(
								BannerState.currentIndex).clickUrl);
			}
			new IntentOpener().open(action, categories, extraData, AdConstants.AdType.banner,
					false, null, -1, BannerState.banners.get(
							BannerState.currentIndex).adId);
			// Only banners opened in a browser are marked clicked here, which makes findNextIndex
			// skip them from then on.
			if (BannerState.banners.get(
					BannerState.currentIndex).openInBrowser) {
				BannerCore.markClicked(BannerState.banners
						.get(BannerState.currentIndex).key);
			}
			((BannerView) BannerState.bannerView).changeAd();
		} catch (Exception ex) {

		}
	}

	@JavascriptInterface
	public void processHTML(String html)

	{
		try {
			CoreUtils.logDebug("html ", html);
			// Valid HTML marks the current banner clicked so rotation skips it, and then the view
			// moves on to another banner.
			if (CoreUtils.isValidHtml(html)) {

                BannerState.banners.get(BannerState.currentIndex).clicked = true;
				((BannerView) BannerState.bannerView).changeAd();
			}
		} catch (Exception ex) {
		}
	}
}
