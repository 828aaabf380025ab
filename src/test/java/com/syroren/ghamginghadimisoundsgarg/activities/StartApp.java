/*
 * Launches the song list under Robolectric the way the launcher does and prints what it shows,
 * asserting nothing. It prints either the empty-list text or one numbered line per laid-out row,
 * giving the row's name, artist and duration.
 */
package com.syroren.ghamginghadimisoundsgarg.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syroren.ghamginghadimisoundsgarg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does (mvn -B -ntp test -Dtest=StartApp) and prints what the song
 * list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.setUp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining the looper runs the work the activity posted while starting, so the rows exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_musics);
        TextView empty = activity.findViewById(R.id.txt_empty_main);
        if (empty.getVisibility() == View.VISIBLE)
            System.out.println(empty.getText());
        // Only rows that are child views of the list are printed; rows the list has not laid out
        // are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println((i + 1) + ". " + text(row, R.id.txt_name_music_item) + " | "
                    + text(row, R.id.txt_artist_music_item) + " | " + text(row, R.id.txt_duration_music_item));
        }
    }

    private static CharSequence text(View row, int id) {
        // Assumes that the view with the given id in the row is a TextView.
        return ((TextView) row.findViewById(id)).getText();
    }
}
