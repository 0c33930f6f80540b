/*
 * Fetches ad lists from the server and publishes each result on the default EventBus as a
 * UserLQAdvListData or a RoomLQAdvListData. A load call creates its holder object if needed,
 * builds the query parameters and sends an async GET request. The callback parses the JSON and
 * copies the response fields into the holder, then posts that holder. A network failure, a
 * non-"200" api code or a parse error posts the holder with a null list and null strings, and
 * left_num set to 0.
 */
package com.bratetix.commonapp.module.lequan_adv.adv;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.lequan_adv.LQAdvItem;
import com.bratetix.commonapp.pojo.lequan_adv.LQAdvListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 乐泉广告列表请求
 */
public class AdvUserLoader {

    private Application application;
    /**
     * Each data object is created by the first call to its load method and then reused.
     * Each response is posted only to the data object of the kind that was requested.
     */
    private UserLQAdvListData userAdvData;
    private RoomLQAdvListData roomAdvData;

    public AdvUserLoader(Application application) {
        this.application = application;
    }

    /**
     * Flags the request for the user holder only (toRoom false, toUser true). The id is sent under
     * the "userid" key.
     */
    public void loadUserAdvList(String userId) {
        if (userAdvData == null) {
            userAdvData = new UserLQAdvListData();
        }
        ActionParam apksParam = new ActionParam();
        apksParam.addParam("type", "user");
        apksParam.addParam("userid", userId);
        sendAdvRequest(apksParam, false, true);
    }

    /**
     * Flags the request for the room holder only. The id is sent under the "touserid" key rather
     * than "userid".
     */
    public void loadRoomAdvList(String userId) {
        if (roomAdvData == null) {
            roomAdvData = new RoomLQAdvListData();
        }
        ActionParam apksParam = new ActionParam();
        apksParam.addParam("type", "room");
        apksParam.addParam("touserid", userId);
        sendAdvRequest(apksParam, true, false);
    }

    private void sendAdvRequest(ActionParam param, final boolean toRoom, final boolean toUser) {

        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/ad/list?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                dispatchAdvList(toRoom, toUser, null, null, null, null, null, null);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson gson = new Gson();
                    LQAdvListResponse response = gson.fromJson(result, LQAdvListResponse.class);
                    // If Gson returns null, or the api code is null, an exception is thrown here
                    // and handled by the catch below, so the case is treated as a parse error.
                    if (response.getApi_code().equals("200")) {
                        dispatchAdvList(toRoom, toUser, response.androidwxtype, response.androidalitype, response.left_num, response.price, response.vaildate, response.data);
                    } else {
                        dispatchAdvList(toRoom, toUser, null, null, null, null, null, null);
                    }

                } catch (Exception e) {
                    // The empty result is dispatched before the error is reported, so subscribers
                    // still receive an event when parsing fails.
                    dispatchAdvList(toRoom, toUser, null, null, null, null, null, null);
                    HttpManager hm = HttpManager.getInstance(application);
                    hm.reportParseError(call, result);
                }
            }
        });
    }

    /**
     * Sends the given values to both kinds of holder. Only holders already created by an earlier
     * load call receive them; with no prior load, nothing is posted.
     */
    public void dispatchAdvList(String androidwxtype, String androidalitype, String left_num, String price, String vaildate, ArrayList<LQAdvItem> list) {
        dispatchAdvList(true, true, androidwxtype, androidalitype, left_num, price, vaildate, list);
    }

    /**
     * Example: a left_num of "5" gives 5L, while null or "abc" makes Long.valueOf throw, which
     * gives 0L. Only the room holder receives the two type strings; the user holder gets just the
     * list, price, vaildate and left_num.
     */
    private void dispatchAdvList(boolean toRoom, boolean toUser, String androidwxtype, String androidalitype, String left_num, String price, String vaildate, ArrayList<LQAdvItem> list) {
        if (toRoom && roomAdvData != null) {
            roomAdvData.list = list;
            roomAdvData.price = price;
            roomAdvData.vaildate = vaildate;
            roomAdvData.androidalitype = androidalitype;
            roomAdvData.androidwxtype = androidwxtype;
            try {
                roomAdvData.left_num = Long.valueOf(left_num);
            } catch (Exception e) {
                roomAdvData.left_num = 0L;
            }

            // The same instance is posted on every dispatch, so a subscriber that keeps the event
            // sees its fields overwritten by the next response.
            EventBus.getDefault().post(roomAdvData);
        }
        if (toUser && userAdvData != null) {
            userAdvData.list = list;
            userAdvData.price = price;
            userAdvData.vaildate = vaildate;
            try {
                userAdvData.left_num = Long.valueOf(left_num);
            } catch (Exception e) {
                userAdvData.left_num = 0L;
            }

            EventBus.getDefault().post(userAdvData);
        }

    }

}
