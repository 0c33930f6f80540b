package com.ksyun.media.diversity.agorastreamer.agora;

/**
 * Stand-in for the KSY-Agora kit's AgoraListener (KSY's Agora streamer demo kit, not served):
 * who joins and leaves the RTC channel of a KSYAgoraStreamer.
 */
public interface AgoraListener {
    void onUserJoin(String id);

    void onUserLeave(String id);

    void onSelfLeave();
}
