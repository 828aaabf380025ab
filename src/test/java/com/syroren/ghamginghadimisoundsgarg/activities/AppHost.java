package com.syroren.ghamginghadimisoundsgarg.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;


import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prirovio.Banner.BannerView;
import com.prirovio.data.BannerState;
import com.syroren.ghamginghadimisoundsgarg.adapters.DatabaseAdapter;
import com.syroren.ghamginghadimisoundsgarg.utils.MediaPlayerService;

import com.squareup.picasso.Picasso;

import ir.tapsell.plus.TapsellPlus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * The host's part that Robolectric does not do (durations, media player, the service), and a fresh
 * start of the app's static state for each test.
 */
public class AppHost {
    // The shipped mp3 files and their durations in ms, as soxi measures them.
    static final String[] files = {"song_1.mp3", "song_2.mp3", "song_3.mp3"};
    /**
     * In ms. song_2 at 7200 ms shows as 00:07.
     */
    static final int[] durations = {5184, 7200, 9144};

    public static void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These statics outlive a test, so each one is set back to its start value.
        BaseActivity.player = null;
        BaseActivity.flag = true;
        BaseActivity.serviceBound = false;
        MainActivity.flag_banner = true;
        MainActivity.isExpand = true;
        PlayerActivity.flag_banner = true;
        // singletons that would keep the Context, and the receivers, of an earlier test
        set(DatabaseAdapter.class, null, "instance", null);
        set(LocalBroadcastManager.class, null, "mInstance", null);
        set(Picasso.class, null, "singleton", null);
        // the banner request runs at once, as if the (absent) ad server answered right away
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BannerState.banners.clear();
        BannerState.currentIndex = -1;
        BannerState.canUpdate = true;
        BannerState.bannerActive = true;
        BannerState.lastConnectionState = null;
        BannerView.coolBanner_base = null;
        // Tapsell starts with no ad to fill.
        TapsellPlus.fillForTest(false);

        // An asset descriptor is known by its start offset in the package, which differs for each
        // asset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        for (int i = 0; i < files.length; i++) {
            AssetFileDescriptor afd = app.getAssets().openFd("musics/" + files[i]);
            DataSource source = DataSource.toDataSource("asset@" + afd.getStartOffset());
            // Closed so setUp itself leaves no descriptor open for the CloseGuard test.
            afd.close();
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durations[i]);
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(durations[i], 0));
        }
    }

    /**
     * Sets a private field, such as the ad_type that the app reads from its resources.
     */
    static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        // Only fields declared on type itself are found, not inherited ones. Pass null as target
        // for a static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * How many registrations of receiver the local broadcast manager holds.
     */
    public static int receivers(BroadcastReceiver receiver) throws Exception {
        Field field = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        field.setAccessible(true);
        List<?> records = ((Map<?, List<?>>) field.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).get(receiver);
        // A receiver that was never registered counts 0.
        return records == null ? 0 : records.size();
    }

    /**
     * How many times the Pandora stand-in logged a line starting with text.
     */
    static long pandora(String text) {
        return ShadowLog.getLogsForTag("Pandora").stream().filter(log -> log.msg.startsWith(text)).count();
    }

    /**
     * Opens the player for the song at pos as a tap on the list does, with the service that the
     * player starts and binds.
     */
    public static ActivityController<PlayerActivity> openPlayer(int pos) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MediaPlayerService.class);
        ServiceController<MediaPlayerService> service = null;
        // A bound service is reused rather than built a second time.
        if (!BaseActivity.serviceBound) {
            service = Robolectric.buildService(MediaPlayerService.class, intent).create();
            // Binding from the player is answered with this service's binder.
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, MediaPlayerService.class), service.get().onBind(intent));
        }
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra("pos", pos)).setup();
        // Started after the player is set up, which loads the song at musicIndex.
        if (service != null)
            service.startCommand(0, 1);
        // Runs the queued main-thread work before returning.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return player;
    }
}
