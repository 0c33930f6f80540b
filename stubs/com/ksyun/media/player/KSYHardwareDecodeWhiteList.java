package com.ksyun.media.player;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Stand-in for KSY player's KSYHardwareDecodeWhiteList (libksyplayer, not served). KSY fetches
 * its list of devices that decode well in hardware from its server; the stand-in answers from the
 * device's own decoders, which are known at once, so its status is always "ready" (12).
 */
public class KSYHardwareDecodeWhiteList {
    private static final int STATUS_READY = 12;
    private static KSYHardwareDecodeWhiteList instance;

    public static synchronized KSYHardwareDecodeWhiteList getInstance() {
        if (instance == null) {
            instance = new KSYHardwareDecodeWhiteList();
        }
        return instance;
    }

    public int getCurrentStatus() {
        return STATUS_READY;
    }

    public boolean supportHardwareDecodeH264() {
        return hasDecoder("video/avc");
    }

    public boolean supportHardwareDecodeH265() {
        return hasDecoder("video/hevc");
    }

    private boolean hasDecoder(String mimeType) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return true;
                }
            }
        }
        return false;
    }
}
