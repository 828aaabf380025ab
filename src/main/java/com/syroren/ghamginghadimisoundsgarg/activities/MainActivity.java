/*
 * Shows a database-backed music list in pages of 20 under a collapsing header whose cover comes
 * from one random track, and loads the next page when the scroll view reaches its bottom. Tapping
 * a row saves its position and asks the base activity for interstitial type 1;
 * onShowInterstitialAd then opens PlayerActivity with that position. The shared store holds the
 * current music index (-1 for none) and the loaded list, which prepared(), the app-bar listener
 * and onResume read to mark the playing row. The ad_type resource picks which banner view onResume
 * shows, and back presses go through an exit dialog.
 */
package com.syroren.ghamginghadimisoundsgarg.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syroren.ghamginghadimisoundsgarg.R;
import com.syroren.ghamginghadimisoundsgarg.adapters.DatabaseAdapter;
import com.syroren.ghamginghadimisoundsgarg.adapters.MusicsAdapter;
import com.syroren.ghamginghadimisoundsgarg.interfaces.ClickMusicListener;
import com.syroren.ghamginghadimisoundsgarg.utils.AppBarStateChangeListener;
import com.syroren.ghamginghadimisoundsgarg.utils.ExitDialog;
import com.syroren.ghamginghadimisoundsgarg.utils.Music;
import com.syroren.ghamginghadimisoundsgarg.utils.ScreenDimens;
import com.syroren.ghamginghadimisoundsgarg.utils.Utils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prirovio.Banner.ad;
import com.prirovio.Pandora;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
    private static String TAG = MainActivity.class.getSimpleName();
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.layout_img_header)
    RelativeLayout layout_img_header;
    @BindView(R.id.img_cover_main)
    ImageView img_cover_main;
    @BindView(R.id.toolbar_main)
    Toolbar toolbar_main;
    @BindView(R.id.layout_ad)
    LinearLayout layout_ad;
    @BindView(R.id.layout_menu)
    LinearLayout layout_menu;
    @BindView(R.id.img_menu)
    ImageView img_menu;
    @BindView(R.id.nestedScroll)
    NestedScrollView nestedScroll;
    @BindView(R.id.recycler_musics)
    RecyclerView recyler_musics;
    @BindView(R.id.txt_empty_main)
    TextView txt_empty;
    @BindView(R.id.standardBanner)
    RelativeLayout bannerContainer;
    @BindView(R.id.pandora_banner)
    ad pandora_banner;

    private LinearLayoutManager layoutManager;
    private ScreenDimens dimens;
    /**
     * Set to the newest instance in initial_views and never cleared here.
     */
    public static MainActivity mainActivity;

    private ArrayList<Music> musics = new ArrayList<>();

    /**
     * Page size and the start row of the last page asked for; offset grows by limit on each extra
     * page.
     */
    private int limit = 20;
    private int offset = 0;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;

    /**
     * True while another page may still exist; it follows whether the last page came back full and
     * is false while a page is being fetched.
     */
    private boolean isLoading = true;
    private DatabaseAdapter database;
    private MusicsAdapter adapter;

    private static String ad_type = "";
    /**
     * Tracks whether the app bar is expanded or collapsed, and is passed to the adapter so it can
     * draw the current row for either state.
     */
    public static boolean isExpand = true;

    /**
     * In "tp" mode, true means try the banner from Utils.setup_tp_banner on the next resume; its
     * callback and the fallback branch keep it updated.
     */
    public static boolean flag_banner = true;
    /**
     * True for five seconds after the exit dialog is cancelled, letting a second back press leave
     * at once.
     */
    private boolean isExitEnable = false;

    private int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        initial_views();
        initial_recycler();
    }

    private void initial_views() {
        // Views must be bound first, because every later step touches the bound fields.
        ButterKnife.bind(this);

        mainActivity = this;

        dimens = ScreenDimens.getInstance(this);
        database = DatabaseAdapter.getInstance(this);

        ad_type = getResources().getString(R.string.ad_type);

        // Resets the interstitial counter to 3 and the current music index to -1, the value the
        // other methods read as no song chosen.
        shared.set_int_value(Utils.key_counter_show_interstial_ad, 3);
        shared.set_int_value(Utils.key_music_index, -1);

        layout_ad.setOnClickListener(v -> showSplashBtnAd());
        layout_menu.setOnClickListener(v -> Utils.showPopup(MainActivity.this, img_menu));

        // The header takes 52% of the screen height and scrolls at parallax speed as the bar
        // collapses.
        CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dimens.getPercentHeight(52));
        params.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX);

        layout_img_header.setLayoutParams(params);

        // The toolbar's measured height is known only after a layout pass; the listener removes
        // itself first so the new layout params do not run it again.
        toolbar_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    toolbar_main.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    toolbar_main.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                int height_toolbar = toolbar_main.getMeasuredHeight();
                // Before KitKat the top margin is 0; from KitKat on it is 4% of the screen height.
                int margin = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? 0 : dimens.getPercentHeight(4);

                CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height_toolbar);
                params.setMargins(0, margin, 0, 0);
                params.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX);
                toolbar_main.setLayoutParams(params);
            }
        });


        database.openDatabase();
        Music music = database.getRandomMusic();
        database.closeDatabase();

        // Stored even when null, so a database with no tracks leaves the cover unset.
        shared.storeMusic(music);
        if(music != null) {
            // Line breaks are stripped from the file name before it is joined to the covers path.
            String cover_ = music.getCover().replace("\n", "").replace("\r", "");
            Picasso.with(this).load(Utils.coversFilePath + cover_).resize(300, 300).into(img_cover_main);
        }

        // Only the fully collapsed and fully expanded states update the adapter, and only when a
        // song is chosen (index not -1).
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.e("STATE", state.name());
                int index = shared.get_int_value(Utils.key_music_index);
                if (state == AppBarStateChangeListener.State.COLLAPSED) {
                    isExpand = false;
                    if (adapter != null && index != -1) {
                        adapter.change_ui_of_current_music(isExpand, shared.get_int_value(Utils.key_music_index));
                    }
                } else if (state == State.EXPANDED) {
                    isExpand = true;
                    if (adapter != null && index != -1) {
                        adapter.change_ui_of_current_music(isExpand, shared.get_int_value(Utils.key_music_index));
                    }
                } else {
                    //NOTE Appbar is in middle state
                }
            }
        });

        // Load the next page when scrolled down to the bottom
        nestedScroll.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The last child is the scroll content; the bottom is reached when scrollY is at least
            // its height minus the viewport height, so a 3000 px child in a 1200 px view triggers
            // from scrollY 1800, and only while scrolling down.
            View view = v.getChildAt(v.getChildCount() - 1);
            if(view != null && scrollY >= view.getMeasuredHeight() - v.getMeasuredHeight() && scrollY > oldScrollY) {
                event_scroll_list();
            }
        });
    }

    private void initial_recycler() {
        // Starts again from the first page, rows 0 to 19.
        limit = 20;
        offset = 0;
        database.openDatabase();
        musics = database.getMusics(limit, offset);
        database.closeDatabase();

        if (musics != null && musics.size() > 0) {
            // Saves the list to the shared store before the adapter is built.
            shared.storeMusics(musics);

            layoutManager = new LinearLayoutManager(this);
            recyler_musics.setLayoutManager(layoutManager);

            adapter = new MusicsAdapter(this, musics, new ClickMusicListener() {
                @Override
                public void onClickMusic(Music music, int position) {
                    pos = position;
                    showSplashAd(1);
                }

                @Override
                public void onClickPlayPause() {
                    try {
                        if (player != null) {
                            player.play_pause_player();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            recyler_musics.setAdapter(adapter);

            // A full page of 20 means more rows may follow; 12 rows means the end was reached.
            isLoading = musics.size() >= limit;

            txt_empty.setVisibility(View.GONE);
        } else {
            // With no rows, layoutManager and adapter stay null.
            txt_empty.setVisibility(View.VISIBLE);
        }
    }

    private void event_scroll_list() {
        // The check below asks whether the last item is visible: with 20 items, the first visible
        // at 14 and 6 shown, 14 + 6 >= 20 and the next page is fetched.
        visibleItemCount = layoutManager.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

        if (isLoading) {
            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                // Cleared before fetching so further scroll events do not start a second load;
                // initial_more sets it again.
                isLoading = false;
                // A null entry stands for the loading row at the end of the list until the page
                // arrives.
                musics.add(null);
                adapter.notifyItemInserted(musics.size() - 1);

                try {
                    // getChildAt returns null while that row has no view yet, for example when the
                    // screen is stopped before a layout pass, and then the list does not scroll.
                    nestedScroll.post(() -> {
                        View row = recyler_musics.getChildAt(musics.size() - 1);
                        if (row != null)
                            nestedScroll.scrollTo(0, row.getTop());
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                initial_more();
                Log.e(TAG, "Last Item Wow ! " + visibleItemCount + " " + totalItemCount + " " + pastVisiblesItems);
            } else {
                Log.e(TAG, "Last Item Wow ! " + "\npageIndex: " + "\nvisibleItemCount: " + visibleItemCount + "\ntotalItemCount: " + totalItemCount + "\npastVisiblesItems: " + pastVisiblesItems);
            }
        }
    }

    private void initial_more() {
        // Runs two seconds later on the main thread, which keeps the loading row on screen for
        // that time.
        new Handler().postDelayed(() -> {
            // Moves to the next page: offset 0 becomes 20, then 40.
            offset += limit;

            database.openDatabase();
            ArrayList<Music> items = database.getMusics(limit, offset);
            database.closeDatabase();

            // Removes the null loading row; after removal the old index equals the new size, which
            // is what notifyItemRemoved gets.
            musics.remove(musics.size() - 1);
            adapter.notifyItemRemoved(musics.size());

            // Index of the last row that was already shown, rebound below once the new rows follow
            // it.
            int last_index = musics.size() - 1;

            if (items != null && items.size() > 0) {
                for (Music music : items) {
                    musics.add(music);
                    adapter.notifyItemInserted(musics.size() - 1);
                }

                // Eight new rows instead of 20 mark the last page and stop further loads.
                isLoading = items.size() >= limit;
            } else {
                isLoading = false;
            }

            // The whole list, new rows included, is saved back to the shared store.
            shared.storeMusics(musics);
            adapter.notifyItemChanged(last_index);

        }, 2000);
    }

    @Override
    public void onShowInterstitialAd(int type) {
        super.onShowInterstitialAd(type);
        // Type 1 is the request made by a row tap, so the player opens at the saved position.
        if(type == 1) {
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("pos", pos);
            startActivity(intent);
        }
    }

    @Override
    public void prepared() {
        super.prepared();
        try {
            if (adapter != null) {
                int index = shared.get_int_value(Utils.key_music_index);

                // Only acts when the stored index differs from the row the adapter already marks,
                // so repeated calls for the same song do nothing.
                if (player != null && adapter.currentSong != index) {
                    adapter.setCurrentSong(index);
                    adapter.setStatePlayCurrentSong(index, (player.isPlaying()));
                    adapter.change_ui_of_current_music(isExpand, index);
                    adapter.currentSong = index;

                    try {
                        // Songs 0 to 3 are near the top, so the app bar is expanded; index 7, for
                        // example, scrolls to row 7 and collapses the bar.
                        if (index < 4) {
                            appbar.setExpanded(true, false);
                        } else {
                            // The row has no view yet while the screen is stopped, and then it
                            // is only marked when it is bound.
                            nestedScroll.post(() -> {
                                View row = recyler_musics.getChildAt(index);
                                if (row != null)
                                    nestedScroll.scrollTo(0, row.getTop());
                            });

                            appbar.setExpanded(false, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        Log.e(TAG, "prepared Called!");
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupBannerAd();
        // Kept while the player is on top, so the list follows its songs; one registration only.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        // Registered on resume so the list follows the player's songs.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, new IntentFilter("Broadcast"));
        // Brings the play or pause mark of the current row in line with the player after
        // returning.
        if(player != null && adapter != null){
            if(shared.get_int_value(Utils.key_music_index)!=-1)
                adapter.setStatePlayCurrentSong(shared.get_int_value(Utils.key_music_index), player.isPlaying());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        // Stops the bound player service with the activity and empties the stored list.
        if(serviceBound) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e){
                e.printStackTrace();
            }

            player.stopSelf();
            player = null;

            serviceBound = false;

            shared.storeMusics(new ArrayList<>());
        }
    }

    private void setupBannerAd(){
        // In "tp" mode the two banner views alternate: one resume tries the setup_tp_banner
        // banner, and if its callback reports false the next resume clears the container, shows
        // the other banner and sets the flag back to true.
        if(ad_type.toLowerCase().equalsIgnoreCase("tp")){
            if(flag_banner){
                // The callback's true shows pandora_banner and hides the container; false does the
                // reverse.
                Utils.setup_tp_banner(this, bannerContainer, flag_banner -> {
                    MainActivity.flag_banner = flag_banner;
                    if(flag_banner){
                        pandora_banner.setVisibility(View.VISIBLE);
                        bannerContainer.setVisibility(View.GONE);
                    } else {
                        pandora_banner.setVisibility(View.GONE);
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                try {
                    bannerContainer.removeAllViews();
                } catch (Exception e){
                    e.printStackTrace();
                }
                bannerContainer.setVisibility(View.GONE);
                pandora_banner.setVisibility(View.VISIBLE);
                flag_banner = true;
            }
        } else if(ad_type.toLowerCase().equalsIgnoreCase("t")){
            pandora_banner.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.VISIBLE);
            Utils.setup_t_banner(this, bannerContainer);
        } else if(ad_type.toLowerCase().equalsIgnoreCase("p")){
            bannerContainer.setVisibility(View.GONE);
            pandora_banner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back exits straight away only within five seconds of cancelling the dialog; otherwise
        // the dialog is shown.
        if(isExitEnable){
            exitApp();
        } else {
            showExitDialog();
        }
    }

    private void showExitDialog(){
        ExitDialog dialog = new ExitDialog(this, this::exitApp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Cancelling opens a five second window for exiting with a second back press, after which
        // it closes again.
        dialog.setOnCancelListener(dialog1 -> {
            isExitEnable = true;
            new Handler().postDelayed(() -> isExitEnable = false, 5000);
        });
        dialog.show();
    }

    public void exitApp(){
        // Calls the base back handling directly, skipping the dialog check in onBackPressed, then
        // shows the end splash in "tp" and "p" modes.
        super.onBackPressed();
        if(ad_type.toLowerCase().equalsIgnoreCase("tp") || ad_type.toLowerCase().equalsIgnoreCase("p")){
            Pandora.get().displayEndSplash();
        }
    }
}
