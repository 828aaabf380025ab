/*
 * Shows the now-playing screen for one song and drives it through the player and shared storage
 * held by the base class. It reads the song index from the launching intent and then either reuses
 * the current playback or starts the service, and fills the title, duration, cover and a blurred
 * backdrop. Taps toggle the stored shuffle and repeat flags and pause or resume the player.
 * Previous and next pass an action code to showSplashAd, which onShowInterstitialAd later maps to
 * a skip. A Handler loop polls the player every 100 ms to move the seekbar and the elapsed-time
 * label; it is stopped while the user drags the thumb and when the screen is destroyed.
 */
package com.syroren.ghamginghadimisoundsgarg.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syroren.ghamginghadimisoundsgarg.R;
import com.syroren.ghamginghadimisoundsgarg.utils.BlurImage;
import com.syroren.ghamginghadimisoundsgarg.utils.MediaPlayerService;
import com.syroren.ghamginghadimisoundsgarg.utils.Music;
import com.syroren.ghamginghadimisoundsgarg.utils.ScreenDimens;
import com.syroren.ghamginghadimisoundsgarg.utils.Utils;
import com.prirovio.Banner.ad;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Takes player, shared, serviceBound, serviceConnection and mBroadcastReceiver from its base
 * class, and listens to its own seekbar so the user can seek.
 */
