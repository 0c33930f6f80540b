/*
 * Drives account sign-in by password or by a third-party identity, and reports each stage to
 * subscribers by posting one reused LoginData object on the default EventBus. Password login POSTs
 * credentials to the users/login endpoint. Each social method builds parameters with a numeric
 * type code, records that code in loginType, and hands off to postLogin, which sends a GET to the
 * oauth endpoint. On api code "200" both response handlers call saveLogin, which installs the
 * token, persists token, user id and loginType in UserCache, and starts a user query.
 */
package com.bratetix.commonapp.module.login.login;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.user.login.LoginResponse;
import com.bratetix.commonapp.module.user.UserManager;
import com.bratetix.commonapp.util.HttpManager;
import lib.okhttp.simple.RequestParam;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class LoginHelper {

    /**
     * The same instance is posted for every event, so subscribers see its latest state; msg is
     * written only on the API-error paths and keeps its previous value for other statuses.
     */
    private LoginData loginData;
    private Application application;
    /**
     * Read by saveLogin and stored as the cache's logintype, so it must be set before a successful
     * response is saved.
     */
    private String loginType;//1、登录名与密码登录；2、新浪微博；3、qq；4、微信登录；6、facebook；7、Google

    public LoginHelper(Application application) {
        this.application = application;
        loginData = new LoginData();
    }

    public void login(String mobile, String pwd) {
        // Validation runs before any network call, and mobile is checked first, so when both
        // fields are empty only ACCOUNTERROR is posted.
        if (StringUtil.isEmpty(mobile)) {
            loginData.status = LoginData.ACCOUNTERROR;
            EventBus.getDefault().post(loginData);
            return;
        }
        if (StringUtil.isEmpty(pwd)) {
            loginData.status = LoginData.PWDERROR;
            EventBus.getDefault().post(loginData);
            return;
        }
        // Set before the request so that the callback's saveLogin stores "1".
        loginType = "1";
        // START is posted before the request is sent, giving subscribers a chance to show progress
        // before any result event.
        loginData.status = LoginData.START;
        EventBus.getDefault().post(loginData);
        RequestParam p = new RequestParam();
        p.addParam("username", mobile);
        p.addParam("password", pwd);
        HttpManager.getInstance(application).postAsync(ApiUrls.mainHost + "v2/users/login?", p, new HttpCallback() {
            @Override
            public void onFailure(CallMessage cm, Throwable throwable) {
                loginData.status = LoginData.NETERROR;
                EventBus.getDefault().post(loginData);
            }

            @Override
            public void onSuccess(CallMessage cm, String result) {
                try {

                    // A body that Gson parses to null, or one without api_code, throws on the next
                    // line and ends in the JSONERROR branch.
                    LoginResponse response = new Gson().fromJson(result, LoginResponse.class);
                    if (response.getApi_code().equals("200")) {
                        //登陆成功了，保存令牌与用户id，并查询用户信息
                        boolean ok = saveLogin(response, true);
                        if (ok) {
                            loginData.status = LoginData.SUCCESS;
                            EventBus.getDefault().post(loginData);
                        } else {
                            loginData.status = LoginData.APIERROR;
                            loginData.msg = response.getMsg();
                            EventBus.getDefault().post(loginData);
                        }
                    } else {
                        loginData.status = LoginData.APIERROR;
                        loginData.msg = response.getMsg();
                        EventBus.getDefault().post(loginData);
                    }
                } catch (Exception e) {
                    loginData.status = LoginData.JSONERROR;
                    EventBus.getDefault().post(loginData);
                    // The parse error is reported only after JSONERROR has been posted to
                    // subscribers.
                    HttpManager.getInstance(application).reportParseError(cm, result);
                }
            }
        });
    }

    /**
     * Shared by every social login method; the caller must fill p and set loginType first. Results
     * are handled the same way as in login.
     */
    private void postLogin(RequestParam p) {
        loginData.status = LoginData.START;
        EventBus.getDefault().post(loginData);

        HttpManager.getInstance(application).getAsync(ApiUrls.mainHost + "v2/users/oauth?", p, new HttpCallback() {
            @Override
            public void onFailure(CallMessage cm, Throwable throwable) {
                loginData.status = LoginData.NETERROR;
                EventBus.getDefault().post(loginData);
            }

            @Override
            public void onSuccess(CallMessage cm, String result) {
                try {
                    // Same parsing and status rules as the password callback above.
                    LoginResponse response = new Gson().fromJson(result, LoginResponse.class);
                    if (response.getApi_code().equals("200")) {
                        //登陆成功了，保存令牌与用户id，并查询用户信息
                        boolean ok = saveLogin(response, true);
                        if (ok) {
                            loginData.status = LoginData.SUCCESS;
                            EventBus.getDefault().post(loginData);
                        } else {
                            loginData.status = LoginData.APIERROR;
                            loginData.msg = response.getMsg();
                            EventBus.getDefault().post(loginData);
                        }
                    } else {
                        loginData.status = LoginData.APIERROR;
                        loginData.msg = response.getMsg();
                        EventBus.getDefault().post(loginData);
                    }

                } catch (Exception e) {
                    loginData.status = LoginData.JSONERROR;
                    EventBus.getDefault().post(loginData);
                    HttpManager.getInstance(application).reportParseError(cm, result);
                }
            }
        });

    }

    //qq登陆
    public void loginByQq(String unionid, String openid, String token, String nick, String avatar, String sex) {
        // QQ sends openid as external_uid and sends unionid separately as qq_unionid.
        RequestParam p = new RequestParam();
        p.addParam("type", "3");
        loginType = "3";
        p.addParam("external_uid", openid);
        p.addParam("access_token", token);
        p.addParam("external_name", nick);
        p.addParam("avatar", avatar);
        p.addParam("gender", sex);
        p.addParam("qq_unionid", unionid);
        postLogin(p);
    }

    //微信登陆
    public void loginByWeChat(String unionid, String openid, String nick, String avatar, String sex) {
        RequestParam p = new RequestParam();
        p.addParam("type", "4");
        loginType = "4";
        // Unlike QQ, WeChat uses unionid as external_uid and also sends it as other, with openid
        // in its own field.
        p.addParam("external_uid", unionid);
        p.addParam("other", unionid);
        p.addParam("openid", openid);
        p.addParam("external_name", nick);
        p.addParam("avatar", avatar);
        p.addParam("gender", sex);
        postLogin(p);
    }

    //微博登陆
    public void loginByWeibo(String id, String nick, String avatar, String sex) {
        // Weibo, Facebook and Google send the same four fields and differ only in the type code.
        RequestParam p = new RequestParam();
        p.addParam("type", "2");
        loginType = "2";
        p.addParam("external_uid", id);
        p.addParam("external_name", nick);
        p.addParam("avatar", avatar);
        p.addParam("gender", sex);
        postLogin(p);
    }

    //facebook登陆
    public void loginByFacebook(String id, String nick, String avatar, String sex) {
        RequestParam p = new RequestParam();
        p.addParam("type", "6");
        loginType = "6";
        p.addParam("external_uid", id);
        p.addParam("external_name", nick);
        p.addParam("avatar", avatar);
        p.addParam("gender", sex);
        postLogin(p);
    }

    //Google登录
    public void loginByGoogle(String id, String nick, String avatar, String sex) {
        RequestParam p = new RequestParam();
        p.addParam("type", "7");
        loginType = "7";
        p.addParam("external_uid", id);
        p.addParam("external_name", nick);
        p.addParam("avatar", avatar);
        p.addParam("gender", sex);
        postLogin(p);
    }

    /**
     * Lets a caller choose the code stored when it calls saveLogin directly rather than through a
     * login method.
     */
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * 保存登陆成功后的用户信息、令牌等
     */
    public boolean saveLogin(LoginResponse response, boolean query) {
        // A fresh UserCache is filled and handed to the shared instance's saveCache.
        UserCache userCache = new UserCache();
        try {
            // The token is installed before the user fields are read, so if response.user is null,
            // HttpManager keeps the new token while nothing is cached and false is returned.
            HttpManager.getInstance(application).setToken(response.token);
            userCache.token = response.token;
            userCache.userid = response.user.id;
            userCache.logintype = loginType;
            UserCache.getInstance().saveCache(userCache);
            // Both callers in this class pass true, so each successful login also posts a user
            // query.
            if (query) {
                UserManager.postUserQuery();
            }
            return true;
        } catch (Exception e) {

        }
        return false;
    }
}
