/*
 * Fetches gift categories and the full gift list from the server with blocking GET calls, stores
 * non-empty results in GiftCache, then posts a GiftNotifyData event on the default EventBus.
 * loadGiftData returns only after both getSync calls have returned, one after the other. Per-user
 * gifts instead come from an asynchronous POST whose result travels in one reused
 * UserGiftPhotoData event, which is posted on every outcome. In all three paths, a body that fails
 * to parse is passed with its call to HttpManager.reportParseError.
 */
package com.bratetix.commonapp.module.gift;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.module.user.gift.UserGiftPhotoData;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.gift.GiftCateItem;
import com.bratetix.commonapp.pojo.gift.GiftCateResponse;
import com.bratetix.commonapp.pojo.gift.GiftListResponse;
import com.bratetix.commonapp.util.ExecuteResponse;
import com.bratetix.commonapp.util.HttpManager;

import java.io.IOException;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.HttpCallback;
import lib.util.CollectionUtil;

import org.greenrobot.eventbus.EventBus;

public class GiftDataLoader {
    private Application application;
    private GiftNotifyData giftNotifyData;
    private UserGiftPhotoData userGiftPhotoData;

    /**
     * Only posts a GiftQueryData event; the loading itself is left to whichever subscriber handles
     * it.
     */
    public static void postGiftQuery() {
        GiftQueryData event = new GiftQueryData();
        EventBus.getDefault().post(event);
    }

    public GiftDataLoader(Application application) {
        this.application = application;
        // Created once per loader and reposted on every loadGiftData call.
        giftNotifyData = new GiftNotifyData();
    }

    public void loadGiftData() {
        loadGiftCategories();
        loadGiftList();
        // Posted even when a fetch returned nothing or failed to parse, so subscribers get the
        // signal whether or not GiftCache changed.
        EventBus.getDefault().post(giftNotifyData);
    }

    // 加载礼物分类
    private void loadGiftCategories() {
        HttpManager httpManager = HttpManager.getInstance(application);
        String url = ApiUrls.mainHost + "v2/gift/cate?";
        // The empty anonymous HttpCallback is only there to satisfy getSync; the result is read
        // from the returned response, and a null response skips the whole update.
        ExecuteResponse response = httpManager.getSync(url, (RequestParam) null, new HttpCallback() {});
        if (response != null) {
            String str = null;
            try {
                // If reading the body throws, str stays null and the method ends without touching
                // the cache or reporting anything.
                str = response.body().string();
            } catch (IOException e) {
            }
            if (str != null) {
                try {
                    Gson gson = new Gson();
                    GiftCateResponse giftCateResponse = gson.fromJson(str, GiftCateResponse.class);
                    // The cache is overwritten only for api_code "200" with non-empty data, so any
                    // other outcome keeps the previous categories. A null api_code throws here and
                    // lands in the catch as a parse error.
                    if (giftCateResponse.getApi_code().equals("200")) {
                        ArrayList<GiftCateItem> data = giftCateResponse.data;
                        if (!CollectionUtil.isEmpty(data)) {
                            GiftCache.saveCateCache(application, data);
                        }
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).reportParseError(response.getCall(), str);
                }
            }
        }
    }

    // 加载礼物列表
    private void loadGiftList() {
        HttpManager.ActionParam actionParam = new HttpManager.ActionParam();
        actionParam.addParam("page", "0");
        // Asks for page 0 with up to 1000 gifts in one request; no further pages are requested.
        actionParam.addParam("num", "1000");
        HttpManager httpManager = HttpManager.getInstance(application);
        String url = ApiUrls.mainHost + "v2/gift/list?";
        ExecuteResponse response = httpManager.getSync(url, actionParam, new HttpCallback() {});
        if (response != null) {
            String str = null;
            try {
                str = response.body().string();
            } catch (IOException e) {
            }
            if (str != null) {
                try {
                    Gson gson = new Gson();
                    GiftListResponse giftListResponse = gson.fromJson(str, GiftListResponse.class);
                    if (giftListResponse.getApi_code().equals("200")) {
                        ArrayList<Gift> data = giftListResponse.data;
                        if (!CollectionUtil.isEmpty(data)) {
                            GiftCache.saveGiftCache(application, data);
                        }
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).reportParseError(response.getCall(), str);
                }
            }
        }
    }

    // 加载用户礼物
    public void loadUserGifts(String userid) {
        // Created lazily and then reused, so every call overwrites userid on the same object that
        // earlier async callbacks will post.
        if (userGiftPhotoData == null) {
            userGiftPhotoData = new UserGiftPhotoData();
        }
        userGiftPhotoData.userid=userid;
        HttpManager.ActionParam actionParam = new HttpManager.ActionParam();
        actionParam.addParam("userid", userid);
        HttpManager httpManager = HttpManager.getInstance(application);
        String url = ApiUrls.mainHost + "v2/mygift/list?";

        httpManager.postAsync(url, actionParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                // On network failure the event is still posted, with gifts null, so subscribers
                // always get an answer.
                userGiftPhotoData.gifts = null;
                EventBus.getDefault().post(userGiftPhotoData);
            }

            @Override
            public void onSuccess(CallMessage call, String data) {

                try {
                    Gson gson = new Gson();
                    GiftListResponse giftListResponse = gson.fromJson(data, GiftListResponse.class);
                    if (giftListResponse.getApi_code().equals("200")) {
                        ArrayList<Gift> datas = giftListResponse.data;
                        // Passed through as is, so a "200" reply can still give a null or empty
                        // list.
                        userGiftPhotoData.gifts = datas;
                    } else {
                        userGiftPhotoData.gifts = null;
                    }
                } catch (Exception e) {
                    userGiftPhotoData.gifts = null;
                    HttpManager.getInstance(application).reportParseError(call, data);
                }

                // Reached after success, non-200 and parse failure alike, with gifts already set
                // for that case.
                EventBus.getDefault().post(userGiftPhotoData);
            }
        });
    }
}
