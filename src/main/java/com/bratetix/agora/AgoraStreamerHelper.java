/*
 * Wraps one lazily created KSYAgoraStreamer that both pushes a live stream and joins an RTC
 * channel. getStreamer must run first, because every forwarding call here is skipped while the
 * streamer field is null. joinChannelWithMode and toggleRemoteAudioMute still update muted even
 * then. The anonymous subclass reads agoraId each time getAgoraId is called, so setAgoraId works
 * before or after creation. release tears the streamer down and clears the shared instance, so the
 * next getInstance builds a fresh helper.
 */
package com.bratetix.agora;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.diversity.agorastreamer.agora.kit.KSYAgoraStreamer;
import com.ksyun.media.streamer.kit.KSYStreamer;

public class AgoraStreamerHelper {

    private Context context;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DUAL = 2;
    private KSYAgoraStreamer streamer;

    /**
     * Shared helper; it keeps the Context from its first creation until release sets this back to
     * null.
     */
    private static AgoraStreamerHelper instance;
    private String agoraId;
    /**
     * Remote-audio mute flag; it is flipped by toggleRemoteAudioMute and reset to false on every
     * join.
     */
    public boolean muted = false;

    public AgoraStreamerHelper(Context context) {
        this.context = context;
    }

    /**
     * The context argument is ignored once an instance exists.
     */
    public static AgoraStreamerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AgoraStreamerHelper(context);
        }
        return instance;
    }


    public void setAgoraId(String agoraId) {
        this.agoraId = agoraId;
    }

    /**
     * Stops output and leaves the channel first, then stops capture and preview and clears every
     * listener before streamer.release(). The shared instance is cleared even when no streamer was
     * ever created.
     */
    public void release() {
        if (streamer != null) {
            streamer.stopRecord();
            streamer.stopStream();
            leaveChannel();


            streamer.stopBgm();
            streamer.stopImageCapture();
            streamer.stopCameraPreview();
            streamer.setDisplayPreview((GLSurfaceView) null);

            streamer.setOnInfoListener(null);
            streamer.setOnErrorListener(null);
            streamer.setOnLogEventListener(null);

            // setAgoraListener does nothing once streamer is null, so this must run before the
            // field is cleared below.
            setAgoraListener(null);

            streamer.release();
            streamer = null;
        }
        instance = null;
    }

    /**
     * Creates the streamer on the first call only; later calls return the same object until
     * release.
     */
    public KSYStreamer getStreamer() {
        if (streamer == null) {
            // Overrides getAgoraId to return this helper's current agoraId field rather than a
            // value fixed at construction.
            streamer = new KSYAgoraStreamer(context) {
                @Override
                public String getAgoraId() {
                    return agoraId;
                }
            };
        }
        return streamer;
    }

    public void setAgoraListener(AgoraListener l) {
        if (streamer != null) {
            streamer.setAgoraListener(l);
        }
    }

    public void enableRtcVideo(boolean enable) {
        if (streamer != null) {
            streamer.enableRTCVideo(enable);
        }
    }

    public void setMainScreenRect(float x, float y, float width, float height, int mode) {
        if (streamer != null) {
            streamer.setRTCMainScreenRect(x, y, width, height, mode);
        }
    }

    public void setSubScreenRect(float x, float y, float width, float height, int mode) {
        if (streamer != null) {
            streamer.setRTCSubScreenRect(x, y, width, height, mode);
        }
    }

    public void setMainScreen(int mode) {
        if (streamer != null) {
            streamer.setRTCMainScreen(mode);
        }
    }

    public void refreshRtcConnect() {
        if (streamer != null) {
            streamer.updateRTCConnect();
        }
    }

    public void joinChannel(final String channel) {
        joinChannelWithMode(channel, 0);
    }

    /**
     * The second argument goes to startRTC unchanged, and muted is reset even when no streamer
     * exists.
     */
    public void joinChannelWithMode(final String channel, final int width) {
        if (streamer != null) {
            streamer.startRTC(channel, width);
        }
        muted = false;
    }

    public void leaveChannel() {
        if (streamer != null) {
            streamer.stopRTC();
        }
    }

    public void setSpeakerVolume(float volume) {
        if (streamer != null) {
            streamer.setSpeakerphoneVolume(volume);
        }
    }

    public void muteLocalAudio(boolean mute) {
        if (streamer != null) {
            streamer.muteLocalAudioStream(mute);
        }
    }

    /**
     * Flips the flag before applying it, so without a streamer the state still changes: muted goes
     * from false to true with nothing sent, and a later toggle with a streamer sends false.
     */
    public void toggleRemoteAudioMute() {
        muted = !muted;
        if (streamer != null) {
            streamer.muteRemoteAudioStream(muted);
        }
    }
}
