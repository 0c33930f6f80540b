package com.ksyun.media.player;

/**
 * Stand-in for KSY player's IMediaPlayer (libksyplayer, not served): the player a listener is
 * told about. KSYTextureView is the one player of the stand-in.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    int getVideoWidth();

    int getVideoHeight();

    long getDuration();

    long getCurrentPosition();
}
