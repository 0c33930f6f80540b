/*
 * Sends the VIP requests and reports the results through EventBus. loadVipList fetches the plan
 * list and posts the same VipListData instance each time. Its lists are set on success; they are
 * null after a network failure, an api_code other than 200, or a parse error. buyVip asks to buy
 * plan vid. On success it posts the shared VipBuyResult and asks UserManager to query the user
 * again; errors are shown through the activity passed in.
 */
package com.bratetix.commonapp.module.shop.fragment.vip;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.shop.fragment.vip.buy.VipBuyResult;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shop.vip.VipListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

public class VipHttpHelper {

    public Application application;
    /**
     * Activity from the latest buyVip call; the callbacks read this field when they run, so they
     * report to whichever activity was stored last.
     */
    private BaseActivity activity;
    /**
     * One instance reused for every load, so subscribers get the same object each time with its
     * lists overwritten.
     */
    private VipListData vipListData;
    private VipBuyResult buyResult;

    public VipHttpHelper(Application application) {
        this.application = application;
    }

    public void loadVipList() {
        if (vipListData == null) {
            vipListData = new VipListData();
        }
        HttpManager http = HttpManager.getInstance(application);
        // The list request carries no parameters.
        String url = ApiUrls.mainHost + "v2/vip/list?";

        http.getAsync(url, (RequestParam) null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage msg, Throwable e) {
                vipListData.vips = null;
                vipListData.viptypes = null;
                EventBus.getDefault().post(vipListData);
            }

            @Override
            public void onSuccess(CallMessage msg, String response) {
                try {
                    Gson gson = new Gson();
                    VipListResponse result = gson.fromJson(response, VipListResponse.class);
                    // Only the string 200 counts as success; any other api_code posts null lists,
                    // and the fragment's onVipList returns on those.
                    if (result.getApi_code().equals("200")) {
                        vipListData.vips = result.data;
                        vipListData.viptypes = result.type;
                    } else {
                        vipListData.vips = null;
                        vipListData.viptypes = null;
                    }
                } catch (Exception e) {
                    vipListData.vips = null;
                    vipListData.viptypes = null;
                    // The parse failure is reported with the raw response, and the null lists are
                    // still posted after the catch.
                    HttpManager http = HttpManager.getInstance(application);
                    http.reportParseError(msg, response);
                }
                EventBus.getDefault().post(vipListData);
            }
        });
    }

    public void buyVip(BaseActivity activity, String tmd5, String vid) {
        this.activity = activity;
        if (buyResult == null) {
            buyResult = new VipBuyResult();
        }
        ActionParam param = new ActionParam();
        // The tmd5 value is sent as bb_id, and the plan id vid goes into the path.
        param.addParam("bb_id", tmd5);
        HttpManager http = HttpManager.getInstance(application);
        String url = ApiUrls.mainHost + "v2/vip/buy/" + vid + "?";
        http.getAsync(url, param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage msg, Throwable e) {
                VipHttpHelper.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage msg, String response) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(response, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        // The same VipBuyResult is posted on every success, then UserManager is
                        // asked to query the user again.
                        EventBus.getDefault().post(buyResult);
                        UserManager.postUserQuery();
                    } else {
                        VipHttpHelper.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    VipHttpHelper.this.activity.showJsonError();
                    HttpManager http = HttpManager.getInstance(application);
                    http.reportParseError(msg, response);
                }
            }
        });
    }
}
