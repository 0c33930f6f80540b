/*
 * userid tells whose introduction arrived, so receivers can discard replies for users no longer
 * shown.
 */
package com.bratetix.commonapp.module.user;

import com.bratetix.commonapp.pojo.user.videovoice.VideoVoiceData;

import java.io.Serializable;

/**
 * Voice/video introduction of userid; data is null when the request failed.
 */
public class UserVideoVoiceData implements Serializable {
    public String userid;
    public VideoVoiceData data;
}
