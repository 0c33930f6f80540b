/*
 * Builds the paged list and purchase requests, sends them through HttpManager's asynchronous GET,
 * and publishes the results on EventBus. loadList picks the filter or the search endpoint. Both
 * paths go through post, which parses a successful response into a list or passes null on failure.
 * deliverList stores that list in one shared LiangHaoListData and posts it, so every list result,
 * including failures, reaches subscribers as that same object. buy posts a LiangHaoBuyResult when
 * the server reports success and triggers a user query; otherwise it reports the error through the
 * activity. isFullPage and pageCount are static helpers for page arithmetic.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.module.shop.fragment.lianghao.buy.LiangHaoBuyResult;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shop.lianghao.LianghaoItem;
import com.bratetix.commonapp.pojo.shop.lianghao.LianghaoListResponse;
import com.bratetix.commonapp.util.HttpManager;
import lib.okhttp.simple.RequestParam;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.CollectionUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class LiangHaoRequest {

    private Application app;
    /**
     * Created once and reused, so each post carries the latest list and pay types in the same
     * instance.
     */
    private LiangHaoListData listData;
    private LiangHaoBuyResult buyResult;
    private BaseActivity activity;

    public LiangHaoRequest(Application app) {
        this.app = app;
    }

    /**
     * 统一入口：无关键词走筛选api，有关键词走搜索api
     */
    public void loadList(int page, int pageSize, String numbers, String price, String sort, String search) {
        if (StringUtil.isEmpty(search)) {
            loadFilteredList(page, pageSize, numbers, price, sort);
        } else {
            searchList(page, pageSize, search);
        }
    }

    //筛选靓号
    private void loadFilteredList(int page, int pageSize, String numbers, String price, String sort) {
        if (listData == null) {
            listData = new LiangHaoListData();
        }
        RequestParam param = new RequestParam();
        // page and num always go as strings; the optional filters below are sent only when
        // non-empty.
        param.addParam("page", page + "");
        param.addParam("num", pageSize + "");
        if (!StringUtil.isEmpty(numbers)) {
            param.addParam("digit", numbers);
        }
        if (!StringUtil.isEmpty(price)) {
            param.addParam("price", price);
        }
        if (!StringUtil.isEmpty(sort)) {
            param.addParam("sort", sort);
        }

        String url = ApiUrls.mainHost + "v2/haoma/list?";
        post(url, param);
    }

    //根据关键词搜索
    private void searchList(int page, int pageSize, String search) {
        if (listData == null) {
            listData = new LiangHaoListData();
        }
        RequestParam param = new RequestParam();
        param.addParam("page", page + "");
        param.addParam("num", pageSize + "");
        param.addParam("condition", search);
        param.addParam("type", "haoma");

        String url = ApiUrls.mainHost + "v2/search?";
        post(url, param);
    }

    private void post(String url, RequestParam param) {
        HttpManager.getInstance(app).getAsync(url, param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage msg, Throwable e) {
                // A null list still posts, so subscribers learn that the request ended.
                deliverList(null);
            }

            @Override
            public void onSuccess(CallMessage msg, String data) {
                ArrayList<LianghaoItem> list = parseList(msg, data);
                deliverList(list);
            }
        });
    }

    private void deliverList(ArrayList<LianghaoItem> list) {
        if (listData != null) {
            listData.list = list;
            EventBus.getDefault().post(listData);
        }
    }

    /**
     * Returns null when api_code is not "200" or when any exception is thrown, such as a null
     * api_code; the parse error is then reported.
     */
    private ArrayList<LianghaoItem> parseList(CallMessage msg, String data) {
        ArrayList<LianghaoItem> list = null;
        LianghaoListResponse response = null;
        try {
            Gson gson = new Gson();
            response = gson.fromJson(data, LianghaoListResponse.class);
            if (response.getApi_code().equals("200")) {
                list = response.data;
                if (listData != null) {
                    // Copied only on success, so a failed response leaves the previous pay types
                    // in listData.
                    listData.androidalitype = response.androidalitype;
                    listData.androidwxtype = response.androidwxtype;
                }
            }
        } catch (Exception e) {
            HttpManager.getInstance(app).reportParseError(msg, data);
        }
        return list;
    }

    //返回列表大小是否是完整页
    public static boolean isFullPage(ArrayList<LianghaoItem> list, int pageSize) {
        if (CollectionUtil.isEmpty(list)) {
            return false;
        }
        int size = list.size();
        return size % pageSize == 0;
    }

    //分页数
    public static int pageCount(ArrayList<LianghaoItem> list, int pageSize) {
        if (CollectionUtil.isEmpty(list)) {
            return 0;
        }
        int size = list.size();
        return size / pageSize;
    }

    //靓号购买
    public void buy(BaseActivity activity, String user_id, String haoma) {
        // The callbacks read this field when the response arrives, so they report to whichever
        // activity the latest buy call passed in.
        this.activity = activity;
        if (buyResult == null) {
            buyResult = new LiangHaoBuyResult();
        }
        RequestParam param = new RequestParam();
        param.addParam("bb_id", user_id);
        // The number goes in the URL path, and the user id is sent as bb_id.
        String url = ApiUrls.mainHost + "v2/haoma/buy/" + haoma + "?";
        HttpManager.getInstance(app).getAsync(url, param, new HttpCallback() {

            @Override
            public void onFailure(CallMessage msg, Throwable e) {
                LiangHaoRequest.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage msg, String data) {
                try {
                    Gson gson = new Gson();
                    ResponseResult response = gson.fromJson(data, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        // The same buyResult instance is posted every time, followed by a user
                        // refresh.
                        EventBus.getDefault().post(buyResult);
                        UserManager.postUserQuery();
                    } else {
                        LiangHaoRequest.this.activity.showApiError(response.getApi_msg());
                    }

                } catch (Exception e) {
                    LiangHaoRequest.this.activity.showJsonError();
                    HttpManager.getInstance(app).reportParseError(msg, data);
                }
            }
        });
    }
}
