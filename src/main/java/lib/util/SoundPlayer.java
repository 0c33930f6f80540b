package lib.util;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 播放礼物音效，同一时刻只放一个。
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
     * 停掉正在放的，以 volume（0 到 1）播放 path 处的音频。
     */
    public synchronized void play(String path, float volume) throws IOException {
        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }
        player.setDataSource(path);
        player.setVolume(volume, volume);
        player.prepare();
        player.start();
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
