/*
 * Callbacks for a tapped song with its position, and for play/pause.
 */
package com.syroren.ghamginghadimisoundsgarg.interfaces;

import com.syroren.ghamginghadimisoundsgarg.utils.Music;

public interface ClickMusicListener {
    void onClickMusic(Music music, int position);

    void onClickPlayPause();
}
