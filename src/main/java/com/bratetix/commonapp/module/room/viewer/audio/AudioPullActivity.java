package com.bratetix.commonapp.module.room.viewer.audio;

import android.content.Context;
import android.content.Intent;

import com.bratetix.commonapp.module.room.viewer.normal.FullScreenPullActivity;

/**
 * 语音直播间观看页，与普通直播间同样进房。
 */
public class AudioPullActivity extends FullScreenPullActivity {

    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, AudioPullActivity.class);
        } else {
            intent.setClass(context, AudioPullActivity.class);
        }
        context.startActivity(intent);
    }
}
