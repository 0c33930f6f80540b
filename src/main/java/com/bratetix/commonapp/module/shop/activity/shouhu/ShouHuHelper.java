/*
 * Sends the guard list and guard purchase requests through HttpManager and reports their outcome.
 * loadGuardList fills one reused ShouHuBuyListData and posts that same object on EventBus on every
 * path, with its fields set to null when the reply is not 200, cannot be parsed or the request
 * fails. buyGuard keeps the calling activity so it can show progress and result messages, and on
 * success it posts a reused VipBuyResult and a user query.
 */
package com.bratetix.commonapp.module.shop.activity.shouhu;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.shop.fragment.vip.buy.VipBuyResult;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shouhu.ShouHuListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class ShouHuHelper {
    public Application application;
    /**
     * Created on the first list load and reused afterwards, so every post carries the same
     * instance with its fields overwritten.
     */
    private ShouHuBuyListData buyList;
    /**
     * Replaced by each buyGuard call; the callbacks use the latest one for progress and messages.
     */
    private BaseActivity activity;
    private VipBuyResult buyResult;

    public ShouHuHelper(Application application) {
        this.application = application;
    }

    /**
     * The roomaddress value is sent as the roomnumber query parameter.
     */
    public void loadGuardList(final String roomaddress) {
        if (buyList == null) {
            buyList = new ShouHuBuyListData();
        }

        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("roomnumber", roomaddress);

        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/vip/guard?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    ShouHuListResponse response = new Gson().fromJson(result, ShouHuListResponse.class);
                    // Only api_code "200" counts as success; any other code clears all three
                    // fields, so the subscriber sees no items.
                    if (response.getApi_code().equals("200")) {
                        buyList.shouhus = response.data;
                        buyList.jianxi = response.jianxi;
                        buyList.tianshi = response.tianshi;
                    } else {
                        buyList.shouhus = null;
                        buyList.jianxi = null;
                        buyList.tianshi = null;
                    }
                } catch (Exception e) {
                    // A parse failure also clears the data and is reported through
                    // reportParseError before the post below.
                    buyList.shouhus = null;
                    buyList.jianxi = null;
                    buyList.tianshi = null;
                    HttpManager.getInstance(application).reportParseError(callMessage, result);
                }
                // Posted on both success paths, and onFailure posts too, so the list screen always
                // gets an answer.
                EventBus.getDefault().post(buyList);
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {
                buyList.shouhus = null;
                buyList.jianxi = null;
                buyList.tianshi = null;
                EventBus.getDefault().post(buyList);
            }
        });
    }

    /**
     * guard_bowei_id is sent as the type parameter and guard as the guard parameter, which is left
     * out when StringUtil reports it empty.
     */
    public void buyGuard(BaseActivity activity, final String userid, String guard_bowei_id, String guard) {
        this.activity = activity;

        if (buyResult == null) {
            buyResult = new VipBuyResult();
        }
        HttpManager.ActionParam params = new HttpManager.ActionParam();
        params.addParam("guard_userid", userid);
        params.addParam("type", guard_bowei_id);
        if (!StringUtil.isEmpty(guard)) {
            params.addParam("guard", guard);
        }

        // The progress shown here is dismissed at the end of both callbacks, whatever the outcome.
        this.activity.showProgress();

        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "ajax/buy_guard.php?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    ResponseResult responseResult = new Gson().fromJson(result, ResponseResult.class);
                    if (responseResult.getApi_code().equals("200")) {
                        // On success the buy result is posted, the user data is queried again and
                        // the server message is shown.
                        EventBus.getDefault().post(buyResult);
                        UserManager.postUserQuery();
                        ShouHuHelper.this.activity.showApiSuccess(responseResult.getApi_msg());
                    } else {
                        ShouHuHelper.this.activity.showApiError(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed shows a JSON error and is reported.
                    ShouHuHelper.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(callMessage, result);
                }
                ShouHuHelper.this.activity.dismissProgressAll();
            }

            @Override
            public void onFailure(CallMessage callMessage, Throwable e) {
                ShouHuHelper.this.activity.showNetException();
                ShouHuHelper.this.activity.dismissProgressAll();
            }
        });


    }

}
