package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * 游戏和推广收益的明细；数值都以字符串返回。
 */
public class PointDetailResponse extends ResponseResult {
    public String total;//游戏收益
    public String choushui;//抽水
    public String gailv;//概率
    public String taifei;//台费
    public String xingtan_tixian;//推广可提现
    public String xingtan_chongzhi;//推广充值收益
    public String invite_friends;//邀请好友数
    public String charge_friends;//充值好友数
}
