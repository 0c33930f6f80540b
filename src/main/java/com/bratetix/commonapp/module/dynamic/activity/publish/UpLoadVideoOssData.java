/*
 * A single-field Serializable event. Receivers read tempname to refer to the stored video object.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import java.io.Serializable;

/**
 * Event posted after a video was uploaded to object storage; tempname is the object name.
 */
public class UpLoadVideoOssData implements Serializable {
    public String tempname;
}
