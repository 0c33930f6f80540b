package com.bratetix.commonapp.pojo.sign;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

/**
 * 七日签到信息：每天的奖励、累计签到天数、第七天的奖励说明。
 */
public class SignResponse extends ResponseResult {

    public ArrayList<Integer> give_money;
    public int leiji;//累计签到天数
    public String jiangli;
    public String issign;//今天是否已签到 1 已签到

    public boolean isSignToday() {
        return "1".equals(this.issign);
    }
}
