package com.alibaba.sdk.android.push;

/**
 * Stand-in for Aliyun push's CommonCallback (alicloud-android-push, not served).
 */
public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
