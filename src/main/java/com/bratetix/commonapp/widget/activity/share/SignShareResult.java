package com.bratetix.commonapp.widget.activity.share;

/**
 * 签到分享结果：ShareChooseActivity 在分享成功后发出，result 为 true 时签到页发起签到。
 */
public class SignShareResult {
    public boolean result;
}
