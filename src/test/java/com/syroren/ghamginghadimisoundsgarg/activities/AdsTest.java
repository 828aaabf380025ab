/*
 * Runs the main and player screens under Robolectric to pin down how ads are chosen: the counter
 * that makes every third counted action show an interstitial, the ad buttons that take turns
 * between Tapsell and the other network, the banner slots for each ad_type, and the HTML banner
 * with its script interface and BannerCore's pick. Results are read from preferences, started
 * intents, view states and log lines counted by tag.
 */
package com.syroren.ghamginghadimisoundsgarg.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovio.Banner.BannerCore;
import com.prirovio.Banner.BannerJsInterface;
import com.prirovio.Banner.BannerView;
import com.prirovio.data.AdConstants.ConnectionState;
import com.prirovio.data.BannerItem;
import com.prirovio.data.BannerState;
import com.syroren.ghamginghadimisoundsgarg.R;

import ir.tapsell.plus.TapsellPlus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The same preference key the app counts with; setting it to 2 makes the next counted action
     * the third.
     */
    private static final String counter = "counterShowInterstialAd";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        MainActivityTest.idle();
    }

    /**
     * TapsellManager logs only when a request or a show fails, so this counts failed Tapsell
     * tries.
     */
    private static int tapsellTries() {
        return ShadowLog.getLogsForTag("TapsellManager").size();
    }

    /**
     * Adds the banner to the static list BannerCore picks from, at the next index: a then b become
     * 0 and 1.
     */
    private static BannerItem banner(String key) {
        BannerItem item = new BannerItem();
        item.key = key;
        item.fileUrl = "https://example.com/ads/" + key;
        BannerState.banners.add(item);
        return item;
    }

    private static String shown() {
        return shadowOf((WebView) BannerView.coolBanner_base).getLastLoadedUrl();
    }

    @Test
    public void every_third_counted_action_shows_an_interstitial_and_the_song_still_opens() {
        // With the counter at 0 before the tap, it becomes 1, no interstitial is tried, and row
        // 4's position reaches the player as pos.
        BaseActivity.shared.set_int_value(counter, 0);
        ((RecyclerView) activity.findViewById(R.id.recycler_musics)).getChildAt(4).performClick();
        assertEquals(1, BaseActivity.shared.get_int_value(counter));
        assertEquals(0, tapsellTries());
        assertEquals(4, shadowOf(activity).getNextStartedActivity().getIntExtra("pos", -1));

        // At 2 this tap is the third: the counter wraps to 0 and one failed Tapsell try is logged.
        BaseActivity.shared.set_int_value(counter, 2);
        ((RecyclerView) activity.findViewById(R.id.recycler_musics)).getChildAt(4).performClick();
        assertEquals(0, BaseActivity.shared.get_int_value(counter));
        // tp: Tapsell has no ad, so Pandora's app list shows, and the song opens once
        assertEquals(1, tapsellTries());
        assertEquals(1, AppHost.pandora("displayAppList"));
        assertEquals(4, shadowOf(activity).getNextStartedActivity().getIntExtra("pos", -1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void list_ad_button_alternates_tapsell_and_pandora_and_changes_nothing_else() {
        TapsellPlus.fillForTest(true);
        View button = activity.findViewById(R.id.layout_ad);
        // setUp leaves flag true, so the first press is Tapsell's, and its close sets flag to
        // false.
        button.performClick();
        assertFalse(BaseActivity.flag);
        assertEquals(0, AppHost.pandora("displayAppList"));
        // The second press goes to the other network: the app list shows and flag turns back to
        // true.
        button.performClick();
        assertTrue(BaseActivity.flag);
        assertEquals(1, AppHost.pandora("displayAppList"));
        // Tapsell's turn again: its ad closes and clears the flag
        button.performClick();
        assertFalse(BaseActivity.flag);
        assertEquals(1, AppHost.pandora("displayAppList"));
        // Three presses leave the counter at 3, so this button adds to it without the every-third
        // wrap, and it starts no activity.
        assertEquals(3, BaseActivity.shared.get_int_value(counter));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void player_ad_button_with_p_alternates_end_splash_and_app_list() throws Exception {
        PlayerActivity player = AppHost.openPlayer(0).get();
        AppHost.set(BaseActivity.class, player, "ad_type", "p");
        for (int i = 1; i <= 2; i++) {
            // Each pass sets the counter to 2 so that the press is the third; with p, the first
            // press shows the end splash and the second shows the app list.
            BaseActivity.shared.set_int_value(counter, 2);
            player.findViewById(R.id.layout_ad).performClick();
            assertEquals(0, BaseActivity.shared.get_int_value(counter));
            assertEquals(1, AppHost.pandora("displayEndSplash"));
            assertEquals(i - 1, AppHost.pandora("displayAppList"));
        }
        assertEquals(0, BaseActivity.shared.get_int_value("musicIndex"));
        assertTrue(BaseActivity.player.isPlaying());
        assertNull(shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void tp_banner_falls_back_to_pandora_and_tries_tapsell_again() {
        // At setup Tapsell has no fill, so the standard slot is hidden and the HTML banner shows.
        View standard = activity.findViewById(R.id.standardBanner);
        View pandora = activity.findViewById(R.id.pandora_banner);
        assertEquals(View.GONE, standard.getVisibility());
        assertEquals(View.VISIBLE, pandora.getVisibility());

        TapsellPlus.fillForTest(true);
        // With Tapsell filling, a pause and resume shows its banner as the standard slot's only
        // child and hides the HTML banner.
        controller.pause().resume();
        assertEquals(View.VISIBLE, standard.getVisibility());
        assertEquals(1, ((ViewGroup) standard).getChildCount());
        assertEquals(View.GONE, pandora.getVisibility());

        // The next resume goes back to the HTML banner even though Tapsell would fill, emptying
        // the standard slot and leaving flag_banner true.
        controller.pause().resume();
        assertEquals(View.GONE, standard.getVisibility());
        assertEquals(0, ((ViewGroup) standard).getChildCount());
        assertEquals(View.VISIBLE, pandora.getVisibility());
        assertTrue(MainActivity.flag_banner);
    }

    @Test
    public void t_and_p_banners_show_one_kind_only() throws Exception {
        TapsellPlus.fillForTest(true);
        // A null target works because ad_type is static on MainActivity; each resume reads the new
        // value.
        AppHost.set(MainActivity.class, null, "ad_type", "t");
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.standardBanner).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pandora_banner).getVisibility());
        AppHost.set(MainActivity.class, null, "ad_type", "p");
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.standardBanner).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pandora_banner).getVisibility());
    }

    @Test
    public void pandora_banner_shows_the_picked_banner_and_acts_on_its_script() {
        BannerView view = activity.findViewById(R.id.pandora_banner);
        BannerJsInterface js = (BannerJsInterface) shadowOf((WebView) BannerView.coolBanner_base)
                .getJavascriptInterface("Android");
        BannerItem a = banner("a");
        BannerItem b = banner("b");
        // Gaining focus attaches the shared web view as the first child and loads banner a's local
        // file.
        view.onWindowFocusChanged(true);
        assertEquals(BannerView.coolBanner_base, view.getChildAt(0));
        assertTrue(shown().endsWith("/banners/a.html"));
        // the next banner's file is not on the device yet
        assertEquals(1, AppHost.pandora("download: banner b https://example.com/ads/b"));

        // The first two entries set the shown banner's ad id and priority, and the priority is
        // parsed as a number.
        js.InitLoad(new String[]{"ad-a", "5", "https://example.com/app", "", "a.html", "x"});
        assertEquals("ad-a", a.adId);
        assertEquals(5, a.priority);
        assertTrue(shown().endsWith("/a.html"));
        js.CloseAds();
        assertTrue(shown().endsWith("/b.html"));
        js.InitLoad(new String[]{"", "1"});
        // b is not valid (no ad id, no link): the next one shows
        assertTrue(shown().endsWith("/a.html"));

        // With openInBrowser set, openIntent opens the URL in a new activity, marks a as clicked
        // and moves on to b.
        a.openInBrowser = true;
        js.openIntent(new String[]{Intent.ACTION_VIEW, "", "", "https://example.com/app"});
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://example.com/app", opened.getDataString());
        assertTrue(a.clicked);
        assertTrue(shown().endsWith("/b.html"));

        // processHTML marks b, the banner on show, as clicked and makes the web view invisible
        // while it still exists.
        js.processHTML("<html><body>installed</body></html>");
        assertTrue(b.clicked);
        assertEquals(View.INVISIBLE, BannerView.coolBanner_base.getVisibility());

        js.closeBanner();
        assertFalse(BannerState.bannerActive);
        assertNull(BannerView.coolBanner_base);
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void banner_core_picks_the_next_unclicked_banner() {
        // While connected, the answer comes from the list alone: -1 when the list is empty.
        BannerState.lastConnectionState = ConnectionState.connect;
        assertEquals(-1, BannerCore.updateCurrent());
        banner("a");
        banner("b");
        banner("c");
        BannerState.currentIndex = 2;
        assertEquals(0, BannerCore.updateCurrent());
        // With b clicked, the step from 0 passes over index 1 to index 2.
        BannerCore.markClicked("b");
        assertEquals(2, BannerCore.updateCurrent());
        // A key that matches no banner changes nothing; with a, b and c all clicked, the answer is
        // -2.
        BannerCore.markClicked("");
        BannerCore.markClicked("a");
        BannerCore.markClicked("c");
        assertEquals(-2, BannerCore.updateCurrent());
        BannerState.canUpdate = false;
        assertEquals(-1, BannerCore.updateCurrent());
    }

    @Test
    public void banner_core_requests_on_connect_and_resets_on_disconnect() {
        banner("a");
        // After a disconnect, the next call sends a request, answers -1 and holds canUpdate off.
        BannerState.lastConnectionState = ConnectionState.disconnect;
        assertEquals(-1, BannerCore.updateCurrent());
        assertFalse(BannerState.canUpdate);
        assertEquals(2, AppHost.pandora("Send_to_Server_Async"));
        // Running the main looper delivers the result, and the only banner, a, is then picked at
        // 0.
        MainActivityTest.idle();
        assertEquals(0, BannerCore.updateCurrent());

        // With no active network, the call records disconnect, logs one reset and answers -1; the
        // call after it picks 0 again.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(-1, BannerCore.updateCurrent());
        assertEquals(ConnectionState.disconnect, BannerState.lastConnectionState);
        assertEquals(1, AppHost.pandora("reset"));
        assertEquals(0, BannerCore.updateCurrent());
    }
}
