/*
 * Sends the two sign-in requests to the room endpoint and reports their outcome through EventBus:
 * checkSign posts CheckSignData with the current state, and sign posts SignData once the server
 * accepts today's sign-in. Each request builds an action "sign" with a type of "info" or "sign",
 * parses the reply with Gson, and treats only an api_code of "200" as success.
 */
package com.bratetix.commonapp.module.sign.newsign;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.sign.SignResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class SignHelper {

    private Application application;
    /**
     * Each event object is created once per helper and reused for every later post.
     */
    private SignData signData;
    private CheckSignData checkSignData;

    public SignHelper(Application application) {
        this.application = application;
    }


    /**
     * Set by each sign call; the callback reports errors on whichever activity called last.
     */
    private BaseActivity activity;

    public void sign(BaseActivity act) {
        if (signData == null) {
            signData = new SignData();
        }
        this.activity = act;
        ActionParam actionParam = new ActionParam();
        actionParam.setAction("sign");
        actionParam.addParam("type", "sign");
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "ajax/room.php?", actionParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {
                // A network failure only shows an error; no SignData is posted, so the screen
                // stays in share mode.
                activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String str) {
                try {
                    SignResponse signResponse = new Gson().fromJson(str, SignResponse.class);
                    // A reply with no api_code throws here and is handled as a parse error below.
                    if (signResponse.getApi_code().equals("200")) {
                        signData.isSignToday = true;
                        EventBus.getDefault().post(signData);
                    } else {
                        activity.showApiError(signResponse.getApi_msg());
                    }
                } catch (Exception e) {
                    // Parse failures are shown to the user and also reported with the raw reply.
                    activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(callMessage, str);
                }
            }
        });
    }


    public void checkSign() {
        if (checkSignData == null) {
            checkSignData = new CheckSignData();
        }
        ActionParam actionParam = new ActionParam();
        actionParam.setAction("sign");
        actionParam.addParam("type", "info");
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "ajax/room.php?", actionParam, new HttpCallback() {
            // Failures of the status check are silent.
            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {
            }

            @Override
            public void onSuccess(CallMessage callMessage, String str) {
                try {
                    SignResponse signResponse = new Gson().fromJson(str, SignResponse.class);
                    // Any other code posts nothing, so the activity never draws from this reply.
                    if (signResponse.getApi_code().equals("200")) {
                        checkSignData.isSignToday = signResponse.isSignToday();
                        checkSignData.signResponse = signResponse;
                        EventBus.getDefault().post(checkSignData);
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).reportParseError(callMessage, str);
                }
            }
        });
    }
}
