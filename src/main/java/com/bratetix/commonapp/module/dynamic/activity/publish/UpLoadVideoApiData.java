/*
 * A single-field Serializable event. Receivers read tempname to refer to the uploaded video.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import java.io.Serializable;

/**
 * Event posted after a video was uploaded through the API; tempname is the stored file name.
 */
public class UpLoadVideoApiData implements Serializable {
    public String tempname;
}
