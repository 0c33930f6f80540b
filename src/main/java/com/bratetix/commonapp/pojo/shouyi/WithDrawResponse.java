package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * Answer to a withdrawal or exchange; only code and msg are read.
 */
public class WithDrawResponse extends ResponseResult {
}
