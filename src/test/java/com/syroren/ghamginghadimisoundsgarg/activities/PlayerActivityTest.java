/*
 * Opens PlayerActivity through AppHost over a list activity that has already been set up, and
 * checks playback through BaseActivity.player and the views, with the main looper clock standing
 * in for playing time. Each test gets a fresh list from setUp; play(ms) moves the clock forward so
 * that position updates, song ends and delayed loads run. The cases cover opening the same song or
 * another one, play/pause from the button and from the service, seeking, receiver registration
 * across the lifecycle, wrapping next/previous, shuffle and repeat, and leaving the player while
 * the music goes on.
 */
package com.syroren.ghamginghadimisoundsgarg.activities;

import static com.syroren.ghamginghadimisoundsgarg.activities.MainActivityTest.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.syroren.ghamginghadimisoundsgarg.R;
import com.syroren.ghamginghadimisoundsgarg.utils.MediaPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private MainActivity list;
    private PlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        // The list activity is set up and idle before any player opens, so the stored song list
        // that the player moves through already holds the first 20 songs.
        list = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.idle();
    }

    private void open(int pos) {
        activity = AppHost.openPlayer(pos).get();
    }

    private static void play(long ms) {
        // Moves the looper clock forward and runs everything due by then, which is how playback
        // time passes in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int index() {
        // The current song index is kept in BaseActivity.shared, where both activities read it.
        return BaseActivity.shared.get_int_value("musicIndex");
    }

    private ImageView image(int id) {
        return activity.findViewById(id);
    }

    private PorterDuffColorFilter tint(int color) {
        // Builds the filter that the shuffle and repeat images are expected to carry; the
        // comparison relies on PorterDuffColorFilter equality, meaning the same colour and mode.
        return new PorterDuffColorFilter(ContextCompat.getColor(activity, color), PorterDuff.Mode.SRC_ATOP);
    }

    @Test
    public void opening_a_song_plays_it_and_shows_it() {
        open(3);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Opening a song starts MediaPlayerService, not only binds to it.
        assertEquals(MediaPlayerService.class.getName(), started.getComponent().getClassName());
        assertEquals(3, index());
        assertTrue(BaseActivity.player.isPlaying());
        // Song 4 is musics/song_1.mp3
        assertEquals(5184, BaseActivity.player.getDuration());
        assertEquals("Song 4", text(R.id.txt_title_player));
        assertEquals("00:05", text(R.id.txt_time_music));
        assertEquals(R.drawable.pause_player_btn, resId(image(R.id.img_play_pause)));
        // The background loads asynchronously, so the clock is stepped 100 ms at a time, for at
        // most 50 steps (5 s), until a drawable appears.
        for (int i = 0; i < 50 && image(R.id.bg_player).getDrawable() == null; i++)
            play(100);
        assertNotNull(image(R.id.bg_player).getDrawable());
        assertNotNull(image(R.id.img_cover_music_player).getDrawable());

        play(2000);
        assertEquals("00:02", text(R.id.txt_current_time_music));
        // The test expects progress in whole seconds: 2 s of 5 whole seconds (5184 ms) gives 40.
        assertEquals(40, ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress());
    }

    @Test
    public void opening_the_playing_song_again_goes_on_and_another_song_switches() {
        open(3);
        play(2000);
        open(3);
        // Opening the song that is already playing keeps its position instead of restarting it.
        assertTrue(BaseActivity.player.getCurrentPosition() >= 2000);
        assertEquals("Song 4", text(R.id.txt_title_player));

        open(5);
        assertEquals(5, index());
        assertEquals(9144, BaseActivity.player.getDuration());
        // Opening another index loads that song from its start: a new duration, and a position
        // under 1 s.
        assertTrue(BaseActivity.player.getCurrentPosition() < 1000);
        assertEquals("Song 6", text(R.id.txt_title_player));
    }

    @Test
    public void play_pause_button_and_a_pause_by_the_service() {
        open(0);
        activity.findViewById(R.id.layout_play_pause).performClick();
        assertFalse(BaseActivity.player.isPlaying());
        assertEquals(R.drawable.play_player_btn, resId(image(R.id.img_play_pause)));
        activity.findViewById(R.id.layout_play_pause).performClick();
        assertTrue(BaseActivity.player.isPlaying());
        assertEquals(R.drawable.pause_player_btn, resId(image(R.id.img_play_pause)));

        // headphones unplugged: the service pauses and sends PLAYSTATE
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        MainActivityTest.idle();
        assertFalse(BaseActivity.player.isPlaying());
        assertEquals(R.drawable.play_player_btn, resId(image(R.id.img_play_pause)));
    }

    @Test
    public void letting_go_of_the_seek_bar_moves_playback() {
        open(2);
        SeekBar seekbar = activity.findViewById(R.id.seekbar);
        // The listener methods are called directly, in the order a drag produces: start, progress
        // change, stop.
        activity.onStartTrackingTouch(seekbar);
        seekbar.setProgress(50);
        activity.onStopTrackingTouch(seekbar);
        MainActivityTest.idle();
        // 50 % of 9 whole seconds
        assertEquals(4000, BaseActivity.player.getCurrentPosition());
        play(1000);
        // 4000 ms plus 1000 ms of playing shows as 00:05.
        assertEquals("00:05", text(R.id.txt_current_time_music));
    }

    @Test
    public void letting_go_of_the_seek_bar_before_the_service_is_bound() {
        Application app = RuntimeEnvironment.getApplication();
        // The service cannot be bound, so the player never gets a service reference.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MediaPlayerService.class));
        activity = Robolectric.buildActivity(PlayerActivity.class, new Intent(app, PlayerActivity.class)).setup().get();
        // Letting go of the seek bar with no bound service must leave the player reference null,
        // with nothing thrown.
        activity.onStopTrackingTouch(activity.findViewById(R.id.seekbar));
        MainActivityTest.idle();
        assertNull(BaseActivity.player);
    }

    @Test
    public void the_player_listens_once_while_open_and_stops_when_gone() throws Exception {
        ActivityController<PlayerActivity> controller = AppHost.openPlayer(0);
        activity = controller.get();
        // Repeated pause/resume pairs must not register the receiver more than once.
        controller.pause().resume().pause().resume();
        assertEquals(1, AppHost.receivers(activity.mBroadcastReceiver));
        // left by the system, not by the back key
        controller.pause().stop().destroy();
        // Destroying the activity unregisters the receiver completely.
        assertEquals(0, AppHost.receivers(activity.mBroadcastReceiver));
        SeekBar seekbar = activity.findViewById(R.id.seekbar);
        int progress = seekbar.getProgress();
        play(2000);
        assertTrue(BaseActivity.player.isPlaying());
        // Playback goes on after the activity is gone, but its seek bar is no longer moved.
        assertEquals(progress, seekbar.getProgress());
    }

    @Test
    public void next_and_previous_wrap_at_the_ends_of_the_list() {
        open(19);
        activity.findViewById(R.id.layout_next).performClick();
        MainActivityTest.idle();
        // With 20 songs stored, next from index 19 wraps to 0.
        assertEquals(0, index());
        assertEquals("Song 1", text(R.id.txt_title_player));
        assertEquals("00:05", text(R.id.txt_time_music));
        activity.findViewById(R.id.layout_prev).performClick();
        MainActivityTest.idle();
        // Previous from index 0 wraps back to the last index, 19, and loads that song's 7200 ms
        // duration.
        assertEquals(19, index());
        assertEquals("Song 20", text(R.id.txt_title_player));
        assertEquals(7200, BaseActivity.player.getDuration());
        activity.findViewById(R.id.layout_prev).performClick();
        MainActivityTest.idle();
        assertEquals(18, index());
    }

    @Test
    public void shuffle_picks_songs_of_the_list_only() {
        // all pages loaded first: the stored list has all 25 songs
        ((NestedScrollView) list.findViewById(R.id.nestedScroll)).scrollTo(0, 100000);
        // Two seconds let the page that the scroll requested arrive, so the list holds 25 songs
        // before shuffle is used.
        play(2000);
        open(0);
        activity.findViewById(R.id.layout_shuffle).performClick();
        int moves = 0;
        for (int i = 0; i < 40; i++) {
            int before = index();
            // Skipping is asked of the service directly; the 50 ms that follow let the index
            // update.
            BaseActivity.player.skipToNext();
            play(50);
            assertTrue(index() >= 0 && index() < 25);
            // A move is any result other than staying put or stepping to the next index; at least
            // one such jump in 40 skips shows that shuffle is working.
            if (index() != before && index() != before + 1)
                moves++;
        }
        assertTrue(moves > 0);
    }

    @Test
    public void shuffle_and_repeat_flags_are_kept_and_repeat_replays_at_the_end() {
        open(0);
        assertEquals(tint(android.R.color.white), image(R.id.img_shuffle).getColorFilter());
        activity.findViewById(R.id.layout_shuffle).performClick();
        activity.findViewById(R.id.layout_repeat).performClick();
        assertTrue(BaseActivity.shared.get_boolean_value("shuffle"));
        assertTrue(BaseActivity.shared.get_boolean_value("repeat"));
        // Reopening the player reads the stored flags back, so both images show the accent tint.
        open(0);
        assertEquals(tint(R.color.colorAccent), image(R.id.img_shuffle).getColorFilter());
        assertEquals(tint(R.color.colorAccent), image(R.id.img_repeat).getColorFilter());

        // Half a second past the end of the 5184 ms song: with repeat on, the same index starts
        // again from near zero.
        play(5184 + 500);
        assertEquals(0, index());
        assertTrue(BaseActivity.player.isPlaying());
        assertTrue(BaseActivity.player.getCurrentPosition() < 1000);

        activity.findViewById(R.id.layout_repeat).performClick();
        activity.findViewById(R.id.layout_shuffle).performClick();
        // With repeat off its image is tinted transparent, while shuffle off showed white when the
        // player first opened.
        assertEquals(tint(android.R.color.transparent), image(R.id.img_repeat).getColorFilter());
        // The 5184 ms are counted from just after the replay started, which is enough to reach the
        // song's end; with both flags off the end moves on to index 1.
        play(5184);
        assertEquals(1, index());
        assertEquals("Song 2", text(R.id.txt_title_player));
    }

    @Test
    public void back_returns_to_the_list_while_the_music_goes_on() {
        open(1);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        play(1000);
        // Finishing the player does not stop the service, and the list's row 1 shows the pause
        // icon for the song still playing.
        assertTrue(BaseActivity.player.isPlaying());
        View row = ((RecyclerView) list.findViewById(R.id.recycler_musics)).getChildAt(1);
        assertEquals(R.drawable.pause_btn, resId(row.findViewById(R.id.img_pause_music_item)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_pause_music_item).getVisibility());
    }
}
