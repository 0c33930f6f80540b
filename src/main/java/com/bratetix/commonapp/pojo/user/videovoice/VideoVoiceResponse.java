/*
 * Adds one VideoVoiceData object, not a list, to the ResponseResult fields.
 */
package com.bratetix.commonapp.pojo.user.videovoice;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * Answer with a user's voice introduction.
 */
public class VideoVoiceResponse extends ResponseResult {

    public VideoVoiceData data;
}
