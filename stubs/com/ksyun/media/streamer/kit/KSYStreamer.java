package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ksyun.media.streamer.filter.audio.AudioFilterMgt;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for KSY's KSYStreamer (libksylive, not served): a camera streamer that captures, encodes
 * and sends nothing. It keeps the settings it is given and reports to its listeners, on the main
 * thread, what a streamer reports: camera ready when the preview starts, stream opened when
 * streaming starts with an rtmp:// address (connect failed without one), and file opened when a
 * local recording starts (publish failed when the file can't be created). A recording ends as a
 * small valid MP4 that holds its length and no frames.
 */
public class KSYStreamer {
    // onInfo codes
    protected static final int INFO_OPEN_STREAM_SUCCESS = 0;
    protected static final int INFO_OPEN_FILE_SUCCESS = 1;
    protected static final int INFO_CAMERA_INIT_DONE = 1000;
    // onError codes
    protected static final int ERROR_CONNECT_FAILED = -1006;
    protected static final int ERROR_PUBLISH_FAILED = -1010;

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    public interface OnLogEventListener {
        void onLogEvent(StringBuilder log);
    }

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final GLRender mGLRender = new GLRender();
    private final ImgTexFilterMgt mImgTexFilterMgt = new ImgTexFilterMgt();
    private final AudioFilterMgt mAudioFilterMgt = new AudioFilterMgt();
    private final AudioFilterMgt mBGMAudioFilterMgt = new AudioFilterMgt();

    private OnInfoListener mOnInfoListener;
    private OnErrorListener mOnErrorListener;
    private OnLogEventListener mOnLogEventListener;

    private GLSurfaceView mDisplayPreview;
    private String mUrl;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mTargetWidth;
    private int mTargetHeight;
    private float mPreviewFps;
    private float mTargetFps;
    private int mVideoKBitrateInit;
    private int mVideoKBitrateMax;
    private int mVideoKBitrateMin;
    private int mAudioSampleRate;
    private int mAudioKBitrate;
    private int mEncodeMethod;
    private int mRotateDegrees;
    private float mIFrameInterval;
    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean mFrontCameraMirror;
    private boolean mMuteAudio;
    private boolean mEnableRepeatLastFrame;
    private boolean mTorchOn;

    private boolean mPreviewing;
    private boolean mStreaming;
    private String mRecordPath;
    private long mRecordStart;

    public KSYStreamer(Context context) {
        mContext = context;
    }

    /**
     * The view is only held until release; nothing is drawn into it here, whereas KSY renders the
     * camera preview into it.
     */
    public void setDisplayPreview(GLSurfaceView view) {
        mDisplayPreview = view;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * This and the settings below, up to setEnableRepeatLastFrame, are only stored and never read
     * back, except the camera facing; KSY applies them to capture and encoding.
     */
    public void setPreviewResolution(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    public void setTargetResolution(int width, int height) {
        mTargetWidth = width;
        mTargetHeight = height;
    }

    public void setPreviewFps(float fps) {
        mPreviewFps = fps;
    }

    public void setTargetFps(float fps) {
        mTargetFps = fps;
    }

    public void setVideoKBitrate(int initVideoKBitrate, int maxVideoKBitrate, int minVideoKBitrate) {
        mVideoKBitrateInit = initVideoKBitrate;
        mVideoKBitrateMax = maxVideoKBitrate;
        mVideoKBitrateMin = minVideoKBitrate;
    }

    public void setAudioSampleRate(int sampleRate) {
        mAudioSampleRate = sampleRate;
    }

    public void setAudioKBitrate(int kBitrate) {
        mAudioKBitrate = kBitrate;
    }

    public void setEncodeMethod(int encodeMethod) {
        mEncodeMethod = encodeMethod;
    }

    public void setRotateDegrees(int degrees) {
        mRotateDegrees = degrees;
    }

    public void setIFrameInterval(float seconds) {
        mIFrameInterval = seconds;
    }

    public void setCameraFacing(int facing) {
        mCameraFacing = facing;
    }

    public void setFrontCameraMirror(boolean mirror) {
        mFrontCameraMirror = mirror;
    }

    public void setMuteAudio(boolean mute) {
        mMuteAudio = mute;
    }

    public void setEnableRepeatLastFrame(boolean enable) {
        mEnableRepeatLastFrame = enable;
    }

    public GLRender getGLRender() {
        return mGLRender;
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return mImgTexFilterMgt;
    }

    public AudioFilterMgt getAudioFilterMgt() {
        return mAudioFilterMgt;
    }

    public AudioFilterMgt getBGMAudioFilterMgt() {
        return mBGMAudioFilterMgt;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnLogEventListener(OnLogEventListener listener) {
        mOnLogEventListener = listener;
    }

    /**
     * No camera is opened, so camera ready is reported even on a device without a camera or
     * without the camera permission, which opening a real camera needs.
     */
    public void startCameraPreview() {
        if (!mPreviewing) {
            mPreviewing = true;
            postInfo(INFO_CAMERA_INIT_DONE, 0, 0);
        }
    }

    public void stopCameraPreview() {
        mPreviewing = false;
        mTorchOn = false;
    }

    public void onResume() {
        // Nothing is drawn, so there is no GL view to resume.
    }

    public void onPause() {
        // Nothing is drawn, so there is no GL view to pause.
    }

    public boolean isFrontCamera() {
        return mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public void switchCamera() {
        mCameraFacing = isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK
                : Camera.CameraInfo.CAMERA_FACING_FRONT;
        mTorchOn = false;
    }

    /**
     * Only the back camera has a torch; returns whether the torch could be switched.
     */
    public boolean toggleTorch(boolean open) {
        if (isFrontCamera()) {
            return false;
        }
        mTorchOn = open;
        return true;
    }

    /**
     * Opens the stream to the address set with setUrl; only rtmp:// addresses can be streamed to.
     */
    public boolean startStream() {
        if (mStreaming) {
            return false;
        }
        if (mUrl == null || !mUrl.startsWith("rtmp://") || mUrl.length() == "rtmp://".length()) {
            postError(ERROR_CONNECT_FAILED, 0, 0);
            return false;
        }
        mStreaming = true;
        postInfo(INFO_OPEN_STREAM_SUCCESS, 0, 0);
        return true;
    }

    public boolean stopStream() {
        boolean wasStreaming = mStreaming;
        mStreaming = false;
        return wasStreaming;
    }

    /**
     * Records to a local file instead of streaming; the file is created and receives no frames.
     */
    public boolean startRecord(String path) {
        if (mRecordPath != null) {
            return false;
        }
        try {
            new FileOutputStream(path).close();
        } catch (IOException e) {
            postError(ERROR_PUBLISH_FAILED, 0, 0);
            return false;
        }
        mRecordPath = path;
        mRecordStart = SystemClock.uptimeMillis();
        postInfo(INFO_OPEN_FILE_SUCCESS, 0, 0);
        return true;
    }

    public void stopRecord() {
        if (mRecordPath != null) {
            writeMp4(mRecordPath, SystemClock.uptimeMillis() - mRecordStart);
        }
        mRecordPath = null;
    }

    /**
     * The file type box, then a movie box holding only its header: timescale 1000, so the
     * duration is in ms. A file that can't be opened stays as startRecord left it.
     */
    private static void writeMp4(String path, long durationMs) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            out.writeInt(28);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isomiso2mp41");
            out.writeInt(116);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0); // version and flags
            out.writeInt(0); // creation time
            out.writeInt(0); // modification time
            out.writeInt(1000);
            out.writeInt((int) durationMs);
            out.writeInt(0x10000); // rate 1.0
            out.writeShort(0x100); // volume 1.0
            out.write(new byte[10]);
            for (int m : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
                out.writeInt(m);
            }
            out.write(new byte[24]);
            out.writeInt(1); // next track id
        } catch (IOException e) {
        }
    }

    public void stopBgm() {
        // No background music is ever played.
    }

    public void stopImageCapture() {
        // No still image is ever captured.
    }

    public void release() {
        stopRecord();
        stopStream();
        stopCameraPreview();
        mMainHandler.removeCallbacksAndMessages(null);
        mDisplayPreview = null;
    }

    protected void postInfo(final int what, final int msg1, final int msg2) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(what, msg1, msg2);
                }
            }
        });
    }

    protected void postError(final int what, final int msg1, final int msg2) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(what, msg1, msg2);
                }
            }
        });
    }
}
