/*
 * Sends requests to one API endpoint, each told apart by its "action" parameter. The two list
 * fetches post their result on EventBus as a status object. These status objects are created on
 * first use and reused, so every post sends the same instance with its list field replaced. The
 * edit and delete calls report their outcome to the activity passed in. That activity is kept in a
 * field, so a response goes to whichever activity the latest call supplied.
 */
package com.bratetix.commonapp.module.room.extra.wan;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.room.wan.WanItem;
import com.bratetix.commonapp.pojo.room.wan.WanListResponse;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class WanRequester {
    private Application application;

    public WanRequester(Application a) {
        this.application = a;
    }

    /**
     * Each status object stays null until its request method first runs; dispatchList posts
     * nothing for a kind whose status was never created.
     */
    private RoomWanListStatus roomWanStatus;
    private SelfWanListStatus selfWanStatus;

    public void requestRoomWanList(String domain) {
        if (roomWanStatus == null) {
            roomWanStatus = new RoomWanListStatus();
        }
        // Stored on the shared status before the request, so a later call overwrites it even if an
        // earlier response is still pending.
        roomWanStatus.roomnumber = domain;
        ActionParam ajpParam = new ActionParam();
        ajpParam.setAction("get_room_wan_room");
        ajpParam.addParam("roomnumber", domain);
        sendRequest(ajpParam, true);
    }


    /**
     * Sends only the action, with no room parameter.
     */
    public void requestSelfWanList() {
        if (selfWanStatus == null) {
            selfWanStatus = new SelfWanListStatus();
        }
        ActionParam ajpParam = new ActionParam();
        ajpParam.setAction("get_room_wan");
        sendRequest(ajpParam, false);
    }

    private void sendRequest(ActionParam ajpParam, final boolean room) {
        // Both list requests use the same URL and callback; the captured room flag alone decides
        // which status object receives the result.
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "iumobile/apis/index.php?", ajpParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable throwable) {
                // Failure still posts the event, with a null list, so subscribers always get a
                // reply.
                dispatchList(null, room);
            }

            @Override
            public void onSuccess(CallMessage message, String ajpResult) {
                // The list stays null if parsing throws (for instance on a null result or api
                // code) or the code is anything other than "200".
                ArrayList<WanItem> list = null;
                try {
                    Gson gson = new Gson();
                    WanListResponse result = gson.fromJson(ajpResult, WanListResponse.class);
                    // The API code is compared as the string "200", not as a number.
                    if (result.getApi_code().equals("200")) {
                        list = result.data;
                    }
                } catch (Exception e) {
                }
                dispatchList(list, room);
            }
        });
    }

    /**
     * The response carries no record of which request made it, so the caller passes whether it
     * was a room request, and the result is posted only as that event.
     */
    private void dispatchList(ArrayList<WanItem> list, boolean room) {

        if (room && roomWanStatus != null) {
            roomWanStatus.list = list;
            EventBus.getDefault().post(roomWanStatus);
        }
        if (!room && selfWanStatus != null) {
            selfWanStatus.list = list;
            EventBus.getDefault().post(selfWanStatus);
        }
    }


    /**
     * Holds the activity from the most recent edit or delete call; callbacks read this field when
     * the response arrives, not when the request was made.
     */
    private BaseActivity activity;

    public void editWan(BaseActivity activity, String name, String desc, String price, String
            id) {
        this.activity = activity;
        ActionParam ajpParam = new ActionParam();
        ajpParam.setAction("room_wan_edit");
        ajpParam.addParam("title", name);
        ajpParam.addParam("introduce", desc);
        ajpParam.addParam("money", price);
        // With an empty id the request carries no id parameter, which WanEditView uses when
        // creating a new item.
        if (!StringUtil.isEmpty(id)) {
            ajpParam.addParam("id", id);
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "iumobile/apis/index.php?", ajpParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable throwable) {
                WanRequester.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String ajpResult) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(ajpResult, new
                            TypeToken<ResponseResult>() {
                            }.getType());

                    // Success and API errors both pass the server's message to the activity.
                    if (result.getApi_code().equals("200")) {
                        WanRequester.this.activity.showApiSuccess(result.getApi_msg());
                    } else {
                        WanRequester.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    // Any exception, including a null parsed result, is reported as a JSON error.
                    WanRequester.this.activity.showJsonError();
                }
            }
        });
    }

    /**
     * Handles the response exactly as editWan does, with only the action and id parameter.
     */
    public void deleteWan(BaseActivity activity, String id) {
        this.activity = activity;
        ActionParam ajpParam = new ActionParam();
        ajpParam.setAction("room_wan_del");
        ajpParam.addParam("id", id);
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "iumobile/apis/index.php?", ajpParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable throwable) {
                WanRequester.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String ajpResult) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(ajpResult, new
                            TypeToken<ResponseResult>() {
                            }.getType());

                    if (result.getApi_code().equals("200")) {
                        WanRequester.this.activity.showApiSuccess(result.getApi_msg());
                    } else {
                        WanRequester.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    WanRequester.this.activity.showJsonError();
                }
            }
        });


    }
}
