package com.ksyun.media.diversity.agorastreamer.agora.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.streamer.kit.KSYStreamer;

/**
 * Stand-in for the KSY-Agora kit's KSYAgoraStreamer (KSY's Agora streamer demo kit, not served):
 * a KSYStreamer that also joins an Agora RTC channel for co-hosting. No RTC service is reached,
 * so no other user ever joins; leaving a joined channel reports onSelfLeave on the main thread.
 * Remote video is neither received nor composed, so the screen layout calls only keep their values.
 */
public abstract class KSYAgoraStreamer extends KSYStreamer {
    private final Handler mRtcHandler = new Handler(Looper.getMainLooper());
    private AgoraListener mAgoraListener;
    private String mChannel;
    private boolean mRtcVideoEnabled = true;
    private int mMainScreen;
    private float mSpeakerphoneVolume = 1.0f;
    private boolean mLocalAudioMuted;
    private boolean mRemoteAudioMuted;

    public KSYAgoraStreamer(Context context) {
        super(context);
    }

    /**
     * The Agora app id the channel is joined with.
     */
    public abstract String getAgoraId();

    public void setAgoraListener(AgoraListener listener) {
        mAgoraListener = listener;
    }

    /**
     * The mode is ignored and no channel is joined; the name is only kept so stopRTC can report
     * leaving, whereas the KSY kit joins the Agora channel here.
     */
    public void startRTC(String channel, int mode) {
        mChannel = channel;
    }

    public void stopRTC() {
        if (mChannel == null) {
            return;
        }
        mChannel = null;
        mRtcHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAgoraListener != null) {
                    mAgoraListener.onSelfLeave();
                }
            }
        });
    }

    public void updateRTCConnect() {
        // No connection to refresh: the channel is local to this streamer.
    }

    public void enableRTCVideo(boolean enable) {
        mRtcVideoEnabled = enable;
    }

    public void setRTCMainScreenRect(float x, float y, float width, float height, int mode) {
        // Remote video is not composed, so there is no screen to place.
    }

    public void setRTCSubScreenRect(float x, float y, float width, float height, int mode) {
        // Remote video is not composed, so there is no screen to place.
    }

    public void setRTCMainScreen(int mode) {
        mMainScreen = mode;
    }

    public void setSpeakerphoneVolume(float volume) {
        mSpeakerphoneVolume = volume;
    }

    public void muteLocalAudioStream(boolean mute) {
        mLocalAudioMuted = mute;
    }

    public void muteRemoteAudioStream(boolean mute) {
        mRemoteAudioMuted = mute;
    }

    @Override
    public void release() {
        mChannel = null;
        mRtcHandler.removeCallbacksAndMessages(null);
        super.release();
    }
}
