/*
 * One-to-one pricing reply; isOtoFree is true only for status exactly "0", so null counts as paid.
 */
package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

public class OtoInfoResponse extends ResponseResult {


    public String status;//免费   "oto_status": "0", 0 免费  其他付费
    public String money;//钱
    public String open;//oto开关状态

    public boolean isOtoFree() {
        return "0".equals(this.status);
    }
}
