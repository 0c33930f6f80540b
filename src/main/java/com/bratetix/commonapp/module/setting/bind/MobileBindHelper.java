/*
 * Sends the mobile-bind request and reports every stage by posting one reused MobileBindData on
 * EventBus. bindMobile validates its inputs, posts status 0 and then sends a GET to the bind
 * endpoint. The callback maps the outcome to statuses 1 to 4, and on success it records the bound
 * number in UserCache. An idle flag allows only one request at a time.
 */
package com.bratetix.commonapp.module.setting.bind;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.setting.BindResponse;
import com.bratetix.commonapp.pojo.user.Oauths;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParam;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class MobileBindHelper {
    private String mobile;
    private Application application;
    /**
     * True between requests. It is cleared when a request starts and set back in both callbacks,
     * and calls made while it is false return without posting anything.
     */
    private boolean idle;
    /**
     * A single instance whose status and msg are overwritten on each post. msg is set only for
     * status 3, so a later event can still carry an older message.
     */
    private MobileBindData bindResult;

    public MobileBindHelper(Application application) {
        this.application = application;
        idle = true;
        bindResult = new MobileBindData();
    }


    public void bindMobile(String m, String code) {
        if (!idle) {
            return;
        }
        // Kept so the success callback can fall back to the submitted number.
        mobile = m;
        // The input checks post 5 or 7 without changing idle, so the user can correct the input
        // and retry. The mobile is checked first, so if both fields are empty only status 5 is
        // posted.
        if (StringUtil.isEmpty(mobile)) {
            bindResult.status = 5;
            EventBus.getDefault().post(bindResult);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            bindResult.status = 7;
            EventBus.getDefault().post(bindResult);
            return;
        }
        // idle is cleared before status 0 is posted, so a second tap is already rejected while the
        // progress dialog opens.
        idle = false;
        bindResult.status = 0;
        EventBus.getDefault().post(bindResult);

        ActionParam actionParam = new ActionParam();
        // Sends type "1" with the number as both external_uid and external_name and the code as
        // token. The success branch below matches oauth entries of the same type "1".
        actionParam.addParam("type", "1");
        actionParam.addParam("external_uid", m);
        actionParam.addParam("external_name", m);
        actionParam.addParam("token", code);

        HttpManager.getInstance(application)
                .getAsync(ApiUrls.mainHost + "v2/users/bind?", actionParam, new HttpCallback() {
                    @Override
                    public void onSuccess(CallMessage callMessage, String result) {
                        try {
                            BindResponse response = new Gson().fromJson(result, BindResponse.class);
                            if (response.getApi_code().equals("200")) {
                                UserCache userCache = UserCache.getInstance().getCache(); // 获取用户缓存中的用户数据对象
                                ArrayList<Oauths> listOa = response.data.oauths;
                                // A null or empty oauths list leaves bindmobile unchanged, but the
                                // cache is still saved and status 4 is still posted.
                                if (listOa == null || listOa.size() == 0) {
                                } else {
                                    for (Oauths oa : listOa) {
                                        // For each type "1" entry, bindmobile takes external_name,
                                        // or the submitted number if that is empty. If several
                                        // entries match, the last one wins.
                                        if ("1".equals(oa.type)) {
                                            userCache.bindmobile = oa.external_name;
                                            if (StringUtil.isEmpty(userCache.bindmobile)) {
                                                userCache.bindmobile = mobile;
                                            }
                                        }
                                    }
                                }
                                UserCache.getInstance().saveCache(userCache); // 将用户数据缓存起来
                                bindResult.status = 4;
                                EventBus.getDefault().post(bindResult);
                            } else
                            {
                                bindResult.status = 3;
                                bindResult.msg = response.getMsg();
                                EventBus.getDefault().post(bindResult);
                            }
                        } catch (Exception e) {
                            // Any exception in this block, including a null response, null data or
                            // a null code, ends here. It posts status 2 and reports the raw result
                            // as a parse error.
                            bindResult.status = 2;
                            EventBus.getDefault().post(bindResult);
                            HttpManager.getInstance(application).reportParseError(callMessage, result);
                        }
                        // Reached after every onSuccess path, so a finished request always allows
                        // the next one.
                        idle = true;
                    }

                    @Override
                    public void onFailure(CallMessage callMessage, Throwable error) {
                        // Releases the guard before posting status 1, so the user can retry right
                        // away after a network failure.
                        idle = true;
                        bindResult.status = 1;
                        EventBus.getDefault().post(bindResult);
                    }
                });
    }
}
