/*
 * Static wrapper around the Alibaba push SDK. register initialises PushServiceFactory and
 * registers the device with the app key and secret; bindAccount and unbindAccount then act on the
 * same CloudPushService. Every call returns before the SDK answers, and each outcome reaches only
 * the debug log under TAG, so callers get no result back.
 */
package com.bratetix.alipush;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

public class AliPushHelper {
    public final static String TAG = "AliPushHelper";


    /**
     * The callback runs asynchronously, so register returns before success or failure is known.
     */
    public static void register(Application applicationContext, String appKey, String appSecret) {
        // 初始化推送SDK并注册
        PushServiceFactory.init(applicationContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, appKey, appSecret, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "register cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // Failures are logged at the same debug level as success, with the SDK's error
                // code and message appended.
                Log.d(TAG, "register cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * Assumes register already initialised the SDK; bind and unbind results are only logged.
     */
    public static void bindAccount(String account) {
        PushServiceFactory.getCloudPushService().bindAccount(account, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "bindAccount cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "bindAccount cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /**
     * Takes no account argument; like bindAccount, its result is known only through the logged
     * callback.
     */
    public static void unbindAccount() {
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "unbindAccount cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "unbindAccount cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }
}
