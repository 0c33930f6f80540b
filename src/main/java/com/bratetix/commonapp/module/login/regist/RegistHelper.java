/*
 * Validates a registration form, sends the register request and then signs the new user in,
 * posting each step's outcome as a numbered status on EventBus. The checks run in a fixed order
 * and stop at the first failure. The idle flag stays false from the register request through to
 * the end of the sign-in request, so a second tap meanwhile does nothing. Status codes: 0 started,
 * 1 network failure, 2 unreadable response, 3 server refusal with its message, 4 signed in, 5 bad
 * mobile, 6 passwords differ, 7 no code, 8 no password.
 */
package com.bratetix.commonapp.module.login.regist;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.login.login.LoginHelper;
import com.bratetix.commonapp.pojo.user.login.LoginResponse;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpManager;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Checks the registration form, then sends one register request at a time, reporting every result
 * as a RegistData event on EventBus; a registered user is signed in at once.
 */
public class RegistHelper {

    /**
     * True means idle; false while a request is in flight.
     */
    private boolean idle;
    private Application application;
    /**
     * A single RegistData object is reused for every post, so a subscriber that keeps a reference
     * sees it change with the next status.
     */
    private RegistData registData;

    public RegistHelper(Application application) {
        this.application = application;
        idle = true;
        registData = new RegistData();
    }

    public void register(String mobile, String code, String password, String confirm) {
        if (!idle) {// a request under way: start no new one
            return;
        }
        // Only the first failed check is reported. For example, a valid mobile with an empty code
        // and unequal passwords posts 7 alone.
        if (StringUtil.isInvalidMobile(mobile)) {
            post(5, null);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            post(7, null);
            return;
        }
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirm)) {
            post(8, null);
            return;
        }
        if (!password.equals(confirm)) {
            post(6, null);
            return;
        }

        // The helper is marked busy before status 0 goes out and before the request is sent.
        idle = false;
        post(0, null);

        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("mobile", mobile);
        params.addParam("code", code);
        params.addParam("password", password);

        HttpManager.getInstance(application).postAsync(ApiUrls.mainHost + "v2/users/register?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String response) {
                try {
                    ResponseResult result = new Gson().fromJson(response, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        // Returning here skips the reset of idle below, so the helper stays busy
                        // until the sign-in request finishes.
                        signIn(mobile, password);
                        return;
                    } else {
                        post(3, result.getMsg());
                    }
                } catch (Exception e) {
                    // Any exception, including one from a null parse result, reports status 2 and
                    // sends the raw response to reportParseError.
                    post(2, null);
                    HttpManager.getInstance(application).reportParseError(callMessage, response);
                }
                idle = true;
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                // idle is reset before posting, so a subscriber that retries on status 1 is not
                // turned away.
                idle = true;
                post(1, null);
            }
        });
    }

    /**
     * Signs the registered user in as the login does, but without the user query, whose answer
     * takes the login screen to the main screen: that comes after the profile step.
     */
    private void signIn(String mobile, String password) {
        RequestParam p = new RequestParam();
        p.addParam("username", mobile);
        p.addParam("password", password);
        HttpManager.getInstance(application).postAsync(ApiUrls.mainHost + "v2/users/login?", p, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String response) {
                try {
                    LoginResponse result = new Gson().fromJson(response, LoginResponse.class);
                    // Status 4 needs both a 200 code and a successful saveLogin; either failure
                    // posts status 3 with the server's message.
                    if (result.getApi_code().equals("200") && new LoginHelper(application).saveLogin(result, false)) {
                        post(4, null);
                    } else {
                        post(3, result.getMsg());
                    }
                } catch (Exception e) {
                    post(2, null);
                    HttpManager.getInstance(application).reportParseError(callMessage, response);
                }
                idle = true;
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable throwable) {
                idle = true;
                post(1, null);
            }
        });
    }

    /**
     * msg is non-null only for status 3; every other status clears it.
     */
    private void post(int status, String msg) {
        registData.status = status;
        registData.msg = msg;
        EventBus.getDefault().post(registData);
    }
}
