/*
 * Holds one string in data and inherits everything else from ResponseResult.
 */
package com.bratetix.commonapp.pojo;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * Response whose payload is a single string in data.
 */
public class StringResponse extends ResponseResult {

    public String data;
}
