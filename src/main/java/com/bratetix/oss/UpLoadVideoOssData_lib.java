/*
 * Same shape as the file upload result: two public name fields with no accessors.
 */
package com.bratetix.oss;

import java.io.Serializable;

/**
 * Object names of one video upload: the video and, when a cover was given, its cover.
 */
public class UpLoadVideoOssData_lib implements Serializable {
    public String tempname;
    public String tempnamecover;
}
