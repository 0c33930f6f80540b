package lib.util;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * 播放聊天语音，新的一条会停掉上一条。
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
     * 播放 path 处的语音文件，放完释放播放器；文件读不了时只记日志。
     */
    public synchronized void play(String path) {
        if (player != null) {
            player.release();
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                synchronized (VoicePlayer.this) {
                    mp.release();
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
            mp.release();
            player = null;
        }
    }
}
