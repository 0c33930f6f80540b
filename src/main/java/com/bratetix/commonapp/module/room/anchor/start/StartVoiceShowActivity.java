/*
 * Reuses the whole start flow and only adds a ROOMTYPE extra of "voice" to the intent its parent
 * builds.
 */
package com.bratetix.commonapp.module.room.anchor.start;

import android.content.Intent;

/**
 * Start screen of a voice show: as the start screen (verification check, title), then the push screen, which starts the show through AnchorActivity.startVoiceShow() (room_type=voice).
 */
public class StartVoiceShowActivity extends StartShowActivity {

    @Override
    protected Intent pushIntent() {
        Intent intent = super.pushIntent();
        intent.putExtra("ROOMTYPE", "voice");
        return intent;
    }
}
