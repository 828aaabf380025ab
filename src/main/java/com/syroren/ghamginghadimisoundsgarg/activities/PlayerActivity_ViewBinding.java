/*
 * Fills each annotated view field of PlayerActivity by looking its id up under a root view and
 * casting the view to the field's type, and sets those fields back to null on unbind. The
 * one-argument constructor passes the activity's window decor view as the root to the two-argument
 * one, which does the lookups. Unbind may run only once per binding object.
 */
package com.syroren.ghamginghadimisoundsgarg.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syroren.ghamginghadimisoundsgarg.R;
import com.prirovio.Banner.ad;

/**
 * Implements Unbinder; its unbind is the only way this object releases the activity's views.
 */
public class PlayerActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from binding until unbind; null here means the bindings are already
   * cleared.
   */
  private PlayerActivity target;

  public PlayerActivity_ViewBinding(PlayerActivity target) {
    // Searching from the window's decor view reaches every view of the content layout, which must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
    // Each lookup throws an exception naming the field when the id is missing from source or the
    // view has a different type. A layout change that drops or retypes one of these views
    // therefore fails at bind time rather than later as a null field.
    this.target = target;

    target.layout_top = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'layout_top'", LinearLayout.class);
    target.layout_bottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layout_bottom'", LinearLayout.class);
    target.bg_player = Utils.findRequiredViewAsType(source, R.id.bg_player, "field 'bg_player'", ImageView.class);
    target.img_fave = Utils.findRequiredViewAsType(source, R.id.img_fave_player, "field 'img_fave'", ImageView.class);
    target.txt_title = Utils.findRequiredViewAsType(source, R.id.txt_title_player, "field 'txt_title'", TextView.class);
    target.layout_back = Utils.findRequiredViewAsType(source, R.id.layout_back_player, "field 'layout_back'", LinearLayout.class);
    target.img_cover = Utils.findRequiredViewAsType(source, R.id.img_cover_music_player, "field 'img_cover'", ImageView.class);
    target.layout_ad = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layout_ad'", LinearLayout.class);
    target.layout_shuffle = Utils.findRequiredViewAsType(source, R.id.layout_shuffle, "field 'layout_shuffle'", LinearLayout.class);
    target.layout_prev = Utils.findRequiredViewAsType(source, R.id.layout_prev, "field 'layout_prev'", LinearLayout.class);
    target.layout_play_pause = Utils.findRequiredViewAsType(source, R.id.layout_play_pause, "field 'layout_play_pause'", LinearLayout.class);
    target.img_play_pause = Utils.findRequiredViewAsType(source, R.id.img_play_pause, "field 'img_play_pause'", ImageView.class);
    target.layout_next = Utils.findRequiredViewAsType(source, R.id.layout_next, "field 'layout_next'", LinearLayout.class);
    target.layout_repeat = Utils.findRequiredViewAsType(source, R.id.layout_repeat, "field 'layout_repeat'", LinearLayout.class);
    target.img_repeat = Utils.findRequiredViewAsType(source, R.id.img_repeat, "field 'img_repeat'", ImageView.class);
    target.img_shuffle = Utils.findRequiredViewAsType(source, R.id.img_shuffle, "field 'img_shuffle'", ImageView.class);
    target.txt_current_time_music = Utils.findRequiredViewAsType(source, R.id.txt_current_time_music, "field 'txt_current_time_music'", TextView.class);
    target.txt_time_music = Utils.findRequiredViewAsType(source, R.id.txt_time_music, "field 'txt_time_music'", TextView.class);
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.standardBanner, "field 'bannerContainer'", RelativeLayout.class);
    // The banner field is typed to the ad library's view class, so the view with this id in the
    // layout must be of that class.
    target.pandora_banner = Utils.findRequiredViewAsType(source, R.id.pandora_banner, "field 'pandora_banner'", ad.class);
    target.layout_of_frame = Utils.findRequiredViewAsType(source, R.id.layout_of_frame, "field 'layout_of_frame'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // this.target is cleared before the fields, so a second call sees null and throws. Afterwards
    // every bound field of the activity is null, and any later use of them fails.
    PlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_top = null;
    target.layout_bottom = null;
    target.bg_player = null;
    target.img_fave = null;
    target.txt_title = null;
    target.layout_back = null;
    target.img_cover = null;
    target.layout_ad = null;
    target.layout_shuffle = null;
    target.layout_prev = null;
    target.layout_play_pause = null;
    target.img_play_pause = null;
    target.layout_next = null;
    target.layout_repeat = null;
    target.img_repeat = null;
    target.img_shuffle = null;
    target.txt_current_time_music = null;
    target.txt_time_music = null;
    target.seekbar = null;
    target.bannerContainer = null;
    target.pandora_banner = null;
    target.layout_of_frame = null;
  }
}
