package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Aliyun push's CloudPushService (alicloud-android-push, not served). No push
 * channel is opened: registering gives the device an id and reports it as success, binding keeps
 * the account, and each call reports success at once. Pushes arrive only when a test hands one
 * to a MessageReceiver.
 */
public class CloudPushService {
    private String appKey;
    private String deviceId;
    private String account;

    /**
     * appSecret is ignored here, while the real service sends it to Aliyun to authenticate the
     * device.
     */
    public void register(Context context, String appKey, String appSecret, CommonCallback callback) {
        this.appKey = appKey;
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(deviceId);
    }

    public void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        callback.onSuccess(account);
    }

    public void unbindAccount(CommonCallback callback) {
        account = null;
        callback.onSuccess(null);
    }
}
