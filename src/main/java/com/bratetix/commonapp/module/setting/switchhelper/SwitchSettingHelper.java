/*
 * Sends five on/off user settings to the server and reports each outcome through EventBus. Each
 * setter stores the requested state in a per-setting data object that is created once and reused,
 * then fires an asynchronous GET with the value as "1" or "0". On a network failure, a response
 * code other than "200" or a response that cannot be parsed, it flips isOn back and shows an error
 * on the most recently passed activity. The data object is posted in every outcome, so subscribers
 * get the final state whether the request succeeded or not.
 */
package com.bratetix.commonapp.module.setting.switchhelper;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class SwitchSettingHelper {

    private Application application;
    /**
     * Shared by all five setters and overwritten on each call. Callbacks read it when they run, so
     * an error appears on the activity passed by the latest call, which need not be the one that
     * made this request.
     */
    private BaseActivity activity;

    /**
     * Each data object is created on first use and then reused, so every event for one setting
     * posts the same instance with updated fields.
     */
    private WelcomeHideData welcomeHideData;
    private OneToOneData oneToOneData;
    private PushToggleData pushToggleData;
    private ProtectToggleData protectToggleData;
    private PrivateToggleData privateToggleData;

    public SwitchSettingHelper(Application application) {
        this.application = application;
    }

    //===========封面隐身功能

    public void setWelcomeHide(BaseActivity activity, boolean isOn) {
        // The requested value is stored before the request goes out, so isOn holds the requested
        // state until a callback keeps or reverts it. Example: isOn true sends yinshen=1, and a
        // timeout then flips isOn to false and posts it.
        this.activity = activity;
        if (welcomeHideData == null) {
            welcomeHideData = new WelcomeHideData();
        }
        welcomeHideData.isOn = isOn;
        ActionParam param = new ActionParam();
        param.addParam("yinshen", isOn ? "1" : "0");
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/yinshen_set?", param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage msg, Throwable e) {
                // On a network failure the requested value is negated rather than restored from a
                // saved copy, and the event is posted at once.
                SwitchSettingHelper.this.activity.showNetException();
                welcomeHideData.isOn = !welcomeHideData.isOn;
                EventBus.getDefault().post(welcomeHideData);
            }

            @Override
            public void onSuccess(CallMessage msg, String data) {
                try {
                    // A null result or a null api_code throws inside the try, so it is handled by
                    // the catch as a parse error, just like any Gson exception.
                    ResponseResult result = new Gson().fromJson(data, ResponseResult.class);
                    // Any code other than the exact string "200" counts as a rejection and reverts
                    // isOn.
                    if (!result.getApi_code().equals("200")) {
                        SwitchSettingHelper.this.activity.showApiError(result.getApi_msg());
                        welcomeHideData.isOn = !welcomeHideData.isOn;
                    }
                } catch (Exception e) {
                    SwitchSettingHelper.this.activity.showJsonError();
                    welcomeHideData.isOn = !welcomeHideData.isOn;
                    // The raw response is passed on for reporting only when parsing fails; API
                    // rejections are shown but not reported.
                    HttpManager.getInstance(application).reportParseError(msg, data);
                }
                // Posted after both the success path and the error paths, so subscribers receive
                // one event for each response.
                EventBus.getDefault().post(welcomeHideData);
            }
        });

    }
    //===========封面隐身功能 end

    //===========私聊功能

    public void setOneToOne(BaseActivity activity, boolean isOn, String price) {
        // Both the switch and the price are stored and sent, the price as money. The callbacks
        // below revert only isOn, so price keeps the requested value even after a failure.
        this.activity = activity;
        if (oneToOneData == null) {
            oneToOneData = new OneToOneData();
        }
        oneToOneData.isOn = isOn;
        oneToOneData.price = price;
        ActionParam param = new ActionParam();
        param.addParam("open", isOn ? "1" : "0");
        param.addParam("money", price);
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/onetoone_set?", param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage msg, Throwable e) {
                SwitchSettingHelper.this.activity.showNetException();
                oneToOneData.isOn = !oneToOneData.isOn;
                EventBus.getDefault().post(oneToOneData);
            }

            @Override
            public void onSuccess(CallMessage msg, String data) {
                try {
                    ResponseResult result = new Gson().fromJson(data, ResponseResult.class);
                    if (!result.getApi_code().equals("200")) {
                        SwitchSettingHelper.this.activity.showApiError(result.getApi_msg());
                        oneToOneData.isOn = !oneToOneData.isOn;
                    }
                } catch (Exception e) {
                    SwitchSettingHelper.this.activity.showJsonError();
                    oneToOneData.isOn = !oneToOneData.isOn;
                    HttpManager.getInstance(application).reportParseError(msg, data);
                }
                // Posted in every outcome; subscribers read isOn and price from the shared
                // instance.
                EventBus.getDefault().post(oneToOneData);
            }
        });

    }
    //===========私聊功能 end

    //===========推送功能

    public void setPushEnabled(BaseActivity activity, boolean isOn) {
        // Same request-and-revert pattern as the cover setting, sending the value as on_off to the
        // push endpoint.
        this.activity = activity;
        if (pushToggleData == null) {
            pushToggleData = new PushToggleData();
        }
        pushToggleData.isOn = isOn;
        ActionParam param = new ActionParam();
        param.addParam("on_off", isOn ? "1" : "0");
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/user/switch/push?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage msg, Throwable e) {
                SwitchSettingHelper.this.activity.showNetException();
                pushToggleData.isOn = !pushToggleData.isOn;
                EventBus.getDefault().post(pushToggleData);
            }

            @Override
            public void onSuccess(CallMessage msg, String data) {
                try {
                    ResponseResult result = new Gson().fromJson(data, ResponseResult.class);
                    if (!result.getApi_code().equals("200")) {
                        SwitchSettingHelper.this.activity.showApiError(result.getApi_msg());
                        pushToggleData.isOn = !pushToggleData.isOn;
                    }
                } catch (Exception e) {
                    SwitchSettingHelper.this.activity.showJsonError();
                    pushToggleData.isOn = !pushToggleData.isOn;
                    HttpManager.getInstance(application).reportParseError(msg, data);
                }
                EventBus.getDefault().post(pushToggleData);
            }
        });

    }
    //===========推送功能 end

    //===========保护功能

    public void setProtectEnabled(BaseActivity activity, boolean isOn) {
        // Same pattern, sending the value as open to the protect endpoint.
        this.activity = activity;
        if (protectToggleData == null) {
            protectToggleData = new ProtectToggleData();
        }
        protectToggleData.isOn = isOn;
        ActionParam param = new ActionParam();
        param.addParam("open", isOn ? "1" : "0");
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/protect?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage msg, Throwable e) {
                SwitchSettingHelper.this.activity.showNetException();
                protectToggleData.isOn = !protectToggleData.isOn;
                EventBus.getDefault().post(protectToggleData);
            }

            @Override
            public void onSuccess(CallMessage msg, String data) {
                try {
                    ResponseResult result = new Gson().fromJson(data, ResponseResult.class);
                    if (!result.getApi_code().equals("200")) {
                        SwitchSettingHelper.this.activity.showApiError(result.getApi_msg());
                        protectToggleData.isOn = !protectToggleData.isOn;
                    }
                } catch (Exception e) {
                    SwitchSettingHelper.this.activity.showJsonError();
                    protectToggleData.isOn = !protectToggleData.isOn;
                    HttpManager.getInstance(application).reportParseError(msg, data);
                }
                EventBus.getDefault().post(protectToggleData);
            }
        });
    }
    //===========保护功能 end

    //===========私密功能

    public void setPrivateEnabled(BaseActivity activity, boolean isOn) {
        // Same pattern, sending the value as open to the privacy option endpoint.
        this.activity = activity;
        if (privateToggleData == null) {
            privateToggleData = new PrivateToggleData();
        }
        privateToggleData.isOn = isOn;
        ActionParam param = new ActionParam();
        param.addParam("open", isOn ? "1" : "0");
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/privacy/option?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage msg, Throwable e) {
                SwitchSettingHelper.this.activity.showNetException();
                privateToggleData.isOn = !privateToggleData.isOn;
                EventBus.getDefault().post(privateToggleData);
            }

            @Override
            public void onSuccess(CallMessage msg, String data) {
                try {
                    ResponseResult result = new Gson().fromJson(data, ResponseResult.class);
                    if (!result.getApi_code().equals("200")) {
                        SwitchSettingHelper.this.activity.showApiError(result.getApi_msg());
                        privateToggleData.isOn = !privateToggleData.isOn;
                    }
                } catch (Exception e) {
                    SwitchSettingHelper.this.activity.showJsonError();
                    privateToggleData.isOn = !privateToggleData.isOn;
                    HttpManager.getInstance(application).reportParseError(msg, data);
                }
                EventBus.getDefault().post(privateToggleData);
            }
        });
    }
    //===========私密功能 end
}
