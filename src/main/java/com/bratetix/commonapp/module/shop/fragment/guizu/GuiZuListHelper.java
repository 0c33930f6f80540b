/*
 * Fetches the GuiZu tier list and sends a tier purchase, reporting both through EventBus.
 * queryList prepares a 200 response (tiers sorted by ascending level, the first marked selected,
 * TeQuan entries taken from TeQuanProvider when empty) and posts it in the reused GuiZuListData;
 * any failure posts that object with a null guizuInfo. requestBuy shows feedback on the passed
 * activity and posts the reused BuyGuiZuResult.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.flavors.TeQuanProvider;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyItem;
import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class GuiZuListHelper {
    public Application application;
    /**
     * Created by queryList before the request and reused for every post, so subscribers receive
     * the same object each time.
     */
    private GuiZuListData listData;
    private BuyGuiZuResult buyResult;
    /**
     * Kept from the latest requestBuy; its callbacks use whichever activity was stored last.
     */
    private BaseActivity activity;


    public GuiZuListHelper(Application application) {
        this.application = application;
    }

    public void queryList() {
        if (listData == null) {
            listData = new GuiZuListData();
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/guizhulist?", (RequestParam) null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                GuiZuListHelper.this.postListResult(null);
            }

            @Override
            public void onSuccess(CallMessage call, String responseBody) {
                try {
                    Gson gson = new Gson();
                    GuiZuBuyListResponse response = gson.fromJson(responseBody, GuiZuBuyListResponse.class);
                    // A missing api_code throws here and lands in the catch, which posts null and
                    // reports a parse error.
                    if (response.getApi_code().equals("200")) {
                        ArrayList<GuiZuBuyItem> data = response.data;
                        if (!CollectionUtil.isEmpty(data)) { // 按照等级排序
                            // Levels compare as integers, so "3" sorts before "10"; the first tier
                            // after sorting starts selected.
                            Collections.sort(data, new LevelComparator());
                            data.get(0).selected=true;
                            response.data=data;
                            if (CollectionUtil.isEmpty(response.tequan)) {
                                response.tequan = TeQuanProvider.getTeQuanList();
                            }
                        }
                        GuiZuListHelper.this.postListResult(response);
                    } else {
                        GuiZuListHelper.this.postListResult(null);
                    }
                } catch (Exception e) {
                    GuiZuListHelper.this.postListResult(null);
                    HttpManager.getInstance(application).reportParseError(call, responseBody);
                }
            }
        });
    }

    private void postListResult(GuiZuBuyListResponse listBack) {
        // listData is null only if queryList never ran, and then nothing is posted.
        if (listData != null) {
            listData.guizuInfo = listBack;
            EventBus.getDefault().post(listData);
        }
    }

    public void requestBuy(BaseActivity baseActivity, String roomnumber, String guiZuId) {
        if (buyResult == null) {
            buyResult = new BuyGuiZuResult();
        }
        this.activity = baseActivity;
        ActionParam param = new ActionParam();
        param.addParam("id", guiZuId);
        param.addParam("roomnumber", roomnumber);
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "ajax/buy_guizhu.php?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String responseBody) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(responseBody, ResponseResult.class);
                    // The server's api_msg is shown for every parsed reply, success or not, and
                    // the buy event is then posted so the fragment re-queries the user.
                    activity.showApiError(result.getApi_msg());
                    EventBus.getDefault().post(buyResult);
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(call, responseBody);
                }
            }
        });
    }
}
