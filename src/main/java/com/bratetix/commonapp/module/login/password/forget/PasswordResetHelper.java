/*
 * Checks password-reset input and sends it as an asynchronous POST with the mobile number,
 * password and code. Results are reported by posting one reused PwdData over EventBus with a
 * status code. The requesting flag is true when no request is pending. It is set false while a
 * request is in flight, so overlapping submissions are ignored.
 */
package com.bratetix.commonapp.module.login.password.forget;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpManager;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class PasswordResetHelper {

    /**
     * True means idle. Only resetPassword sets it false, and only the HTTP callbacks set it back
     * to true.
     */
    private boolean requesting;
    private Application application;
    /**
     * One instance is posted every time with its status overwritten. Its msg is set only on a
     * server error, so an old message can stay behind.
     */
    private PwdData pwdData;

    public PasswordResetHelper(Application application) {
        this.application = application;
        requesting = true;
        pwdData = new PwdData();
    }


    public void resetPassword(String mobile, String code, String password, String confirm) {

        // A call made while a request is pending returns without posting any event.
        if (!requesting) {// 正在请求中，则不再执行新的请求
            return;
        }
        // The checks run in order: mobile (5), code (7), password (8), confirmation (8), mismatch
        // (6). Only the first failure is reported.
        if (StringUtil.isInvalidMobile(mobile)) {
            pwdData.status = 5;
            EventBus.getDefault().post(pwdData);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            pwdData.status = 7;
            EventBus.getDefault().post(pwdData);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            pwdData.status = 8;
            EventBus.getDefault().post(pwdData);
            return;
        }
        if (TextUtils.isEmpty(confirm)) {
            pwdData.status = 8;
            EventBus.getDefault().post(pwdData);
            return;
        }
        if (!password.equals(confirm)) {
            pwdData.status = 6;
            EventBus.getDefault().post(pwdData);
            return;
        }

        // The flag is cleared before the request is sent, so taps made before a callback arrives
        // are ignored.
        requesting = false;
        pwdData.status = 0;
        EventBus.getDefault().post(pwdData);

        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("mobile", mobile);
        params.addParam("password", password);
        params.addParam("code", code);

        HttpManager.getInstance(application).postAsync(ApiUrls.mainHost + "v2/users/reset-pwd?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String response) {

                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(response, ResponseResult.class);
                    // Only the string code "200" counts as success. Any other code posts status 3
                    // with the server message. A null code throws and is handled below as a parse
                    // error.
                    if (result.getApi_code().equals("200")) {
                        pwdData.status = 4;
                        EventBus.getDefault().post(pwdData);
                    } else {
                        pwdData.status = 3;
                        pwdData.msg = result.getMsg();
                        EventBus.getDefault().post(pwdData);
                    }
                } catch (Exception e) {
                    pwdData.status = 2;
                    EventBus.getDefault().post(pwdData);

                    HttpManager.getInstance(application).reportParseError(callMessage, response);
                }

                // Reset after either branch of the success path; onFailure resets the flag before
                // it posts.
                requesting = true;
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                requesting = true;
                pwdData.status = 1;
                EventBus.getDefault().post(pwdData);
            }
        });
    }

}
