/*
 * Holds one MediaPlayer, made on the first play and reset for each later song, and plays the song
 * that the stored musicIndex points at; skips store the new index before playing. A start command
 * and the new-audio receiver both lead to play_current_music, and onPrepared starts playback once
 * the async preparation ends. When a song ends, repeat replays it; otherwise the next song plays.
 */
package com.syroren.ghamginghadimisoundsgarg.utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syroren.ghamginghadimisoundsgarg.activities.BaseActivity;

import java.io.IOException;
import java.util.Random;

/**
 * Plays the song at "musicIndex" of the stored list from musics/ in the assets. PlayerActivity
 * starts and binds it; the screens hear from it on the local "Broadcast" with INTENT_TYPE
 * INITIAL_TEXT (and INTENT_SONG), PREPARED or PLAYSTATE (paused by the service itself).
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {
    private static final String TAG = MediaPlayerService.class.getSimpleName();
    private final IBinder iBinder = new LocalBinder();
    private final Random random = new Random();
    /**
     * Null until the first song is found and played, and again after onDestroy; isPlaying and
     * play_pause_player check for that.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Read afresh at each play and skip, so index, repeat and shuffle set by the screens apply at
     * once.
     */
    private SharedPref shared;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    // Sent by PlayerActivity when another song is picked while the service is bound.
    private BroadcastReceiver playNewAudio = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The song comes from the stored index, so the sender must store the new musicIndex
            // before it broadcasts.
            play_current_music();
        }
    };

    // The headphones were unplugged: pause rather than play out loud.
    private BroadcastReceiver becomingNoisy = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Announces only a pause it made itself, so unplugging while paused sends nothing.
            if (isPlaying()) {
                mediaPlayer.pause();
                send_broadcast("PLAYSTATE", null);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        shared = new SharedPref(this);
        // Registered on this Context rather than with LocalBroadcastManager, so this action only
        // arrives through a plain sendBroadcast.
        registerReceiver(playNewAudio, new IntentFilter(BaseActivity.Broadcast_PLAY_NEW_AUDIO));
        registerReceiver(becomingNoisy, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command plays from the stored index, restarting a song that is already
        // playing; START_NOT_STICKY keeps the system from recreating the service after it is
        // killed.
        play_current_music();
        return START_NOT_STICKY;
    }

    private void play_current_music() {
        // getSongByIndex gives null outside the list, for example index 0 of an empty list, and
        // then nothing plays or is sent.
        Music music = shared.getSongByIndex(shared.get_int_value(Utils.key_music_index));
        if (music == null) {
            Log.e(TAG, "No song at musicIndex " + shared.get_int_value(Utils.key_music_index));
            return;
        }
        // The listeners are set once on a new player; reset returns an existing player to idle so
        // that it accepts a new data source.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        } else {
            mediaPlayer.reset();
        }
        AssetFileDescriptor afd = null;
        try {
            // Line breaks in the stored name are removed before it is joined to the folder path.
            afd = getAssets().openFd(Utils.musicsFilePath
                    + music.getFile().replace("\n", "").replace("\r", ""));
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // Sent before preparing, so receivers get the song before PREPARED; if opening or
            // setting the source fails, nothing is sent.
            send_broadcast("INITIAL_TEXT", music);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage() + "");
        } finally {
            // Closed also when setDataSource fails, as in Utils.get_duration_music.
            try {
                if (afd != null)
                    afd.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage() + "");
            }
        }
    }

    private void send_broadcast(String type, Music music) {
        Intent intent = new Intent("Broadcast");
        intent.putExtra("INTENT_TYPE", type);
        if (music != null)
            intent.putExtra("INTENT_SONG", music);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        send_broadcast("PREPARED", null);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (shared.get_boolean_value(Utils.key_repeat)) {
            mp.seekTo(0);
            mp.start();
        } else {
            skipToNext();
        }
    }

    public void skipToNext() {
        skip(1);
    }

    public void skipToPrevious() {
        skip(-1);
    }

    /**
     * Moves musicIndex by step, wrapping at both ends of the stored list, or with shuffle on to a
     * random song of it, and plays that song.
     */
    private void skip(int step) {
        // With an empty list nothing changes and the current song goes on.
        int size = shared.loadMusics().size();
        if (size == 0)
            return;
        // Adding size keeps the sum non-negative: with 5 songs, index 0 and step -1 give (0 - 1 +
        // 5) % 5 = 4, and index 4 with step 1 gives 0; shuffle may pick the current index again.
        int index = shared.get_boolean_value(Utils.key_shuffle) ? random.nextInt(size)
                : (shared.get_int_value(Utils.key_music_index) + step + size) % size;
        shared.set_int_value(Utils.key_music_index, index);
        play_current_music();
    }

    public void play_pause_player() {
        if (mediaPlayer == null)
            return;
        if (mediaPlayer.isPlaying())
            mediaPlayer.pause();
        else
            mediaPlayer.start();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        unregisterReceiver(playNewAudio);
        unregisterReceiver(becomingNoisy);
    }
}
