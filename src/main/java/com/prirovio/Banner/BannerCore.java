/*
 * Drives banner rotation from the shared BannerState: updateCurrent picks the next unclicked
 * banner, and it asks for a fresh list through sendRequest when the connection comes back.
 * downloadBanner prefetches that next banner's HTML file if it is missing. All state is static, so
 * the display side reads the outcome from BannerState.currentIndex and from the clicked flags that
 * markClicked sets. sendRequest switches updating off before it launches a RequestTask, and
 * nothing in this class switches it back on, so updateCurrent keeps returning -1 until canUpdate
 * is set true again.
 */
package com.prirovio.Banner;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Pair;

import com.prirovio.data.AdConstants;
import com.prirovio.data.AdConstants.AdType;
import com.prirovio.data.AdConstants.ConnectionState;
import com.prirovio.data.BannerState;
import com.prirovio.data.connection.ConnectionHandler;
import com.prirovio.network.FileDownloader;
import com.prirovio.network.NetworkInit;
import com.prirovio.network.RequestTask;
import com.prirovio.util.CoreUtils;

import java.util.ArrayList;

public class BannerCore extends AsyncTask {

	/**
	 * Holds the instance made by the latest newInstance call; each call replaces it.
	 */
	public static BannerCore instance = null;

	public static BannerCore newInstance() {
		BannerCore.instance = new BannerCore();
		return BannerCore.instance;
	}

	/**
	 * Scans at most size() slots, starting at start and wrapping with modulo, and returns the
	 * first banner not yet clicked. It returns -1 for an empty list and -2 when every banner is
	 * clicked. Example: three banners with only index 2 unclicked and start 4: 4%3=1 is clicked,
	 * so result becomes -2; then 5%3=2 is unclicked, and 2 is returned.
	 */
	private static int findNextIndex(int start) {
		int result = -1;
		if (BannerState.banners.size() == 0) {
			return -1;
		}

		for (int i = 0; i < BannerState.banners.size(); i++) {
			result = (i + start) % BannerState.banners.size();
			if (!BannerState.banners.get(result).clicked) {
				break;
			}
			result = -2;
		}
		return result;
	}

	public static void markClicked(String key) {
		try {

			// An empty key matches nothing, and every banner sharing a non-empty key is flagged,
			// so findNextIndex skips all the duplicates afterwards.
			if (key.equals(""))
				return;
			for (int i = 0; i < BannerState.banners.size(); i++) {
				if (BannerState.banners.get(i).key.equals(key))
                    BannerState.banners.get(i).clicked = true;
			}
		} catch (Exception e) {
		}

	}

	public static void sendRequest() {
		// Blocks updateCurrent while the request is outstanding.
		BannerState.canUpdate = false;
		BannerState.isRequesting = false;

		ArrayList<String> params = new ArrayList<String>();
		// The parameters are positional: this fixed tag comes first, then the formatted request
		// URL, then the seventeen state values in order.
		params.add("gb3");
		try {

			CoreUtils.logDebug("Send_to_Server_Async", "banner core");
			NetworkInit.init();
			params.add(CoreUtils.formatParam(CoreUtils.read(AdConstants.requestUrl)));

			params.add(BannerState.requestParam1);
			params.add(BannerState.requestParam2);
			params.add(BannerState.requestParam3);
			params.add(BannerState.requestParam4);
			params.add(BannerState.requestParam5);
			params.add(BannerState.requestParam6);
			params.add(BannerState.requestParam7);
			params.add(BannerState.requestParam8);
			params.add(BannerState.requestParam9);
			params.add(BannerState.requestParam10);
			params.add(BannerState.requestParam11);
			params.add(BannerState.requestParam12);
			params.add(BannerState.requestParam13);
			params.add("" + BannerState.requestParam14);
			params.add(BannerState.requestParam15);
			params.add(BannerState.requestParam16);
			params.add("" + BannerState.requestParam17);

			RequestTask rt = new RequestTask("banner_request",
					params, true, false);
			// On API 11 and later, plain execute() runs tasks one at a time on a shared serial
			// executor, so the pooled executor keeps this request from queuing behind other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				rt.executeOnExecutor(RequestTask.THREAD_POOL_EXECUTOR);
			} else
				rt.execute();
		} catch (Exception ex) {
			CoreUtils.logError("install_apk ", ex);
		}
	}

	/**
	 * Returns the index to show next, or -1 when nothing should be shown, and also stores the
	 * result in BannerState.currentIndex.
	 */
	public static int updateCurrent() {
		try {

			// check if allowed to update
			if (!BannerState.canUpdate) {
                BannerState.currentIndex = -1;
				return BannerState.currentIndex;
			}

			ConnectionState tempConnectionState = CoreUtils.connectionState();
			// check if connection changed
			if (tempConnectionState != BannerState.lastConnectionState) {
                BannerState.lastConnectionState = tempConnectionState;
                BannerState.canUpdate = false;

				if (tempConnectionState == ConnectionState.disconnect) {
					ConnectionHandler.reset("");
				} else if (tempConnectionState == ConnectionState.connect) {
					sendRequest();
				}
                BannerState.currentIndex = -1;
				return BannerState.currentIndex;
			} else {
				// Connected and disconnected states advance the same way, from the slot after the
				// current one; any other state falls through to -1.
				if (tempConnectionState == ConnectionState.connect) {
					if (BannerState.banners.size() < 1) {
                        BannerState.currentIndex = -1;
						return BannerState.currentIndex;
					}

                    BannerState.currentIndex = findNextIndex(BannerState.currentIndex + 1);
					return BannerState.currentIndex;
				} else if (tempConnectionState == ConnectionState.disconnect) {
					if (BannerState.banners.size() < 1) {
                        BannerState.currentIndex = -1;
						return BannerState.currentIndex;
					}

                    BannerState.currentIndex = findNextIndex(BannerState.currentIndex + 1);
					return BannerState.currentIndex;
				}
			}
		} catch (Exception ex) {
			CoreUtils.logError("install_apk ", ex);
		}

        BannerState.currentIndex = -1;
		return BannerState.currentIndex;
	}

	public static void downloadBanner() {
		try {
			// Looks ahead at the banner updateCurrent would pick next without moving currentIndex,
			// so its file can be fetched before it is shown.
			int nextIndex = findNextIndex(BannerState.currentIndex + 1);
			if (nextIndex >= 0) {
				// A banner is queued, as a single (key, fileUrl) pair, only when its
				// downloadStatus is -1 and its local file is absent.
				if (BannerState.banners.get(nextIndex).downloadStatus == -1) {
					String locPath = BannerState.toLocalPath(BannerState.banners
							.get(nextIndex).fileUrl);
					// The check ignores case, so a path already ending in ".HTML" gets no second
					// suffix.
					if (!locPath.toLowerCase().endsWith(".html")) {
						locPath += ".html";
					}
					if (!CoreUtils.fileExists(locPath)) {
						ArrayList<Pair> adList = new ArrayList<Pair>();
						adList.clear();
						adList.add(new Pair(
                                BannerState.banners.get(nextIndex).key,
                                BannerState.banners.get(nextIndex).fileUrl));
						new FileDownloader(AdType.banner).download(adList);
					}
				}
			}
		} catch (Exception e) {

		}

	}

	@Override
	protected Object doInBackground(Object... params) {
		// Runs the request on the task's background thread.
		sendRequest();
		CoreUtils.logDebug("getJson", "Banner_Core");
		return null;
	}
}
