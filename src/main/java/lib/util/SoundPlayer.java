/*
 * One shared instance owns a single MediaPlayer that is created lazily, reused for each sound
 * through reset, and freed by release. The synchronized methods keep calls from different threads
 * apart.
 */
package lib.util;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays gift sounds, one at a time.
 */
public class SoundPlayer {

    private static SoundPlayer instance;
    private MediaPlayer player;

    public static synchronized SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    /**
     * Stops what is playing and plays the audio at path at volume (0 to 1).
     */
    public synchronized void play(String path, float volume) throws IOException {
        if (player == null) {
            player = new MediaPlayer();
        } else {
            // reset stops any sound playing and returns the player to idle so that a new source
            // can be set.
            player.reset();
        }
        player.setDataSource(path);
        player.setVolume(volume, volume);
        // prepare is synchronous and throws IOException for a source that can't be read; the
        // player is kept and reset by the next play.
        player.prepare();
        player.start();
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            // Clearing the field makes the next play create a fresh player.
            player = null;
        }
    }
}
