package com.bratetix.commonapp.module.room.anchor.start;

/**
 * 语音开播页：与开播页相同（认证检查、标题），进入推流页；代码里没有单独的语音主播页。
 */
public class StartVoiceShowActivity extends StartShowActivity {
}
