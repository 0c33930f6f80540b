/*
 * Binds an external account of type "4" to the signed-in user and reports progress through
 * EventBus. bindWxAccount posts the shared WxBindData with status 0 and sends the bind request.
 * The callback then updates the cached user's WXOAuth and reposts the same object with a final
 * status: 1 for a network failure, 2 for a parse error, 3 for a non-200 api code with the server
 * message, and 4 for success. Subscribers must read status and msg from this one reused instance.
 */
package com.bratetix.commonapp.module.setting.bind;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.setting.BindResponse;
import com.bratetix.commonapp.pojo.user.Oauths;
import com.bratetix.commonapp.pojo.user.WXOAuth;
import com.bratetix.commonapp.util.HttpManager.ActionParam;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class WxBindHelper {

    private Application app;
    /**
     * One instance is changed and posted for every state, so msg keeps its last value until a
     * later status 3 overwrites it.
     */
    private WxBindData bindData;
    /**
     * Kept so the success handler can fall back to the nickname passed in when the server returns
     * an empty external_name.
     */
    private String nick;

    public WxBindHelper(Application app) {
        this.app = app;
        bindData = new WxBindData();
    }

    public void bindWxAccount(String openId, String wxNick, String accessToken, String other) {
        // Status 0 is posted before the request goes out, so listeners learn a bind has started.
        bindData.status = 0;
        nick = wxNick;
        EventBus.getDefault().post(bindData);
        ActionParam param = new ActionParam();
        param.addParam("type", "4");
        param.addParam("external_uid", openId);
        param.addParam("external_name", wxNick);
        param.addParam("token", accessToken);
        param.addParam("other", other);
        HttpManager.getInstance(app).getAsync(ApiUrls.mainHost + "v2/users/bind?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable e) {
                bindData.status = 1;
                EventBus.getDefault().post(bindData);
            }

            @Override
            public void onSuccess(CallMessage message, String info) {
                try {
                    Gson gson = new Gson();
                    BindResponse response = gson.fromJson(info, BindResponse.class);
                    String code = response.getApi_code();
                    // A null api code, or a null data block on the next lines, throws inside the
                    // try and ends as status 2 rather than escaping the callback.
                    if (code.equals("200")) {
                        UserCache cache = UserCache.getInstance().getCache();
                        ArrayList<Oauths> oauths = response.data.oauths;
                        if (oauths != null && oauths.size() != 0) {
                            // Each entry of type "4" overwrites cache.wxOAuth, so the last one in
                            // the list wins. With no such entry, the cache is saved unchanged.
                            for (Oauths oauth : oauths) {
                                if ("4".equals(oauth.type)) {
                                    WXOAuth wx = new WXOAuth();
                                    // Only a force value of exactly "1" allows changing. Any other
                                    // or missing value gives false.
                                    wx.canChange = "1".equals(oauth.force);
                                    wx.nick = oauth.external_name;
                                    if (StringUtil.isEmpty(wx.nick)) {
                                        wx.nick = nick;
                                    }
                                    cache.wxOAuth = wx;
                                }
                            }
                        }

                        // The cache is saved after the loop, so the updated binding is persisted
                        // before status 4 is posted.
                        UserCache.getInstance().saveCache(cache);

                        bindData.status = 4;
                        EventBus.getDefault().post(bindData);
                    } else {
                        bindData.status = 3;
                        bindData.msg = response.getMsg();
                        EventBus.getDefault().post(bindData);
                    }
                } catch (Exception e) {
                    bindData.status = 2;
                    EventBus.getDefault().post(bindData);
                    HttpManager.getInstance(app).reportParseError(message, info);
                }
            }
        });
    }

}
