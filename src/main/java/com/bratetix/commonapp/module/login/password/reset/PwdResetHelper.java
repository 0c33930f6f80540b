/*
 * Validates a new password and its confirmation, sends it to the set-password endpoint, and
 * reports each stage as a PwdData event on EventBus. setPwd posts status 8 or 6 for local input
 * errors and 0 when the request starts. The async callback then posts 1 for a network failure, 2
 * for a parse failure, 3 for an API rejection or 4 for success. One PwdData instance is reused for
 * every post, and canSubmit blocks a second request while one is in flight.
 */
package com.bratetix.commonapp.module.login.password.reset;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpManager;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class PwdResetHelper {
    private Application application;
    /**
     * Cleared when a request goes out and set again in both callback paths; while it is false,
     * setPwd returns without posting anything.
     */
    private boolean canSubmit;
    /**
     * The same object is mutated and posted each time, and msg keeps its last value until it is
     * overwritten.
     */
    private PwdData pwdData;

    public PwdResetHelper(Application application) {
        this.application = application;
        this.canSubmit = true;
        this.pwdData = new PwdData();
    }


    public void setPwd(String pwd, String pwdrepeat) {
        if (!canSubmit) {
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            pwdData.status = 8;//密码不能为空
            EventBus.getDefault().post(pwdData);
            return;
        }
        if (TextUtils.isEmpty(pwdrepeat)) {
            pwdData.status = 8;//确认密码不能为空
            EventBus.getDefault().post(pwdData);
            return;
        }

        if (!pwd.equals(pwdrepeat)) {
            pwdData.status = 6;//密码不一致
            EventBus.getDefault().post(pwdData);
            return;
        }

        // Cleared before status 0 is posted, so repeated taps during the request are dropped.
        canSubmit = false;
        pwdData.status = 0;
        EventBus.getDefault().post(pwdData);

        HttpManager.ActionParam actionParam = new HttpManager.ActionParam();
        actionParam.addParam("password", pwd);
        String url = ApiUrls.mainHost + "v2/users/set-pwd?";
        HttpManager.getInstance(application).postAsync(url, actionParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                canSubmit = true;
                pwdData.status = 1;
                EventBus.getDefault().post(pwdData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String jsonStr) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(jsonStr, ResponseResult.class);
                    // Only the exact string "200" counts as success; any other code posts status 3
                    // with the server message, and an exception while parsing lands in the status
                    // 2 branch.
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
                    HttpManager.getInstance(application).reportParseError(callMessage, jsonStr);
                }
                // Re-enabled after every outcome of onSuccess, including a parse error.
                canSubmit = true;
            }
        });
    }


}
