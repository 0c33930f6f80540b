/*
 * Adds only the info text to the inherited fields.
 */
package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * The promotion's description text.
 */
public class XingTanDesResponse extends ResponseResult {
    public String info;
}
