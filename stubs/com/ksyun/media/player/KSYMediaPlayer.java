package com.ksyun.media.player;

/**
 * Stand-in for KSY player's KSYMediaPlayer (libksyplayer, not served). The project uses only its
 * decode modes; the playing is done by the KSYTextureView stand-in.
 */
public class KSYMediaPlayer {

    public enum KSYDecodeMode {
        KSY_DECODE_MODE_SOFTWARE,
        KSY_DECODE_MODE_HARDWARE
    }
}
