/*
 * Sends the live-room HTTP requests for a room screen and hands each parsed outcome to subscribers
 * as an EventBus event, showing toasts and error screens through the owning activity. Starting a
 * show depends on setters called beforehand; the values stay in the fields and are read when
 * startShow builds its request. Every request goes through the shared HttpManager and runs
 * asynchronously, so results arrive in callbacks rather than as return values. Several result
 * objects are created once per helper and reused, so each call posts the same instance again with
 * updated contents.
 */
package com.bratetix.commonapp.module.room;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.message.chat.GiftSendHttpResult;
import com.bratetix.commonapp.module.room.extra.LxgbResultData;
import com.bratetix.commonapp.module.room.pwdroom.RequestRoomData;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.gift.SendGiftHttpResponse;
import com.bratetix.commonapp.pojo.room.Admin;
import com.bratetix.commonapp.pojo.room.AdminListResponse;
import com.bratetix.commonapp.pojo.room.StartShowResult;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonapp.widget.activity.share.RedPackShareResult;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.AdminListData;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomRequestHelper {
    /**
     * The activity receives every toast and error callback; its Application is taken once so
     * HttpManager and string resources can be reached through it.
     */
    private Application application;
    private BaseActivity activity;

    /**
     * Start-show parameters, filled by the setters and read only by startShow; they keep their
     * values between calls.
     */
    private String gameId;
    private String title;
    private String categoryId;
    private String roomType;
    private String pwd;
    private String city;
    private String lat;
    private String lng;
    private boolean enableLocation;
    private boolean payMode;

    private boolean screenMode;

    /**
     * Event objects created on first use and then reused, so subscribers get the same instance on
     * every post for a given request type.
     */
    private RequestRoomData roomRequestData;
    private AdminListData adminListData;
    /**
     * Holds the caller's own list, which loadAdmins clears and refills in place after a successful
     * response.
     */
    private ArrayList<String> adminIds;//管理员Id集合

    private LxgbResultData lxgbResultData;
    private GiftSendHttpResult giftSendResult;
    private NotifyUserData notifyUserData;

    public RoomRequestHelper(BaseActivity activity) {
        this.activity = activity;
        this.application = this.activity.getApplication();
    }

    /*
     * 根据roomPwd获取RoomNumber
     * */
    public void fetchRoomNumber(String roompwd) {

        // Created lazily and kept; a successful lookup overwrites only its roomnumber before
        // posting it again.
        if (roomRequestData == null) {
            roomRequestData = new RequestRoomData();
        }
        ActionParam param = new ActionParam();
        param.setAction("get_roomnumber");
        param.addParam("pwd", roompwd);
        // Room number lookup by password; a successful answer is posted as RequestRoomData and a
        // missing room only raises a toast.
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "iumobile/apis/index.php?", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String resultJson) {
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    String numberResult = jsonObject.optString("roomnumber");
                    // optString yields an empty string when the key is missing, so an absent
                    // roomnumber and a literal "0" both count as no room.
                    if (StringUtil.isEmpty(numberResult) || "0".equals(numberResult)) {//房间不存在
                        activity.showToastShort(activity.getResources().getString(R.string.room_pwd_noroom_tip));
                    } else {
                        roomRequestData.roomnumber = numberResult;
                        EventBus.getDefault().post(roomRequestData);
                    }

                } catch (JSONException e) {
                    activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, resultJson);
                }
            }

            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                activity.showNetException();
            }
        });
    }

    public void setScreenMode(boolean screenMode) {
        this.screenMode = screenMode;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setEnableLocation(boolean enableLocation) {
        this.enableLocation = enableLocation;
    }

    public void setPayMode(boolean payMode) {
        this.payMode = payMode;
    }

    /*
     * 开播
     * */
    public void startShow() {
        ActionParam actionParam = new ActionParam();
        actionParam.setAction("startshow");
        // The default location name is sent when no city is known or location is disabled.
        if (StringUtil.isEmpty(city) || !enableLocation) {//如果是为空，或者禁止了获取地理位置，使用默认位置
            actionParam.addParam("city", application.getResources().getString(R.string.default_location_name));
        } else {
            actionParam.addParam("city", city);
        }

        // lat and lng are still sent whenever they are set, even if enableLocation is false; only
        // the city falls back to the default.
        if (!StringUtil.isEmpty(lat)) {
            actionParam.addParam("lat", lat);
        }
        if (!StringUtil.isEmpty(lng)) {
            actionParam.addParam("lng", lng);
        }
        if (!StringUtil.isEmpty(pwd)) {
            actionParam.addParam("setpwd", pwd);
        }
        if (!StringUtil.isEmpty(title)) {
            actionParam.addParam("title", title);
        }
        if (!StringUtil.isEmpty(roomType)) {
            actionParam.addParam("room_type", roomType);
        }
        // The two ids go under different keys by mode: in screen mode categoryId goes as cateid2
        // and gameId as cateid; otherwise categoryId goes as cateid and gameId as gameid.
        if (screenMode) {
            if (!StringUtil.isEmpty(categoryId)) {
                actionParam.addParam("cateid2", categoryId);
            }
            if (!StringUtil.isEmpty(gameId)) {
                actionParam.addParam("cateid", gameId);
            }
        } else {
            if (!StringUtil.isEmpty(categoryId)) {
                actionParam.addParam("cateid", categoryId);
            }
            if (!StringUtil.isEmpty(gameId)) {
                actionParam.addParam("gameid", gameId);
            }
        }
        // The flag is sent only when pay mode is on; otherwise the key is left out entirely.
        if (payMode) {
            actionParam.addParam("isPayMode", "jishishoufei");//是否是计时收费模式
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "iumobile/apis/index.php?", actionParam, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String resultJson) {
                try {
                    JSONObject jsonObject = new JSONObject(resultJson);
                    StartShowResult startShowResult = new StartShowResult();
                    // optInt returns 0 when showid is missing or not numeric, so the posted showid
                    // is then the string "0"; optString turns a missing pwd or msg into an empty
                    // string.
                    startShowResult.showid = String.valueOf(jsonObject.optInt("showid"));
                    startShowResult.roompwd = jsonObject.optString("pwd");
                    startShowResult.msg = jsonObject.optString("msg");
                    // The result is posted for every response that parses as JSON; whether the
                    // start failed is left to StartShowResult and its subscriber.
                    EventBus.getDefault().post(startShowResult);
                } catch (JSONException e) {
                    activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, resultJson);
                }
            }

            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                // Reports the network failure on the activity; the caller may call startShow again.
                activity.showNetException();
            }
        });
    }

    /*
     * 结束直播
     * */
    public void endShow() {
        ActionParam actionParam = new ActionParam();
        actionParam.setAction("endshow");
        // Fire-and-forget: neither callback does anything, so a failed end-show request is neither
        // reported nor retried.
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "iumobile/apis/index.php?", actionParam, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String resultJson) {
            }

            @Override
            public void onFailure(CallMessage call, Throwable throwable) {

            }
        });
    }

    public void loadAdmins(ArrayList<String> adminIds, String mRoomId) {
        // The given list is stored by reference so the callback can later fill it with the
        // returned guard ids.
        this.adminIds = adminIds;
        if (adminListData == null) {
            adminListData = new AdminListData();
        }
        ActionParam actionParam = new ActionParam();
        actionParam.addParam("num", "0");
        actionParam.addParam("page", "1000");
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2//live/" + mRoomId + "/guard/list?", actionParam, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String resultJson) {
                try {
                    Gson gson = new Gson();
                    AdminListResponse response = gson.fromJson(resultJson, AdminListResponse.class);
                    // Only code "200" posts the admin list and refills the ids; any other code, a
                    // parse exception or a network failure is swallowed silently with no event.
                    if (response.getApi_code().equals("200")) {
                        ArrayList<Admin> admins = response.data;
                        adminListData.admins = admins;
                        EventBus.getDefault().post(adminListData);

                        // The id list is refilled after adminListData is posted, and it is left
                        // empty when the server returns no admins.
                        if (RoomRequestHelper.this.adminIds != null) {
                            RoomRequestHelper.this.adminIds.clear();
                            if (admins != null && admins.size() != 0) {
                                for (Admin admin : admins) {
                                    RoomRequestHelper.this.adminIds.add(admin.guard.id);
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(CallMessage call, Throwable throwable) {

            }
        });
    }

    /*
     * 切换leave ranking开关
     * */
    public void toggleLxgb(final boolean isOn) {
        if (lxgbResultData == null) {
            lxgbResultData = new LxgbResultData();
        }
        // Optimistic update: the requested state is stored before the request and inverted back if
        // it fails.
        lxgbResultData.isLxgbOn = isOn;
        ActionParam actionParam = new ActionParam();
        // The request sends open as "1" to turn the setting on and "0" to turn it off.
        if (isOn) {
            actionParam.addParam("open", "1");
        } else {
            actionParam.addParam("open", "0");
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/leave/ranking?", actionParam, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String resultJson) {
                try {
                    Gson gson = new Gson();
                    ResponseResult r = gson.fromJson(resultJson, ResponseResult.class);
                    // Example: toggleLxgb(true) with a response code of "500" flips isLxgbOn back
                    // to false, shows the API message, and then posts false.
                    if (!r.getApi_code().equals("200")) {
                        lxgbResultData.isLxgbOn = !lxgbResultData.isLxgbOn;//将原来的状态改回去
                        activity.showApiError(r.getApi_msg());
                    }

                } catch (Exception e) {
                    lxgbResultData.isLxgbOn = !lxgbResultData.isLxgbOn;//将原来的状态改回去
                    activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, resultJson);
                }
                // Outside the try, so one event follows every parsed or unparseable response,
                // carrying the final state.
                EventBus.getDefault().post(lxgbResultData);
            }

            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                activity.showNetException();
                // On network failure the state is reverted as well and posted, so the UI can
                // return its switch to the previous position.
                lxgbResultData.isLxgbOn = !lxgbResultData.isLxgbOn;//将原来的状态改回去
                EventBus.getDefault().post(lxgbResultData);
            }
        });
    }

    public void reportRedPackShare(String showid) {
        ActionParam param = new ActionParam();
        param.addParam("sid", showid);
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/share_success_qianghongbao?", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String resultJson) {
                try {
                    Gson gson = new Gson();
                    ResponseResult r = gson.fromJson(resultJson, ResponseResult.class);
                    // Only a "200" response posts RedPackShareResult(1); other codes show the
                    // server's message and post nothing.
                    if (r.getApi_code().equals("200")) {
                        RedPackShareResult result = new RedPackShareResult(1);
                        EventBus.getDefault().post(result);
                    } else {
                        activity.showApiError(r.getApi_msg());
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, resultJson);
                }
            }

            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                activity.showNetException();
            }
        });
    }

    /*
     * 赠送礼物
     * */
    public void sendGift(String touserid, String gift_id, String gift_num) {
        ActionParam actionParam = new ActionParam();
        actionParam.addParam("giftid", gift_id);
        actionParam.addParam("giftnum", gift_num);
        actionParam.addParam("touserid", touserid);
        // Reused across gifts; success is overwritten on every outcome before the same object is
        // posted.
        if (giftSendResult == null) {
            giftSendResult = new GiftSendHttpResult();
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/person/sendgift?", actionParam, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable throwable) {
                super.onFailure(call, throwable);
                activity.showNetException();
                giftSendResult.success = false;
                EventBus.getDefault().post(giftSendResult);
            }

            @Override
            public void onSuccess(CallMessage message, String resultJson) {
                // The base callback is invoked first, before the response is parsed.
                super.onSuccess(message, resultJson);
                try {
                    Gson gson = new Gson();
                    SendGiftHttpResponse r = gson.fromJson(resultJson, SendGiftHttpResponse.class);
                    if (r.getApi_code().equals("200")) {
                        activity.showApiSuccess(r.getApi_msg());

                        if (notifyUserData == null) {
                            notifyUserData = new NotifyUserData();
                        }
                        // The balance returned by the server replaces the cached user's balance,
                        // and the updated cache is announced through NotifyUserData before the
                        // gift result is posted.
                        UserCache uc = UserCache.getInstance().getCache();
                        uc.balance = r.balance;
                        notifyUserData.userCache = uc;
                        EventBus.getDefault().post(notifyUserData);
                        giftSendResult.success = true;
                    } else {
                        activity.showApiError(r.getApi_msg());
                        giftSendResult.success = false;
                    }

                } catch (Exception e) {
                    activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, resultJson);
                    giftSendResult.success = false;
                }

                // Exactly one GiftSendHttpResult is posted per response, whether it succeeded, was
                // rejected or failed to parse; the failure callback posts its own.
                EventBus.getDefault().post(giftSendResult);
            }
        });
    }

}
