package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * 提现或兑换的返回；只看 code 和 msg。
 */
public class WithDrawResponse extends ResponseResult {
}
