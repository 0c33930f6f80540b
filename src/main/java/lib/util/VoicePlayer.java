/*
 * One shared instance keeps at most one MediaPlayer for the voice now playing. play replaces it
 * with a fresh player, and that player's completion listener frees it again. Both play and the
 * listener lock the instance, so the player field only changes under that lock.
 */
package lib.util;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays chat voice messages; a new one stops the last.
 */
public class VoicePlayer {

    private static VoicePlayer instance;
    private MediaPlayer player;

    public static synchronized VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    /**
     * Plays the voice file at path and releases the player when done; a file that can't be read is only logged.
     */
    public synchronized void play(String path) {
        if (player != null) {
            // The earlier player is released at once, which cuts off a voice that is still
            // playing.
            player.release();
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                // The listener runs later, outside play, so it takes the same lock before touching
                // player.
                synchronized (VoicePlayer.this) {
                    mp.release();
                    // A newer play may already have replaced player, so the field is cleared only
                    // while it still points to this finished one.
                    if (player == mp) {
                        player = null;
                    }
                }
            }
        });
        try {
            mp.setDataSource(path);
            mp.prepare();
            mp.start();
        } catch (IOException e) {
            Log.d("VoicePlayer", "play fail: " + path + " " + e);
            // For an unreadable path the new player is freed here and the field cleared, so no
            // player stays held.
            mp.release();
            player = null;
        }
    }
}
