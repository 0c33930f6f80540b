/*
 * Wraps three asynchronous requests for the user's LiangHao entries against ApiUrls.mainHost:
 * fetching the list, renewing one entry and activating one. Results leave by two routes. loadList
 * ends every callback by posting its reused MyLiangHaoListData holder on the default EventBus,
 * with a null list on any failure. renew and activate report through the BaseActivity passed in,
 * showing progress before the request and dismissing it after. A successful renew chains into
 * loadList so subscribers get a fresh list; a successful activate posts the ActiveLiangHaoData
 * holder naming the id just sent.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shop.lianghao.MyLiangHaoItem;
import com.bratetix.commonapp.pojo.shop.lianghao.MyLiangHaoResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class MyLiangHaoHelper {

    /**
     * Only used to reach the HttpManager singleton for each request.
     */
    private Application application;
    /**
     * Last activity handed to renew or activate; the callbacks read this field rather than their
     * parameter, so a second call before the first reply makes both replies report to the newer
     * activity.
     */
    private BaseActivity activity;
    /**
     * Created once and reused, so every post carries the same object and the next response
     * overwrites its list.
     */
    private MyLiangHaoListData listData;
    /**
     * Also reused; its id is overwritten on every activate call, including one made while an
     * earlier reply is pending.
     */
    private ActiveLiangHaoData activeData;

    public MyLiangHaoHelper(Application application) {
        this.application = application;
    }

    public void loadList() {
        if (listData == null) {
            listData = new MyLiangHaoListData();
        }
        String url = ApiUrls.mainHost + "v2/users/haoma?";
        HttpManager.getInstance(application).getAsync(url, (RequestParam) null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {

                // A failed request yields a null list, not an empty one, so subscribers must treat
                // null as "no entries".
                listData.list = null;
                EventBus.getDefault().post(listData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    MyLiangHaoResponse response = new Gson().fromJson(s, MyLiangHaoResponse.class);
                    // The code is compared as the string "200"; if getApi_code() returns null the
                    // equals call throws and the catch below turns it into a null list.
                    if (response.getApi_code().equals("200")) {
                        ArrayList<MyLiangHaoItem> list = response.data;
                        listData.list = list;
                    } else {
                        listData.list = null;
                    }
                } catch (Exception e) {
                    listData.list = null;
                }
                // Posting sits after the try so success, API error and parse failure all notify
                // subscribers.
                EventBus.getDefault().post(listData);
            }
        });
    }

    public void renew(BaseActivity activity, String lianghaoid) {
        this.activity = activity;
        this.activity.showProgress();
        HttpManager.ActionParam param = new HttpManager.ActionParam();
        // The entry id becomes a path segment of the renew URL.
        String url = ApiUrls.mainHost + "v2/haoma/renew/" + lianghaoid + "?";
        HttpManager.getInstance(application).getAsync(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {
                MyLiangHaoHelper.this.activity.showNetException();
                MyLiangHaoHelper.this.activity.dismissProgress();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    ResponseResult result = new Gson().fromJson(s, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        MyLiangHaoHelper.this.activity.showApiSuccess(result.getApi_msg());
                        // Refetches the list so subscribers see the renewed state through the
                        // usual list event.
                        loadList();
                    } else {
                        MyLiangHaoHelper.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    MyLiangHaoHelper.this.activity.showJsonError();
                    // Hands the raw body and call details to HttpManager so unparseable replies
                    // are reported, not only shown.
                    HttpManager.getInstance(application).reportParseError(callMessage, s);
                }
                MyLiangHaoHelper.this.activity.dismissProgress();
            }
        });
    }

    public void activate(BaseActivity activity, String lianghaoid) {
        if (activeData == null) {
            activeData = new ActiveLiangHaoData();
        }
        // The id is stored before the request so the holder posted on success names the activated
        // entry.
        activeData.lianghaoid = lianghaoid;
        this.activity = activity;
        this.activity.showProgress();
        HttpManager.ActionParam param = new HttpManager.ActionParam();
        String url = ApiUrls.mainHost + "v2/users/haoma/active/" + lianghaoid + "?";
        HttpManager.getInstance(application).getAsync(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {
                MyLiangHaoHelper.this.activity.dismissProgress();
                MyLiangHaoHelper.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    ResponseResult result = new Gson().fromJson(s, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        MyLiangHaoHelper.this.activity.showApiSuccess(result.getApi_msg());
                        // Subscribers receive only the id; updating which entry is active is left
                        // to them.
                        EventBus.getDefault().post(activeData);
                    } else {
                        MyLiangHaoHelper.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    MyLiangHaoHelper.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(callMessage, s);
                }
                MyLiangHaoHelper.this.activity.dismissProgress();
            }
        });
    }


}
