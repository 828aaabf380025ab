/*
 * Drives the song list screen through Robolectric and checks what it shows and what it starts: the
 * first page of songs, paging on scroll, the playing-row marks, the menu links, the exit dialog
 * and the teardown. Every test first calls AppHost.setUp and then start(), which builds the
 * activity and drains the main looper so that posted work has run before any view is read. The
 * player is opened through AppHost.openPlayer, and BaseActivity.shared and BaseActivity.player are
 * read as the state that the list and the player share. The static idle and resId helpers are also
 * used by PlayerActivityTest.
 */
package com.syroren.ghamginghadimisoundsgarg.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.syroren.ghamginghadimisoundsgarg.R;
import com.syroren.ghamginghadimisoundsgarg.utils.MediaPlayerService;
import com.syroren.ghamginghadimisoundsgarg.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so that tests can drive lifecycle steps such as pause, stop, restart and destroy after
     * start().
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the state AppHost prepares rather than
        // from one left by an earlier test.
        AppHost.setUp();
    }

    private void start() {
        // setup() takes the activity through create, start and resume, and the idle call that
        // follows runs whatever the activity posted while doing so.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        // Runs every task queued on the main looper without moving the clock, so delayed work such
        // as the 2 s page load stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_musics);
    }

    /**
     * Maps a position to a child view, which only matches while every row is laid out from the
     * top, as the 20-children check in the first test shows.
     */
    private View row(int position) {
        return list().getChildAt(position);
    }

    static int resId(ImageView image) {
        // Reads the drawable resource id that Robolectric records for the image's drawable, so
        // icons can be compared by resource rather than by pixels.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private int background(int position) {
        // Assumes the row's background is a plain ColorDrawable; any other drawable there would
        // make this cast throw.
        return ((ColorDrawable) row(position).findViewById(R.id.layout_music_item).getBackground()).getColor();
    }

    private int color(int id) {
        return ContextCompat.getColor(activity, id);
    }

    @Test
    public void start_lists_the_first_20_songs_with_artist_and_duration() {
        start();
        assertEquals(20, list().getAdapter().getItemCount());
        // Both the adapter count and the child count are 20, which is what lets row(i) stand for
        // position i in the other tests.
        assertEquals(20, list().getChildCount());
        View first = row(0);
        assertEquals("Song 1", ((TextView) first.findViewById(R.id.txt_name_music_item)).getText().toString());
        assertEquals("Sara Nik", ((TextView) first.findViewById(R.id.txt_artist_music_item)).getText().toString());
        assertEquals("00:05", ((TextView) first.findViewById(R.id.txt_duration_music_item)).getText().toString());
        assertEquals("Song 20", ((TextView) row(19).findViewById(R.id.txt_name_music_item)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.txt_empty_main).getVisibility());
        // the header shows a random song's cover, kept with storeMusic
        assertNotNull(new SharedPref(activity).loadMusic().getCover());
        // The stored list holds exactly the first page, which is what the player works through
        // later.
        assertEquals(20, new SharedPref(activity).loadMusics().size());
    }

    @Test
    public void start_with_no_songs_shows_the_empty_text() {
        // an already copied data.db whose table is empty
        File db = RuntimeEnvironment.getApplication().getDatabasePath("data.db");
        // The databases directory may not exist yet in a fresh Robolectric sandbox, so it is
        // created before the file is opened.
        db.getParentFile().mkdirs();
        SQLiteDatabase empty = SQLiteDatabase.openOrCreateDatabase(db, null);
        empty.execSQL("CREATE TABLE music (id INTEGER PRIMARY KEY, file TEXT, cover TEXT, music TEXT, artist TEXT)");
        empty.close();
        // The version mark is written before start(), so the activity finds it already set when it
        // opens this empty table.
        new SharedPref(RuntimeEnvironment.getApplication()).set_int_value("dbVersion", 1);
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_empty_main).getVisibility());
        // With no songs the adapter is never attached, so getAdapter() stays null.
        assertNull(list().getAdapter());
    }

    @Test
    public void scrolling_to_the_end_loads_the_next_page_until_a_short_one() {
        start();
        NestedScrollView scroll = activity.findViewById(R.id.nestedScroll);
        // A scroll far past the bottom is used to reach the end whatever the content height is.
        scroll.scrollTo(0, 100000);
        // the loading row stands at the end until the page comes 2 s later
        assertEquals(21, list().getAdapter().getItemCount());
        // View type 2 at index 20 is the loading row that stands after the 20 songs.
        assertEquals(2, list().getAdapter().getItemViewType(20));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the 2 s delay the page of 5 songs replaces the loading row: 20 + 5 = 25, and the
        // stored list grows to match.
        assertEquals(25, list().getAdapter().getItemCount());
        assertEquals(25, new SharedPref(activity).loadMusics().size());
        assertEquals("Song 25", new SharedPref(activity).getSongByIndex(24).getMusic());
        // 5 rows < 20: no further page
        scroll.scrollTo(0, 0);
        // Scrolling back to the top first makes the second scroll reach the end again, so a new
        // page request would be made here if the last page had been full.
        scroll.scrollTo(0, 100000);
        assertEquals(25, list().getAdapter().getItemCount());
    }

    @Test
    public void the_list_follows_the_player_while_hidden_behind_it() {
        start();
        // the end reached, then a song opened before the next page comes
        ((NestedScrollView) activity.findViewById(R.id.nestedScroll)).scrollTo(0, 100000);
        controller.pause().stop();
        // the host's part that Robolectric leaves out: a stopped window is not laid out
        WindowManagerGlobal.getInstance().setStoppedState(activity.getActivityToken(), true);
        // The pending page arrives while the list is stopped, which is the only reason a position
        // 20 exists for the next button to reach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Next from position 19 goes to 20 rather than wrapping to 0, because the list now holds
        // 25 songs.
        AppHost.openPlayer(19).get().findViewById(R.id.layout_next).performClick();
        idle();
        assertEquals(20, BaseActivity.shared.get_int_value("musicIndex"));
        WindowManagerGlobal.getInstance().setStoppedState(activity.getActivityToken(), false);
        controller.restart().resume();
        idle();
        // After the restart the list marks the new song even though it was hidden when the song
        // changed: the pause image is on row 20 and the note image is on the row before it.
        assertEquals(View.VISIBLE, row(20).findViewById(R.id.img_pause_music_item).getVisibility());
        assertEquals(View.VISIBLE, row(19).findViewById(R.id.img_note_music_item).getVisibility());
    }

    @Test
    public void a_tap_on_a_row_while_the_list_updates_is_let_go() {
        start();
        AppHost.openPlayer(2);
        // Until the next layout pass the rows' adapter positions are pending, so the taps below
        // land while the list is updating.
        list().getAdapter().notifyDataSetChanged();
        row(5).performClick();
        row(5).findViewById(R.id.layout_img_pause_note_music_item).performClick();
        // Neither tap has any effect: no player is started, the index stays at 2 and playback goes
        // on.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, BaseActivity.shared.get_int_value("musicIndex"));
        assertTrue(BaseActivity.player.isPlaying());
    }

    @Test
    public void tapping_a_song_opens_the_player_and_marks_the_playing_row() {
        start();
        row(2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        // The tapped position goes to PlayerActivity as the "pos" extra.
        assertEquals(2, next.getIntExtra("pos", -1));

        // Robolectric only records the started intent, so the player for position 2 is opened
        // through AppHost for the row marks to appear.
        AppHost.openPlayer(2);
        ImageView pause = row(2).findViewById(R.id.img_pause_music_item);
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(R.drawable.pause_btn, resId(pause));
        assertEquals(color(R.color.selected_item_color), background(2));
        // The row before the playing one shows its note image.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.img_note_music_item).getVisibility());

        // play/pause from the list: the icon of the current row
        row(2).findViewById(R.id.layout_img_pause_note_music_item).performClick();
        assertFalse(BaseActivity.player.isPlaying());
        assertEquals(R.drawable.play_btn, resId(pause));
        row(2).findViewById(R.id.layout_img_pause_note_music_item).performClick();
        assertTrue(BaseActivity.player.isPlaying());
        assertEquals(R.drawable.pause_btn, resId(pause));

        // the app bar restyles the current row
        AppBarLayout appbar = activity.findViewById(R.id.appbar);
        // Calling without animation, then idling, lets the offset listeners run at once.
        appbar.setExpanded(false, false);
        idle();
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.img_shadow_top_music_item).getVisibility());
        // When the bar is collapsed the playing row gets its top shadow and the dark primary
        // background; expanding restores the selected colour and hides the shadow.
        assertEquals(color(R.color.colorPrimaryDark), background(2));
        appbar.setExpanded(true, false);
        idle();
        assertEquals(View.GONE, row(2).findViewById(R.id.img_shadow_top_music_item).getVisibility());
        assertEquals(color(R.color.selected_item_color), background(2));
    }

    @Test
    public void menu_opens_the_store_page_and_the_privacy_page() {
        start();
        activity.findViewById(R.id.layout_menu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.layout_rate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.syroren.ghamginghadimisoundsgarg",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Choosing a menu entry also dismisses the popup.
        assertFalse(popup.isShowing());

        activity.findViewById(R.id.layout_menu).performClick();
        // The menu is opened again, because the first popup was dismissed by the rate tap.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_privacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(activity.getString(R.string.privacy_link), privacy.getDataString());
    }

    @Test
    public void back_asks_before_exit_and_a_second_back_within_5_s_exits() {
        start();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Answering no closes the dialog and keeps the activity running.
        dialog.findViewById(R.id.btn_no_exit).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Within the 5 s window a second back press finishes the activity without showing a new
        // dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activity.isFinishing());
        // AppHost counts one call to the Pandora end splash on this exit.
        assertEquals(1, AppHost.pandora("displayEndSplash"));
    }

    @Test
    public void back_after_5_s_asks_again_and_yes_exits() {
        start();
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no_exit).performClick();
        // Six seconds is past the 5 s window, so the next back press shows the dialog again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // Answering yes in the dialog finishes the activity as well.
        dialog.findViewById(R.id.btn_yes_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroying_the_list_stops_the_bound_service_and_clears_the_stored_list() {
        start();
        AppHost.openPlayer(0);
        // The service is kept in a local first, because destroying the activity sets
        // BaseActivity.player to null.
        MediaPlayerService service = BaseActivity.player;
        controller.pause().stop().destroy();
        // The service stops itself, the shared reference is cleared and the stored list is
        // emptied, so nothing of the list outlives the activity.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(BaseActivity.player);
        assertEquals(0, new SharedPref(activity).loadMusics().size());
    }
}
