/*
 * Two public string fields with no accessors, written and read directly.
 */
package com.bratetix.oss;

import java.io.Serializable;

/**
 * Object names of one file upload: the file and, when a cover was given, its cover.
 */
public class UpLoadFileOssData_lib implements Serializable {
    public String tempname;
    public String tempnamecover;
}
