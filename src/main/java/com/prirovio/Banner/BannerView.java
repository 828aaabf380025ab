/*
 * A RelativeLayout host for one BannerWebView kept in a static field and shared by every
 * BannerView. Constructors create the web view once, and only while a banner is active. Whichever
 * host gains window focus registers itself as BannerState.bannerView, resumes the web view and
 * moves it into itself; losing focus pauses it. killBanner detaches the web view and clears
 * bannerActive, so constructors do not recreate it.
 */
package com.prirovio.Banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prirovio.data.BannerState;
import com.prirovio.util.CoreUtils;

public class BannerView extends RelativeLayout {

	public static BannerWebView coolBanner_base = null;

	public BannerView(Context context) {
		super(context);
		myConstructore(context);
	}

	public BannerView(Context context, AttributeSet attr) {
		super(context, attr);
		myConstructore(context);
	}

	public BannerView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		myConstructore(context);
	}

	private void myConstructore(Context context) {
		setBackgroundColor(Color.TRANSPARENT);
		// The red background shows the host area in debug mode.
		if (BannerState.debugMode) {
			setBackgroundColor(Color.RED);
		}
		if (BannerState.bannerActive) {
			BannerState.appContext = context;

			if (coolBanner_base == null) {
				coolBanner_base = new BannerWebView(
						context);
			}
		}
	}

	public static void invis_at_first() {

		try {
			coolBanner_base.container
					.setVisibility(View.INVISIBLE);
		} catch (Exception ex) {

		}
	}

	public void changeAd() {
		try {
			coolBanner_base.loadAd(false, -1);
		} catch (Exception ex) {
		}
	}

	public void killBanner() {
		try {
			coolBanner_base.pause();

			try {
				((ViewGroup) coolBanner_base.getParent())
						.removeView(coolBanner_base);
			} catch (Exception ex) {
			}
			// With bannerActive also false, later constructors leave this field null, and the
			// other methods swallow the resulting errors in their catch blocks.
			coolBanner_base = null;
			BannerState.bannerActive = false;

		} catch (Exception ex) {
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		try {

			if (hasWindowFocus) {
				BannerState.bannerView = this;
                coolBanner_base.resume();

				// A view can have only one parent, so addView would throw if the web view were
				// still attached to another host.
				try {
					((ViewGroup) coolBanner_base.getParent())
							.removeView(coolBanner_base);
				} catch (Exception ex) {
				}
				addView(coolBanner_base);
			} else {
                coolBanner_base.pause();
			}
		} catch (Exception ex) {
			CoreUtils.logDebug("onwindow", "" + ex);
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}

}
