/*
 * Sends the HTTP calls for points detail, withdrawal timing, exchanges and withdrawals through
 * HttpManager, parses each JSON reply with Gson, and sends the outcome either to EventBus
 * subscribers or to the calling BaseActivity's feedback methods. Each public method stores its
 * activity in a shared field, builds its request parameters and hands them to getAsync. The
 * callbacks read that field only when the response arrives. Exchange and withdraw requests each go
 * through one private sender. On success, both senders re-query the user and chain into
 * requestPointDetail, so a successful operation is followed by a fresh PointDetailResponse event.
 * Any exception while parsing or handling a reply is shown as a JSON error, and the raw body is
 * passed to reportParseError.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.route.ActivityRouter;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.module.user.UserOutData;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shouyi.PointDetailResponse;
import com.bratetix.commonapp.pojo.shouyi.WithDrawInfoResponse;
import com.bratetix.commonapp.pojo.shouyi.WithDrawResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;

import org.greenrobot.eventbus.EventBus;

public class ShouyiRequester {
    private Application application;
    /**
     * Every public method overwrites this field, and every callback reads it at response time.
     * Replies therefore go to whichever activity made the most recent call, which is not
     * necessarily the one that started that request.
     */
    private BaseActivity activity;

    public ShouyiRequester(Application application) {
        this.application = application;
    }

    /**
     * A successful reply is not handed to the activity. It is posted as a PointDetailResponse on
     * the default EventBus, so the data is only seen by a subscriber registered for that type. The
     * activity is used only on the error paths.
     */
    public void requestPointDetail(BaseActivity activity) {
        this.activity = activity;
        RequestParam param = null;
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/game/shouyi?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                ShouyiRequester.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String str) {
                try {
                    Gson gson = new Gson();
                    PointDetailResponse result = gson.fromJson(str, PointDetailResponse.class);

                    // Only the exact string "200" counts as success. If api_code is missing,
                    // calling equals on null throws inside the try, so the reply is handled as a
                    // JSON error.
                    if (result.getApi_code().equals("200")) {
                        EventBus.getDefault().post(result);
                    } else {
                        ShouyiRequester.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    ShouyiRequester.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, str);
                }
            }
        });

    }

    /**
     * Follows the same flow as requestPointDetail, but the posted event is the parsed
     * WithDrawInfoResponse.
     */
    public void requestWithdrawInfo(BaseActivity activity) {
        this.activity = activity;
        RequestParam param = null;
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/withdraw-time?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                ShouyiRequester.this.activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String str) {
                try {
                    Gson gson = new Gson();
                    WithDrawInfoResponse result = gson.fromJson(str, WithDrawInfoResponse.class);

                    if (result.getApi_code().equals("200")) {
                        EventBus.getDefault().post(result);
                    } else {
                        ShouyiRequester.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    ShouyiRequester.this.activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, str);
                }
            }
        });
    }

    /**
     * The three exchangeFrom methods differ only in the moneyfrom value they send. exchange
     * instead sends a caller-supplied amount and no moneyfrom.
     */
    public void exchangeFromRecharge(BaseActivity activity) {
        this.activity = activity;
        ActionParam param = new ActionParam();
        param.addParam("moneyfrom", "xingtan_chongzhi");
        postExchange(param);
    }

    public void exchangeFromWithdraw(BaseActivity activity) {
        this.activity = activity;
        ActionParam param = new ActionParam();
        param.addParam("moneyfrom", "xingtan_tixian");
        postExchange(param);
    }

    public void exchangeFromGame(BaseActivity activity) {
        this.activity = activity;
        ActionParam param = new ActionParam();
        param.addParam("moneyfrom", "game");
        postExchange(param);
    }

    /**
     * The amount string is passed through unchecked; any validation of it happens elsewhere.
     */
    public void exchange(BaseActivity activity, String amount) {
        this.activity = activity;
        ActionParam param = new ActionParam();
        param.addParam("amount", amount);
        postExchange(param);
    }

    /**
     * Shared by all four exchange entry points. The reply is parsed only as a plain
     * ResponseResult, so only its code and message are used.
     */
    private void postExchange(ActionParam param) {
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/exchange?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String str) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(str, ResponseResult.class);

                    // On success, the message is shown first, then user data is re-queried and
                    // points detail is requested again. The posted PointDetailResponse lets
                    // subscribers refresh without the caller doing anything more.
                    if (result.getApi_code().equals("200")) {
                        activity.showApiSuccess(result.getApi_msg());
                        UserManager.postUserQuery();// 重新请求用户信息
                        requestPointDetail(activity);
                    } else {
                        activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, str);
                }
            }
        });
    }


    /**
     * The withdrawFrom methods mirror the exchangeFrom ones, sending the same moneyfrom values
     * plus a fixed tixian_type of "2". withdraw sends the amount with type "point" and no
     * tixian_type.
     */
    public void withdrawFromRecharge(BaseActivity activity) {
        this.activity = activity;
        ActionParam param = new ActionParam();
        param.addParam("moneyfrom", "xingtan_chongzhi");
        param.addParam("tixian_type", "2");
        postWithdraw(param);
    }

    public void withdrawFromWithdraw(BaseActivity activity) {
        this.activity = activity;
        ActionParam param = new ActionParam();
        param.addParam("moneyfrom", "xingtan_tixian");
        param.addParam("tixian_type", "2");
        postWithdraw(param);
    }

    public void withdrawFromGame(BaseActivity activity) {
        this.activity = activity;
        ActionParam param = new ActionParam();
        param.addParam("moneyfrom", "game");
        param.addParam("tixian_type", "2");
        postWithdraw(param);
    }

    public void withdraw(BaseActivity activity, String amount) {
        this.activity = activity;
        ActionParam param = new ActionParam();
        param.addParam("amount", amount);
        param.addParam("type", "point");
        postWithdraw(param);
    }

    /**
     * The success handling matches postExchange. On failure, four specific codes get a string
     * resource passed to getApi_msg and a follow-up step, such as logging out or opening a route.
     */
    private void postWithdraw(ActionParam param) {
        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/withdraw?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                activity.showNetException();
            }

            @Override
            public void onSuccess(CallMessage message, String str) {
                try {
                    Gson gson = new Gson();
                    WithDrawResponse result = gson.fromJson(str, WithDrawResponse.class);

                    if (result.getApi_code().equals("200")) {
                        activity.showApiSuccess(result.getApi_msg());
                        UserManager.postUserQuery();// 重新请求用户信息
                        requestPointDetail(activity);
                    } else {
                        switch (result.getApi_code()) {
                            // After the message is shown, UserOutData.loginOut is called, so this
                            // screen's request ends with the user logged out.
                            case "598"://被下线了，需要重新登录
                                activity.showApiError(result.getApi_msg(activity.getResources().getString(R.string.default_userout_tip)));
                                new UserOutData().loginOut();
                                break;
                            case "103":
                                // The cached user's isVerifing flag decides the outcome. While it
                                // is true, only a waiting message appears. Otherwise a different
                                // message is shown and the "IDENTITYACTIVITY" route is launched
                                // from the current activity.
                                if (UserCache.getInstance().getCache().isVerifing()) {
                                    activity.showApiError(result.getApi_msg(activity.getResources().getString(R.string.default_iden_ing)));
                                } else {
                                    activity.showApiError(result.getApi_msg(activity.getResources().getString(R.string.default_iden_no)));
                                    ActivityRouter.getActivity("IDENTITYACTIVITY").launch(activity, null);
                                }
                                break;
                            case "104":
                                activity.showApiError(result.getApi_msg(activity.getResources().getString(R.string.default_nowx_tip)));
                                ActivityRouter.getActivity("BINDWXACTIVITY").launch(activity, null);
                                break;
                            case "105":
                                activity.showApiError(result.getApi_msg(activity.getResources().getString(R.string.default_nomobile_tip)));
                                ActivityRouter.getActivity("BINDMOBILEACTIVITY").launch(activity, null);
                                break;
                            // Any other non-200 code falls back to the server's own message, with
                            // no extra action.
                            default:
                                activity.showApiError(result.getApi_msg());
                                break;
                        }
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpManager.getInstance(application).reportParseError(message, str);
                }
            }
        });
    }
}
