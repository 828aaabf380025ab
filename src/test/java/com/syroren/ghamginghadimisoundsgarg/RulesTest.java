/*
 * Robolectric checks of the rules beneath the screens: paging of the bundled song database,
 * SharedPref values surviving a new instance, time and progress conversions, asset durations read
 * without leaking handles, and the blur's output size and edge softening.
 */
package com.syroren.ghamginghadimisoundsgarg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.syroren.ghamginghadimisoundsgarg.activities.AppHost;
import com.syroren.ghamginghadimisoundsgarg.adapters.DatabaseAdapter;
import com.syroren.ghamginghadimisoundsgarg.utils.BlurImage;
import com.syroren.ghamginghadimisoundsgarg.utils.Music;
import com.syroren.ghamginghadimisoundsgarg.utils.SharedPref;
import com.syroren.ghamginghadimisoundsgarg.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void database_pages_by_limit_and_offset_and_picks_a_random_song() {
        DatabaseAdapter database = DatabaseAdapter.getInstance(app);
        database.openDatabase();
        // 25 songs in id order: offset 0 gives 20 songs from id 1, offset 20 gives the last 5 from
        // id 21, and offset 10 with limit 3 gives ids 11 to 13.
        ArrayList<Music> first = database.getMusics(20, 0);
        ArrayList<Music> second = database.getMusics(20, 20);
        ArrayList<Music> middle = database.getMusics(3, 10);
        Music random = database.getRandomMusic();
        database.closeDatabase();
        assertEquals(20, first.size());
        assertEquals(1, first.get(0).getId());
        assertEquals(5, second.size());
        assertEquals(21, second.get(0).getId());
        assertEquals("Song 25", second.get(4).getMusic());
        assertEquals(Arrays.asList(11, 12, 13), Arrays.asList(middle.get(0).getId(), middle.get(1).getId(), middle.get(2).getId()));
        assertTrue(random.getId() >= 1 && random.getId() <= 25);
        // Files cycle in threes by id: id 7 gives (6 % 3) + 1 = 1, so song_1.mp3.
        assertEquals("song_" + ((random.getId() - 1) % 3 + 1) + ".mp3", random.getFile());
    }

    @Test
    public void shared_pref_keeps_songs_and_values_across_instances() {
        Music music = new Music();
        music.setId(7);
        music.setMusic("Song 7");
        music.setCover("cover_1.png");
        ArrayList<Music> musics = new ArrayList<>(Arrays.asList(new Music(), music));
        SharedPref shared = new SharedPref(app);
        shared.storeMusics(musics);
        shared.storeMusic(music);
        shared.set_int_value("musicIndex", 1);
        shared.set_boolean_value("repeat", true);

        // A new instance reads the same file, so the values set above come back; keys never
        // written read as false and 0.
        SharedPref again = new SharedPref(app);
        assertEquals("Song 7", again.getSongByIndex(again.get_int_value("musicIndex")).getMusic());
        assertNull(again.getSongByIndex(2));
        assertNull(again.getSongByIndex(-1));
        assertEquals("cover_1.png", again.loadMusic().getCover());
        assertTrue(again.get_boolean_value("repeat"));
        assertEquals(false, again.get_boolean_value("shuffle"));
        assertEquals(0, again.get_int_value("counterShowInterstialAd"));
    }

    @Test
    public void times_and_progress_convert_both_ways() {
        // Times are whole seconds shown as mm:ss, so 999 ms truncates to 00:00.
        assertEquals("00:00", Utils.split_time(999));
        assertEquals("01:05", Utils.split_time(65000));
        assertEquals("12:00", Utils.split_time(720000));
        // Percentages use whole seconds: 2900 of 5184 ms is 2 of 5 s, so 40, not the 55.9 of the
        // millisecond ratio.
        assertEquals(50, Utils.getProgressPercentage(100000, 200000));
        assertEquals(40, Utils.getProgressPercentage(2900, 5184));
        // The reverse also works in whole seconds: half of 9144 ms is half of 9 s, which truncates
        // to 4 s, so 4000.
        assertEquals(100000, Utils.progressToTimer(50, 200000));
        assertEquals(4000, Utils.progressToTimer(50, 9144));
        assertEquals(0, Utils.progressToTimer(0, 9144));
    }

    @Test
    public void reading_durations_leaves_no_file_open() {
        // Only CloseGuard errors added by the three reads count; each read turns 7200 ms into
        // 00:07.
        int before = ShadowCloseGuard.getErrors().size();
        for (int i = 0; i < 3; i++)
            assertEquals("00:07", Utils.get_duration_music("musics/song_2.mp3", app));
        assertEquals(before, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void fastblur_scales_and_softens_a_sharp_edge() {
        Bitmap sharp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 20; y++)
                sharp.setPixel(x, y, x < 20 ? Color.BLACK : Color.WHITE);
        // Half of 40 by 20 is 20 by 10, black in columns 0 to 9 and white from column 10.
        Bitmap blurred = BlurImage.fastblur(sharp, 0.5f, 3);
        assertEquals(20, blurred.getWidth());
        assertEquals(10, blurred.getHeight());
        // With radius 3, x 9 averages x 6 to 12, four black and three white, so red is 3 × 255 / 7
        // = 109; x 10 gets 4 × 255 / 7 = 145. The rows are alike, so the column pass keeps these
        // values.
        int left = Color.red(blurred.getPixel(9, 5));
        int right = Color.red(blurred.getPixel(10, 5));
        assertTrue(left > 0 && left < 255 && right > left && right < 255);
        // The windows of x 0 and x 19 hold only one colour; alpha stays 255 because every pixel is
        // opaque.
        assertEquals(0, Color.red(blurred.getPixel(0, 5)));
        assertEquals(255, Color.red(blurred.getPixel(19, 5)));
        assertEquals(255, Color.alpha(blurred.getPixel(9, 5)));
    }
}