public class PlayerActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.layout_top)
    LinearLayout layout_top;
    @BindView(R.id.layout_bottom)
    LinearLayout layout_bottom;
    @BindView(R.id.bg_player)
    ImageView bg_player;
    @BindView(R.id.img_fave_player)
    ImageView img_fave;
    @BindView(R.id.txt_title_player)
    TextView txt_title;
    @BindView(R.id.layout_back_player)
    LinearLayout layout_back;
    @BindView(R.id.img_cover_music_player)
    ImageView img_cover;
    @BindView(R.id.layout_ad)
    LinearLayout layout_ad;
    @BindView(R.id.layout_shuffle)
    LinearLayout layout_shuffle;
    @BindView(R.id.layout_prev)
    LinearLayout layout_prev;
    @BindView(R.id.layout_play_pause)
    LinearLayout layout_play_pause;
    @BindView(R.id.img_play_pause)
    ImageView img_play_pause;
    @BindView(R.id.layout_next)
    LinearLayout layout_next;
    @BindView(R.id.layout_repeat)
    LinearLayout layout_repeat;
    @BindView(R.id.img_repeat)
    ImageView img_repeat;
    @BindView(R.id.img_shuffle)
    ImageView img_shuffle;
    @BindView(R.id.txt_current_time_music)
    TextView txt_current_time_music;
    @BindView(R.id.txt_time_music)
    TextView txt_time_music;
    @BindView(R.id.seekbar)
    SeekBar seekbar;
    @BindView(R.id.standardBanner)
    RelativeLayout bannerContainer;
    @BindView(R.id.pandora_banner)
    ad pandora_banner;
    @BindView(R.id.layout_of_frame)
    RelativeLayout layout_of_frame;
    /**
     * Song whose title, duration and cover are shown; it is replaced when initial_player_views
     * hands over a new song.
     */
    private Music music;

    //Handler to update UI timer, progress bar etc,.
    private Handler mHandler = new Handler();
    /**
     * Screen-size helper used to give the cover frame the same width and height.
     */
    private ScreenDimens dimens;
    // Picasso holds its target only weakly, so the backdrop's target is kept here until it loads.
    private Target bg_target;
    /**
     * Static, so its value carries over to later instances of this screen; the banner callback
     * writes it and setupBannerAd reads it to decide whether to try the container banner again.
     */
    public static boolean flag_banner = true;
    /**
     * Read from a string resource on each creation; it decides which banner views setupBannerAd
     * shows.
     */
    private static String ad_type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_player);
        // The layout has to be set first, because binding looks the views up in the content view.
        initial_views();
    }

    private void initial_views() {
        // Must come first: every view field below stays null until it is bound.
        ButterKnife.bind(this);
        dimens = ScreenDimens.getInstance(this);
        ad_type = getResources().getString(R.string.ad_type);
        // Zero heights let the weights share out the space: below KitKat the top bar gets 0.1 of
        // the sum 1.0 and the body 0.9; from KitKat on, they get 0.15 and 0.85.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.1f);
            layout_top.setLayoutParams(params);
            LinearLayout.LayoutParams params2 =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.9f);
            layout_bottom.setLayoutParams(params2);
        } else {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.15f);
            layout_top.setLayoutParams(params);
            LinearLayout.LayoutParams params2 =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.85f);
            layout_bottom.setLayoutParams(params2);
        }

        // Both sides get the same value, dimens.getPercentWidth(70), so the cover frame is square.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dimens.getPercentWidth(70),
                dimens.getPercentWidth(70));
        layout_of_frame.setLayoutParams(lp);
        // The cover's size is only known after layout, so a one-shot listener waits for the first
        // layout pass.
        img_cover.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the relayout caused by the new params
                // below does not run it again; before Jelly Bean only the older method name
                // exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    img_cover.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    img_cover.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // The measured height is used for both sides, so a cover laid out 600 px tall
                // becomes 600 by 600.
                int width = img_cover.getMeasuredHeight();
                FrameLayout.LayoutParams params = new
                        FrameLayout.LayoutParams(width, width);
                img_cover.setLayoutParams(params);
            }
        });
        //obtain position  music for playing 
        int pos = getIntent().getIntExtra("pos", 0);

        //if position is != to current position then play new music
        if (player != null && pos == shared.get_int_value(Utils.key_music_index)) {
            // The same song is already loaded in a live player, so playback is not restarted: the
            // progress loop resumes and the icon matches the player's state.
            updateProgressBar();
            if (player.isPlaying())
                img_play_pause.setImageResource(R.drawable.pause_player_btn);
            else
                img_play_pause.setImageResource(R.drawable.play_player_btn);
        } else {
            // The new index is stored before playback starts, so the lookup below reads it; with
            // no "pos" extra the index is 0.
            shared.set_int_value(Utils.key_music_index, pos);
            play_music();
        }

        // Read back from storage in both branches; a null result leaves the title, duration and
        // cover unset.
        music = shared.getSongByIndex(shared.get_int_value(Utils.key_music_index));

        if (music != null)
            initial_player_items();

        // The backdrop comes from loadMusic rather than from music. The cover name has its line
        // breaks stripped, is loaded at 250 by 250 and blurred, and the launcher icon is shown if
        // loading fails.
        if (shared.loadMusic() != null) {
            String s_cover = shared.loadMusic().getCover().replace("\n", "").replace("\r", "");
            Picasso.with(this).load(Utils.coversFilePath + s_cover)
                    .resize(250, 250).into(bg_target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Bitmap bmp = BlurImage.fastblur(bitmap, 1f, 70);
                    bg_player.setImageBitmap(bmp);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    bg_player.setImageResource(R.drawable.ic_launcher);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        }

        //Event
        layout_back.setOnClickListener(v -> onBackPressed());

        // -1 matches neither action in onShowInterstitialAd, so this tap only asks for an ad.
        layout_ad.setOnClickListener(v -> showSplashAd(-1));

        layout_shuffle.setOnClickListener(v -> event_click_shuffle());

        layout_repeat.setOnClickListener(v -> event_click_repeat());

        // 2 = go to previous music after the ad
        layout_prev.setOnClickListener(v -> showSplashAd(2));

        layout_play_pause.setOnClickListener(v -> event_click_play_pause());

        // 3 = go to next music after the ad
        layout_next.setOnClickListener(v -> showSplashAd(3));

        //Listeners used for seekbar
        seekbar.setOnSeekBarChangeListener(this);

        // The initial tints use the same colors as the toggle handlers: accent when a flag is on,
        // and transparent for repeat or white for shuffle when it is off.
        if (shared.get_boolean_value(Utils.key_repeat))
            img_repeat.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        else
            img_repeat.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));

        if (shared.get_boolean_value(Utils.key_shuffle))
            img_shuffle.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        else
            img_shuffle.setColorFilter(ContextCompat.getColor(this, android.R.color.white));

    }


    /**
     * Without a bound service, it is both started, so it keeps running after an unbind, and bound.
     * Once it is bound, only a PLAY_NEW_AUDIO broadcast is sent and there is no second bind.
     */
    private void play_music() {
        //Check is service is active
        if (!serviceBound) {
            Intent playerIntent = new Intent(this, MediaPlayerService.class);
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, BIND_AUTO_CREATE);
        } else {
            //Service is active
            //Send a broadcast to the service -> PLAY_NEW_AUDIO
            Intent broadcastIntent = new Intent(Broadcast_PLAY_NEW_AUDIO);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Requires music to be set. The duration comes from the file name with its last four
     * characters replaced by ".mp3", so "track.ogg" is read as "track.mp3". The cover, with line
     * breaks stripped, is loaded at 300 by 300, and the "0:0" label is overwritten by the progress
     * loop.
     */
    private void initial_player_items() {
        txt_title.setText(music.getMusic());
        txt_current_time_music.setText("0:0");
        txt_time_music.setText(Utils.get_duration_music(Utils.musicsFilePath
                + music.getFile().substring(0, music.getFile().length() - 4)
                + ".mp3".replace("\n", "").replace("\r", ""), this));
        String s_cover = music.getCover().replace("\n", "").replace("\r", "");
        Picasso.with(this).load(Utils.coversFilePath + s_cover)
                .resize(300, 300).into(img_cover);
    }

    /**
     * Flips the stored shuffle flag, tints the icon for the new value, then saves it.
     */
    private void event_click_shuffle() {
        boolean shuffle = !shared.get_boolean_value(Utils.key_shuffle);
        if (shuffle)
            img_shuffle.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        else
            img_shuffle.setColorFilter(ContextCompat.getColor(this, android.R.color.white));
        shared.set_boolean_value(Utils.key_shuffle, shuffle);
    }

    /**
     * Same pattern as shuffle: invert the stored repeat flag, tint, save.
     */
    private void event_click_repeat() {

        boolean repeat = !shared.get_boolean_value(Utils.key_repeat);
        if (repeat)
            img_repeat.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
        else
            img_repeat.setColorFilter(ContextCompat.getColor(this, android.R.color.transparent));
        shared.set_boolean_value(Utils.key_repeat, repeat);
    }

    /**
     * Does nothing until player is set by the bound service.
     */
    private void event_click_prev() {
        if (player != null)
            player.skipToPrevious();
    }

    /**
     * The icon is chosen from the state before the toggle: if the player is playing now, it is
     * about to pause, so the play icon is shown, and the other way round. Then play_pause_player
     * flips the player. Any exception is logged and the tap has no further effect.
     */
    private void event_click_play_pause() {
        try {
            if (player != null) {
                if (player.isPlaying())
                    pauseMedia();
                else
                    playMedia();
                player.play_pause_player();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void event_click_next() {
        if (player != null) {
            // The seekbar is zeroed before the skip so it does not keep the old song's position
            // while the next one loads.
            seekbar.setProgress(0);
            player.skipToNext();
        }
    }

    @Override
    public void onShowInterstitialAd(int adClickAction) {
        super.onShowInterstitialAd(adClickAction);
        // The codes are the ones the click listeners pass to showSplashAd: 2 skips back, 3 skips
        // forward, and any other code does nothing more here.
        if (adClickAction == 2) {
            event_click_prev();
        } else if (adClickAction == 3) {
            event_click_next();
        }
    }

    @Override
    public void prepared() {
        // Runs when a song is ready: the seekbar is set to a 0 to 100 scale, and the old polling
        // loop is removed before a new one is posted, so only one runs at a time.
        super.prepared();
        //setting progress bar values
        seekbar.setProgress(0);
        seekbar.setMax(100);

        // Updating progress bar, with the loop of the previous song removed first
        mHandler.removeCallbacks(mUpdateTimeTask);
        updateProgressBar();

        playMedia();
    }

    @Override
    public void initial_player_views(Music music) {
        // Keeps the newly current song and refreshes the title, duration and cover from it.
        super.initial_player_views(music);
        this.music = music;
        initial_player_items();
    }

    /**
     * Shows the pause button while a song plays
     */
    public void playMedia() {
        try {
            // Any exception from changing the icon is logged rather than thrown.
            img_play_pause.setImageResource(R.drawable.pause_player_btn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the play button while a song is paused
     */
    @Override
    public void pauseMedia() {
        try {
            img_play_pause.setImageResource(R.drawable.play_player_btn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * When user stops moving the progress handler
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removed again so that the single updateProgressBar call below leaves exactly one loop
        // running.
        mHandler.removeCallbacks(mUpdateTimeTask);
        // Before the service is bound there is no player to seek.
        if (player == null)
            return;
        int totalDuration = player.getDuration();
        // Utils.progressToTimer turns the thumb position and the player's total duration into the
        // position that is passed to seekTo.
        int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        player.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    /**
     * Updating progress bar
     */
    public void updateProgressBar() {
        // Posts the first tick 100 ms later. Each tick reposts itself, so a second call without
        // removeCallbacks would run two loops.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Runnable that updates the progress bar and the current time
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            // Any exception is logged and, because the repost is skipped, ends the loop until
            // updateProgressBar is called again.
            try {
                long totalDuration = player.getDuration();
                long currentDuration = player.getCurrentPosition();
                // The value goes straight onto the seekbar, whose max is 100 once prepared has
                // run.
                int progress = Utils.getProgressPercentage(currentDuration, totalDuration);
                seekbar.setProgress(progress);
                txt_current_time_music.setText(Utils.split_time(currentDuration));
                // Run again after 100 milliseconds
                mHandler.postDelayed(this, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }


    @Override
    protected void onResume() {
        super.onResume();

        // The banner choice is redone on every resume, so a container banner that failed earlier
        // gets another try.
        setupBannerAd();
        // Registered on every resume, so the registration of an earlier resume is dropped first.
        // It is unregistered on back and at destroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mBroadcastReceiver, new IntentFilter("Broadcast"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen is left, its polling and its receiver end with it.
        mHandler.removeCallbacks(mUpdateTimeTask);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * ad_type is compared without regard to case. "t" shows only the container and sets it up, "p"
     * shows only the other banner view, and any other value leaves both as the layout has them.
     */
    private void setupBannerAd() {
        if (ad_type.toLowerCase().equalsIgnoreCase("tp")) {
            // When flag_banner is true, the container banner is set up and its callback stores the
            // result in flag_banner. A true result shows the other banner view, and false shows
            // the container.
            if (flag_banner)
                Utils.setup_tp_banner(this, bannerContainer, flag_banner -> {
                    PlayerActivity.flag_banner = flag_banner;
                    if (flag_banner) {
                        pandora_banner.setVisibility(View.VISIBLE);
                        bannerContainer.setVisibility(View.GONE);
                    } else {
                        pandora_banner.setVisibility(View.GONE);
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                });
            else {
                try {
                    // The previous flag was false: the container is emptied and hidden, and the
                    // flag is set back to true so the next resume tries the container again.
                    bannerContainer.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bannerContainer.setVisibility(View.GONE);
                pandora_banner.setVisibility(View.VISIBLE);
                flag_banner = true;
            }

        } else if (ad_type.toLowerCase().equalsIgnoreCase("t")) {
            pandora_banner.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.VISIBLE);
            Utils.setup_t_banner(this, bannerContainer);

        } else if (ad_type.toLowerCase().equalsIgnoreCase("p")) {
            bannerContainer.setVisibility(View.GONE);
            pandora_banner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        //Unregister broadcast receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        super.onBackPressed();
    }

}
