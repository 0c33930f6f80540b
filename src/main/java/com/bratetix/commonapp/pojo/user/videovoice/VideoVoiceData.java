package com.bratetix.commonapp.pojo.user.videovoice;

import java.io.Serializable;

/**
 * 用户的语音介绍，record 为录音地址。
 */
public class VideoVoiceData implements Serializable {
    public String record;
}
