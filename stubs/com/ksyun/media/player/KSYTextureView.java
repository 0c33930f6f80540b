package com.ksyun.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Stand-in for KSY player's KSYTextureView (libksyplayer, not served): a video view that plays
 * nothing. It prepares a local file, a content or android.resource uri, or an http(s) address
 * (the address must answer below 400 within the prepare timeout), reads the duration and size the
 * device's MediaMetadataRetriever finds in it, and reports prepared on the main thread. While
 * started, the position follows the clock; no frame is drawn and no sound is made. A source that
 * can't be prepared is only logged, and prepared is not reported.
 */
public class KSYTextureView extends FrameLayout implements IMediaPlayer {
    private static final String TAG = "KSYTextureView";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPreparedListener;

    // the source: a file path or http(s) address, or a uri opened through a context
    private String path;
    private Uri uri;
    private Context uriContext;
    // bumped by reset: a prepare still running for an earlier source is dropped
    private int generation;

    private volatile boolean prepared;
    private volatile boolean playing;
    private volatile boolean looping;
    private volatile long duration;
    private int videoWidth;
    private int videoHeight;
    // position when playback last started, paused or seeked, and the clock at that moment
    private volatile long basePosition;
    private volatile long baseTime;

    private int prepareTimeout = 10;
    private int readTimeout = 30;
    private float leftVolume = 1.0f;
    private float rightVolume = 1.0f;
    private int videoScalingMode;
    private KSYMediaPlayer.KSYDecodeMode decodeMode = KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE;

    public KSYTextureView(Context context) {
        super(context);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KSYTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /**
     * A file path, which must exist, or an http(s) address, which is checked when preparing.
     */
    public void setDataSource(String path) throws IOException {
        checkNoSource();
        if (!isHttp(path) && !new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        this.path = path;
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        checkNoSource();
        context.getContentResolver().openInputStream(uri).close();
        this.uriContext = context;
        this.uri = uri;
    }

    /**
     * Seconds allowed to reach an http source, and to wait for its answer.
     */
    public void setTimeout(int prepareTimeout, int readTimeout) {
        this.prepareTimeout = prepareTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * The mode is only stored: nothing is decoded, so software and hardware modes behave alike
     * here, whereas KSY picks its decoder by this mode.
     */
    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode decodeMode) {
        this.decodeMode = decodeMode;
    }

    /**
     * The scaling mode and the volumes below are only stored and never read, so neither has any
     * effect in this stub.
     */
    public void setVideoScalingMode(int mode) {
        videoScalingMode = mode;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    public void prepareAsync() {
        if (path == null && uri == null) {
            throw new IllegalStateException("prepareAsync without a data source");
        }
        final int preparing = generation;
        final String path = this.path;
        if (uri == null && isHttp(path)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    postPrepared(preparing, answers(path) ? readMetadata(path, null, null) : null);
                }
            }, TAG).start();
        } else {
            // A local or uri source is read on the calling thread, so this call blocks until the
            // retriever is done and only the prepared report is deferred to the main thread,
            // whereas KSY prepares in the background.
            postPrepared(preparing, readMetadata(path, uriContext, uri));
        }
    }

    public void start() {
        if (prepared && !playing) {
            baseTime = SystemClock.uptimeMillis();
            playing = true;
        }
    }

    public void pause() {
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
        }
    }

    /**
     * Stopped, the source must be prepared again before it plays.
     */
    public void stop() {
        playing = false;
        prepared = false;
        basePosition = 0;
    }

    public void reset() {
        stop();
        generation++;
        path = null;
        uri = null;
        uriContext = null;
        duration = 0;
        videoWidth = 0;
        videoHeight = 0;
    }

    public void release() {
        reset();
        onPreparedListener = null;
    }

    public void setLooping(boolean looping) {
        basePosition = getCurrentPosition();
        baseTime = SystemClock.uptimeMillis();
        this.looping = looping;
    }

    public void seekTo(long position) {
        if (prepared) {
            basePosition = Math.max(0, duration > 0 ? Math.min(position, duration) : position);
            baseTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * False once a clip that does not loop has reached its end.
     */
    public boolean isPlaying() {
        return playing && (looping || duration <= 0 || elapsedPosition() < duration);
    }

    @Override
    public long getCurrentPosition() {
        if (!prepared) {
            return 0;
        }
        long position = elapsedPosition();
        if (duration <= 0) {
            return position;
        }
        return looping ? position % duration : Math.min(position, duration);
    }

    @Override
    public long getDuration() {
        return prepared ? duration : 0;
    }

    /**
     * Nothing is streamed, so a prepared source counts as fully buffered.
     */
    public int getBufferPercentage() {
        return prepared ? 100 : 0;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    private long elapsedPosition() {
        return basePosition + (playing ? SystemClock.uptimeMillis() - baseTime : 0);
    }

    private void checkNoSource() {
        if (path != null || uri != null) {
            throw new IllegalStateException("data source already set");
        }
    }

    private static boolean isHttp(String path) {
        return path.startsWith("http://") || path.startsWith("https://");
    }

    private boolean answers(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(prepareTimeout * 1000);
            connection.setReadTimeout(readTimeout * 1000);
            int code = connection.getResponseCode();
            if (code >= 400) {
                Log.w(TAG, url + " answered " + code);
            }
            return code < 400;
        } catch (IOException e) {
            Log.w(TAG, url + ": " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Duration (ms), width and height, 0 where the retriever finds none; null when the device
     * can't read the source as media.
     */
    private static long[] readMetadata(String path, Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (uri != null) {
                retriever.setDataSource(context, uri);
            } else if (isHttp(path)) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            return new long[]{
                    number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)),
                    number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))};
        } catch (RuntimeException e) {
            Log.w(TAG, "can't read " + (uri != null ? uri : path) + ": " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
            }
        }
    }

    private static long number(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }

    private void postPrepared(final int preparing, final long[] metadata) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (preparing != generation || metadata == null) {
                    return;
                }
                duration = metadata[0];
                videoWidth = (int) metadata[1];
                videoHeight = (int) metadata[2];
                basePosition = 0;
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(KSYTextureView.this);
                }
            }
        });
    }
}
