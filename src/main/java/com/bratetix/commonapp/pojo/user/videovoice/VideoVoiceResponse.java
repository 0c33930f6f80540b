package com.bratetix.commonapp.pojo.user.videovoice;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * 用户语音介绍的返回。
 */
public class VideoVoiceResponse extends ResponseResult {

    public VideoVoiceData data;
}
