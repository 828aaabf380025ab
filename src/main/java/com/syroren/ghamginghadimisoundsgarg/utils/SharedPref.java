/*
 * Wraps the private preferences file music_pref; each setter saves with apply, so later reads see
 * the value at once while the disk write runs in the background. Missing keys read as 0 or false,
 * and a missing song list reads as an empty list. Songs are stored and loaded as Gson JSON, so
 * each load builds new objects, and edits to them stay unsaved until they are stored again.
 */
package com.syroren.ghamginghadimisoundsgarg.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The app's stored values: counters and flags by key, and the songs as JSON under the keys in Utils.
 */
public class SharedPref {
    private static final String pref_name = "music_pref";
    private SharedPreferences preferences;
    private Gson gson = new Gson();

    public SharedPref(Context context) {
        preferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
    }

    public int get_int_value(String key) {
        return preferences.getInt(key, 0);
    }

    public void set_int_value(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean get_boolean_value(String key) {
        return preferences.getBoolean(key, false);
    }

    public void set_boolean_value(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void storeMusic(Music music) {
        preferences.edit().putString(Utils.key_music, gson.toJson(music)).apply();
    }

    public Music loadMusic() {
        // Gives null when no song was stored, since Gson returns null for a null string.
        return gson.fromJson(preferences.getString(Utils.key_music, null), Music.class);
    }

    public void storeMusics(ArrayList<Music> musics) {
        preferences.edit().putString(Utils.key_musics_arraylist, gson.toJson(musics)).apply();
    }

    public ArrayList<Music> loadMusics() {
        ArrayList<Music> musics = gson.fromJson(preferences.getString(Utils.key_musics_arraylist, null),
                new TypeToken<ArrayList<Music>>() {}.getType());
        return musics == null ? new ArrayList<>() : musics;
    }

    /**
     * Returns null when the index is outside the stored list.
     */
    public Music getSongByIndex(int index) {
        // Parses the whole stored list on every call; in a two-song list, index 1 gives the second
        // song and index 2 gives null.
        ArrayList<Music> musics = loadMusics();
        return index >= 0 && index < musics.size() ? musics.get(index) : null;
    }
}
