/*
 * Butter Knife binding for MainActivity that fills its twelve annotated view fields from the
 * layout and sets them back to null on unbind. The one-argument constructor searches the window's
 * decor view, while the other takes any root view. Each lookup is a required one, so a missing
 * view or one of another type fails here at binding time rather than later in the activity.
 */
package com.syroren.ghamginghadimisoundsgarg.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syroren.ghamginghadimisoundsgarg.R;
import com.google.android.material.appbar.AppBarLayout;
import com.prirovio.Banner.ad;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind and is null afterwards, which is how a second unbind is
     * detected.
     */
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each field is looked up by its layout id and cast to its declared type, so a layout without
     * one of these ids cannot be bound.
     */
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
        target.layout_img_header = Utils.findRequiredViewAsType(source, R.id.layout_img_header, "field 'layout_img_header'", RelativeLayout.class);
        target.img_cover_main = Utils.findRequiredViewAsType(source, R.id.img_cover_main, "field 'img_cover_main'", ImageView.class);
        target.toolbar_main = Utils.findRequiredViewAsType(source, R.id.toolbar_main, "field 'toolbar_main'", Toolbar.class);
        target.layout_ad = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'layout_ad'", LinearLayout.class);
        target.layout_menu = Utils.findRequiredViewAsType(source, R.id.layout_menu, "field 'layout_menu'", LinearLayout.class);
        target.img_menu = Utils.findRequiredViewAsType(source, R.id.img_menu, "field 'img_menu'", ImageView.class);
        target.nestedScroll = Utils.findRequiredViewAsType(source, R.id.nestedScroll, "field 'nestedScroll'", NestedScrollView.class);
        target.recyler_musics = Utils.findRequiredViewAsType(source, R.id.recycler_musics, "field 'recyler_musics'", RecyclerView.class);
        target.txt_empty = Utils.findRequiredViewAsType(source, R.id.txt_empty_main, "field 'txt_empty'", TextView.class);
        target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.standardBanner, "field 'bannerContainer'", RelativeLayout.class);
        target.pandora_banner = Utils.findRequiredViewAsType(source, R.id.pandora_banner, "field 'pandora_banner'", ad.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second call throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped first, then every view field, so the activity no longer holds
        // the views.
        this.target = null;

        target.appbar = null;
        target.layout_img_header = null;
        target.img_cover_main = null;
        target.toolbar_main = null;
        target.layout_ad = null;
        target.layout_menu = null;
        target.img_menu = null;
        target.nestedScroll = null;
        target.recyler_musics = null;
        target.txt_empty = null;
        target.bannerContainer = null;
        target.pandora_banner = null;
    }
}
