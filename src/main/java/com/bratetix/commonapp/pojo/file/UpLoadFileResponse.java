/*
 * Holds only the stored name, with no address or size.
 */
package com.bratetix.commonapp.pojo.file;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * Upload result; file is the name the server stored the upload under.
 */
public class UpLoadFileResponse extends ResponseResult {

    public String file;
}
