/*
 * Binds BeautyController's room-level hooks to their base variants for a given KSYStreamer. Each
 * override forwards to the matching base method, so initialising, saving the config, switching
 * beauty on or off and switching mirror on or off behave exactly as the base implementation does.
 */
package com.bratetix.beauty;

import android.content.Context;

import com.bratetix.ksy.BeautyController;
import com.ksyun.media.streamer.kit.KSYStreamer;

public class BeautyHelper extends BeautyController {

    //版本标记
    public static final int BEAUTY_VERSION = 0;

    public BeautyHelper(KSYStreamer streamer) {
        super(streamer);
    }

    @Override
    public void initRoomBeauty(Context context) {
        initBaseBeauty(context);
    }

    @Override
    public void saveRoomBeautyConfig(Context context) {
        saveBaseBeautyConfig(context);
    }

    @Override
    public void turnOnBeauty() {
        turnOnBaseBeauty();
    }

    @Override
    public void turnOffBeauty() {
        turnOffBaseBeauty();
    }

    @Override
    public void turnOnMirror() {
        turnOnBaseMirror();
    }

    @Override
    public void turnOffMirror() {
        turnOffBaseMirror();
    }

}
