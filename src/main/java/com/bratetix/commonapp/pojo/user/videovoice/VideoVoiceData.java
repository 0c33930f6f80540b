/*
 * Serializable holder of a single text field for the voice introduction.
 */
package com.bratetix.commonapp.pojo.user.videovoice;

import java.io.Serializable;

/**
 * The user's voice introduction; record is the recording's address.
 */
public class VideoVoiceData implements Serializable {
    public String record;
}
