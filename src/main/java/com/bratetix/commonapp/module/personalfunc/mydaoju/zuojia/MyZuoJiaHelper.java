/*
 * Performs three asynchronous requests about the user's horse items against ApiUrls.mainHost:
 * loading the list, buying an item and activating one. loadList always ends by posting its single
 * reused MyZuoJiaListData holder on the default EventBus, carrying null on failure. buy and
 * activate drive progress and message display on the BaseActivity passed in. A successful buy
 * triggers loadList so subscribers receive a fresh list. A successful activate posts the reused
 * ActiveZuoJiaData holder with the id sent.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.zuojia.MyHorseItem;
import com.bratetix.commonapp.pojo.zuojia.MyHorseResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class MyZuoJiaHelper {

    /**
     * Source of the HttpManager singleton used by every request.
     */
    private Application application;
    /**
     * Overwritten by each buy or activate call; pending callbacks use whichever activity was
     * stored last.
     */
    private BaseActivity activity;
    /**
     * Lazily built once; every list event posts this same object with its list replaced.
     */
    private MyZuoJiaListData listData;
    /**
     * Shared across activate calls, so an overlapping call changes the id a pending success will
     * post.
     */
    private ActiveZuoJiaData activeData;

    public MyZuoJiaHelper(Application application) {
        this.application = application;
    }

    public void loadList() {
        if (listData == null) {
            listData = new MyZuoJiaListData();
        }
        String url = ApiUrls.mainHost + "v2/users/horse?";
        HttpManager.getInstance(application).getAsync(url, (RequestParam) null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {

                // A network failure still posts, so subscribers can end their refresh indicators;
                // the null list marks it as a failure.
                listData.list = null;
                EventBus.getDefault().post(listData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    MyHorseResponse response = new Gson().fromJson(s, MyHorseResponse.class);
                    // Only the exact code string "200" counts as success; any other code, like a
                    // parse error, leaves the list null.
                    if (response.getApi_code().equals("200")) {
                        ArrayList<MyHorseItem> list = response.data;
                        listData.list = list;
                    } else {
                        listData.list = null;
                    }
                } catch (Exception e) {
                    listData.list = null;
                }
                // Sits outside the try so every parsed, rejected or unparseable reply is posted
                // exactly once.
                EventBus.getDefault().post(listData);
            }
        });
    }

    public void buy(BaseActivity activity, String zuojiaid) {
        this.activity = activity;
        this.activity.showProgress();
        // An empty ActionParam is sent, while loadList passes null for its parameters.
        HttpManager.ActionParam param = new HttpManager.ActionParam();
        // The item id is placed directly into the buy URL path.
        String url = ApiUrls.mainHost + "v2/horse/buy/" + zuojiaid + "?";
        HttpManager.getInstance(application).getAsync(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {
                MyZuoJiaHelper.this.activity.showNetException();
                MyZuoJiaHelper.this.activity.dismissProgress();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    ResponseResult result = new Gson().fromJson(s, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        MyZuoJiaHelper.this.activity.showApiSuccess(result.getApi_msg());
                        // Reloads the list after buying so subscribers see the updated items
                        // through the usual list event.
                        loadList();
                    } else {
                        MyZuoJiaHelper.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    MyZuoJiaHelper.this.activity.showJsonError();
                    // Reports the call and raw body to HttpManager besides showing the JSON error.
                    HttpManager.getInstance(application).reportParseError(callMessage, s);
                }
                // Runs after every parsed or failed reply, so the progress shown in buy is always
                // dismissed.
                MyZuoJiaHelper.this.activity.dismissProgress();
            }
        });
    }

    public void activate(BaseActivity activity, String zuojiaid) {
        if (activeData == null) {
            activeData = new ActiveZuoJiaData();
        }
        // Set before the request so the holder posted on success carries this id.
        activeData.zuojiaid = zuojiaid;
        this.activity = activity;
        this.activity.showProgress();
        HttpManager.ActionParam param = new HttpManager.ActionParam();
        String url = ApiUrls.mainHost + "v2/users/horse/active/" + zuojiaid + "?";
        HttpManager.getInstance(application).getAsync(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {
                // Dismisses progress before showing the error, the reverse of buy's failure order.
                MyZuoJiaHelper.this.activity.dismissProgress();
                MyZuoJiaHelper.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    ResponseResult result = new Gson().fromJson(s, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        MyZuoJiaHelper.this.activity.showApiSuccess(result.getApi_msg());
                        // Posts the holder instead of reloading; subscribers mark the matching
                        // item active themselves.
                        EventBus.getDefault().post(activeData);
                    } else {
                        MyZuoJiaHelper.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    MyZuoJiaHelper.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(callMessage, s);
                }
                MyZuoJiaHelper.this.activity.dismissProgress();
            }
        });
    }


}
