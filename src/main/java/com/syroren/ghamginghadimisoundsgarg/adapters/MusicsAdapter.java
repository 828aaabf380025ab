/*
 * Feeds a RecyclerView from a list of Music, where a null entry stands for a loading row at that
 * position. Each bound music holder is recorded in maps by its position. setCurrentSong,
 * setStatePlayCurrentSong and change_ui_of_current_music use that map to restyle visible rows
 * directly, without a rebind. Rows that scroll back in get their style again from currentSong and
 * MainActivity state when they are bound. Taps go to ClickMusicListener: a tap on another row asks
 * to play it, and a tap on the play/pause area of the current row flips its icon and reports
 * play/pause.
 */
package com.syroren.ghamginghadimisoundsgarg.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syroren.ghamginghadimisoundsgarg.R;
import com.syroren.ghamginghadimisoundsgarg.activities.MainActivity;
import com.syroren.ghamginghadimisoundsgarg.interfaces.ClickMusicListener;
import com.syroren.ghamginghadimisoundsgarg.utils.Music;
import com.syroren.ghamginghadimisoundsgarg.utils.ScreenDimens;
import com.syroren.ghamginghadimisoundsgarg.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class MusicsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type of a real music row; loading_view_type marks null entries.
     */
    private static int item_view_type = 1;

    private static int loading_view_type = 2;

    private ArrayList<Music> musics;

    private Context context;

    /**
     * Maps a position to the holder now showing it. Only music-row holders are stored, and
     * onBindViewHolder keeps each holder under a single key.
     */
    private HashMap<Integer, ItemMusicHolder> maps = new HashMap<>();

    private ClickMusicListener listener;

    private ScreenDimens dimens;

    public MusicsAdapter(Context context, ArrayList<Music> musics, ClickMusicListener _listener) {
        this.context = context;
        this.musics = musics;
        this.listener = _listener;
        // The Context must be an Activity, otherwise this cast throws ClassCastException.
        this.dimens = ScreenDimens.getInstance((Activity) context);
    }

    @Override
    public int getItemViewType(int position) {
        return musics.get(position) != null ? item_view_type : loading_view_type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //If the view type matches "item_view_type" we return an ItemMusicHolder with the layout_music_item layout, else an "ItemLoading" with the layout_loading_item layout
        if (viewType == item_view_type) {
            return new ItemMusicHolder(LayoutInflater.from(context).inflate(R.layout.layout_music_item, parent, false));
        } else {
            return new ItemLoading(LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemMusicHolder) {
            ItemMusicHolder mHolder = (ItemMusicHolder) holder;
            // Holders are recycled, so the entry of the position this holder showed before is
            // dropped, and no entry points to a holder now showing another position.
            maps.values().remove(mHolder);
            maps.put(position,mHolder);
            Music mc = musics.get(position);
            mHolder.txt_artist.setText(mc.getArtist());
            mHolder.txt_name.setText(mc.getMusic());
            // The path cuts the last four characters from the file name and appends ".mp3", so
            // "song.ogg" becomes musicsFilePath + "song.mp3". File names shorter than four
            // characters throw here.
            mHolder.txt_duration.setText(Utils.get_duration_music(Utils.musicsFilePath+mc.getFile().substring(0,mc.getFile().length()-4)+".mp3".replace("\n","").replace("\r",""), context));
            // The current row shows a play or pause icon that matches the player, with a style
            // chosen by MainActivity.isExpand. Every other row is reset to the note icon with no
            // shadows and a transparent background, because a recycled holder may still carry the
            // styling of an earlier current row.
            if (currentSong == position){
                mHolder.img_pause_music.setVisibility(View.VISIBLE);
                mHolder.img_note_music.setVisibility(View.GONE);
                mHolder.img_pause_music.setImageResource(MainActivity.player != null && MainActivity.player.isPlaying() ? R.drawable.pause_btn : R.drawable.play_btn);
                if (MainActivity.isExpand){
                    mHolder.img_shadow_top.setVisibility(View.GONE);
                    mHolder.img_shadow_bottom.setVisibility(View.GONE);
                    mHolder.layout_music.setBackgroundColor(ContextCompat.getColor(context,R.color.selected_item_color));
                }else {
                    mHolder.img_shadow_top.setVisibility(View.VISIBLE);
                    mHolder.img_shadow_bottom.setVisibility(View.VISIBLE);
                    mHolder.layout_music.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimaryDark));
                }
            }else {
                mHolder.img_pause_music.setVisibility(View.GONE);
                mHolder.img_note_music.setVisibility(View.VISIBLE);
                mHolder.img_shadow_top.setVisibility(View.GONE);
                mHolder.img_shadow_bottom.setVisibility(View.GONE);
                mHolder.layout_music.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return musics == null ? 0 : musics.size();
    }

    public class ItemLoading extends RecyclerView.ViewHolder {
        public ItemLoading(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class ItemMusicHolder extends RecyclerView.ViewHolder {

        private LinearLayout layout_music;

        private TextView txt_duration;

        private TextView txt_artist;

        private TextView txt_name;

        private RelativeLayout layout_img_pause_note;

        private ImageView img_pause_music;

        private ImageView img_note_music;

        private ImageView img_shadow_top;

        private ImageView img_shadow_bottom;

        public ItemMusicHolder(@NonNull View itemView) {
            super(itemView);
            this.layout_music = itemView.findViewById(R.id.layout_music_item);
            this.txt_duration = itemView.findViewById(R.id.txt_duration_music_item);
            this.txt_artist = itemView.findViewById(R.id.txt_artist_music_item);
            this.txt_name = itemView.findViewById(R.id.txt_name_music_item);
            this.layout_img_pause_note = itemView.findViewById(R.id.layout_img_pause_note_music_item);
            this.img_pause_music = itemView.findViewById(R.id.img_pause_music_item);
            this.img_note_music = itemView.findViewById(R.id.img_note_music_item);
            this.img_shadow_top = itemView.findViewById(R.id.img_shadow_top_music_item);
            this.img_shadow_bottom = itemView.findViewById(R.id.img_shadow_bottom_music_item);

            // Top and bottom padding come from ScreenDimens, so row height follows the screen
            // height.
            layout_music.setPadding(0,dimens.getPercentHeight(2),0,
                    dimens.getPercentHeight(2));

            layout_img_pause_note.setOnClickListener(v -> {
                // The position is unknown (-1) while the list updates, and then the tap is let go.
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                    // On a row that is not current, the play/pause area acts like a tap on the
                    // row. On the current row, the icon is first set to the opposite of the
                    // player's present state, and then the listener toggles playback.
                    // MainActivity.player must be non-null in that branch.
                    if (currentSong != getAdapterPosition()){
                        listener.onClickMusic(musics.get(getAdapterPosition()),getAdapterPosition());
                    }else {
                        if (currentSong == getAdapterPosition()){
                            if (listener != null){
                                setStatePlayCurrentSong(getAdapterPosition(),!MainActivity.player.isPlaying());
                                listener.onClickPlayPause();
                            }
                        }
                    }
                }
            });

            // A tap on the row reports onClickMusic even when this row is already the current
            // song.
            itemView.setOnClickListener(v -> {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                    listener.onClickMusic(musics.get(getAdapterPosition()),getAdapterPosition());
                }
            });
        }
    }

    /**
     * Position of the playing row, or -1 for none. setCurrentSong reads it as the previous
     * position and does not change it, so callers assign the new position after that call.
     */
    public int currentSong = -1;

    /**
     * Highlights the row at position and clears the highlight from the row at currentSong. It only
     * reaches rows present in maps; other rows are styled when they are bound. If position equals
     * currentSong, the second step undoes the first.
     */
    public void setCurrentSong(int position){
        ItemMusicHolder mHolder = maps.get(position);
        if (mHolder != null) {
            mHolder.img_pause_music.setVisibility(View.VISIBLE);
            mHolder.img_note_music.setVisibility(View.GONE);
            mHolder.layout_music.setBackgroundColor(ContextCompat.getColor(context,R.color.selected_item_color));
        }
        if (currentSong != -1) {
            ItemMusicHolder mHolder2 = maps.get(currentSong);
            if (mHolder2 != null){
                mHolder2.img_pause_music.setVisibility(View.GONE);
                mHolder2.img_note_music.setVisibility(View.VISIBLE);
                mHolder2.layout_music.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
            }
        }
    }

    /**
     * Sets the play or pause icon on the row at position. Position -1 and rows that are not bound
     * are ignored, and those rows take their icon from the player state at bind time.
     */
    public void setStatePlayCurrentSong(int position, boolean isPlay){
        if (position != -1){
            ItemMusicHolder mHolder = maps.get(position);
            if (mHolder != null) {
                if (isPlay){
                    mHolder.img_pause_music.setImageResource(R.drawable.pause_btn);
                }else {
                    mHolder.img_pause_music.setImageResource(R.drawable.play_btn);
                }
            }
        }
    }

    /**
     * In expanded state the row gets a flat highlight without shadows. In collapsed state it shows
     * both shadows on the dark background. The earlier current row is reset only when it differs
     * from position, which keeps the style just applied.
     */
    public void change_ui_of_current_music (boolean isExpand, int position){
        ItemMusicHolder mHolder = maps.get(position);
        if (mHolder != null) {
            if (isExpand){
                mHolder.img_shadow_top.setVisibility(View.GONE);
                mHolder.img_shadow_bottom.setVisibility(View.GONE);
                mHolder.layout_music.setBackgroundColor(ContextCompat.getColor(context,R.color.selected_item_color));
            }else {
                mHolder.img_shadow_top.setVisibility(View.VISIBLE);
                mHolder.img_shadow_bottom.setVisibility(View.VISIBLE);
                mHolder.layout_music.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimaryDark));
            }
        }
        if (currentSong != -1 && currentSong != position) {
            ItemMusicHolder mHolder2 = maps.get(currentSong);
            if (mHolder2 != null){
                mHolder2.img_shadow_top.setVisibility(View.GONE);
                mHolder2.img_shadow_bottom.setVisibility(View.GONE);
                mHolder2.layout_music.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
            }
        }
    }
}
