package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * 推广说明文字。
 */
public class XingTanDesResponse extends ResponseResult {
    public String info;
}
