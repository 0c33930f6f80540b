/*
 * Fetches the charge option list from the server and posts it as a BalanceListData on the default
 * EventBus. Failed requests and replies that cannot be handled call loadBalances again, bounded by
 * a retry counter. One BalanceListData instance is reused and posted on every success.
 */
package com.bratetix.commonapp.module.personalfunc.balance;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.balance.BalanceItem;
import com.bratetix.commonapp.pojo.balance.BalanceListResponse;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class BalanceListLoader {
    private static final int MAX_RETRY = 3;
    private int retryCount = 0;
    private Application application;
    private BalanceListData balanceListData;

    public BalanceListLoader(Application application) {
        this.application = application;
    }

    //加载充值类型列表
    public void loadBalances() {
        if (balanceListData == null) {
            balanceListData = new BalanceListData();
        }
        // The first request plus three retries run. The fifth call sees 4 > 3, resets the counter
        // and stops without posting anything.
        if (retryCount > MAX_RETRY) {
            retryCount = 0;
            return;
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/chargelist?", (RequestParam) null, new HttpCallback() {

            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {
                retryCount++;
                loadBalances();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String json) {
                try {
                    BalanceListResponse response = new Gson().fromJson(json, BalanceListResponse.class);
                    if (response.getApi_code().equals("200")) {

                        ArrayList<BalanceItem> list = response.data;
                        if (!CollectionUtil.isEmpty(list)) {
                            // The last option in the list starts selected, which gives the balance
                            // screen a default choice.
                            list.get(list.size() - 1).selected = true;
                        }

                        balanceListData.list = list;
                        balanceListData.androidwxtype = response.androidwxtype;
                        balanceListData.androidalitype = response.androidalitype;


                        EventBus.getDefault().post(balanceListData);
                    }
                    // A reply whose api code is not "200" posts nothing and is not retried, and
                    // the counter is still reset.
                    retryCount = 0;
                } catch (Exception e) {
                    // Any exception while parsing or handling, including a null response, counts
                    // as a failure. It triggers a retry and reports the raw JSON.
                    retryCount++;
                    loadBalances();
                    HttpManager.getInstance(application).reportParseError(callMessage, json);
                }

            }
        });
    }
}
