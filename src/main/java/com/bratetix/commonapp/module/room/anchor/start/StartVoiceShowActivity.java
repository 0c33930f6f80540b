package com.bratetix.commonapp.module.room.anchor.start;

import android.content.Intent;

/**
 * 语音开播页：与开播页相同（认证检查、标题），进入推流页，推流页以 AnchorActivity.startVoiceShow() 开播（room_type=voice）。
 */
public class StartVoiceShowActivity extends StartShowActivity {

    @Override
    protected Intent pushIntent() {
        Intent intent = super.pushIntent();
        intent.putExtra("ROOMTYPE", "voice");
        return intent;
    }
}
