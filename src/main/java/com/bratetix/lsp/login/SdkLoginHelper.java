package com.bratetix.lsp.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.bratetix.commonbase.cache.ShareCache;
import com.bratetix.commonbase.event.SdkLoginData;
import com.bratetix.lsp.R;
import com.bratetix.lsp.helper.LspHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 第三方登录，结果以 SdkLoginData 事件（START/ERROR/SUCCESS/CANCEL）发到 EventBus。
 * QQ、微博的 SDK 不在本构建里：回答"未安装"（ERROR）。
 * 微信走 opensdk：没装微信回答 ERROR；装了就发授权请求，微信的回复经 wxapi.WXEntryActivity
 * 以 BaseResp 事件回到这里，再用 code 向微信换 token 和用户资料。
 */
public class SdkLoginHelper {
    public static final String TAG = "SdkLoginHelper";

    private Application application;
    private IWXAPI wxApi;
    private String wxState;//本次微信授权请求的 state，用来认出回给自己的回复

    public SdkLoginHelper(Application application) {
        this.application = application;
    }

    public void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (wxApi == null) {
            wxApi = LspHelper.createWeixinApi(application);
        }
    }

    public void loginQq(Activity activity) {
        notInstalled(activity, SdkLoginData.QQ, R.string.lsp_name_qq);
    }

    public void loginSina(Activity activity) {
        notInstalled(activity, SdkLoginData.SINA, R.string.lsp_name_sina);
    }

    public void loginWeChat(Activity activity) {
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            notInstalled(activity, SdkLoginData.WX, R.string.lsp_name_wx);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        wxState = String.valueOf(System.currentTimeMillis());
        req.state = wxState;
        post(SdkLoginData.WX, wxApi.sendReq(req) ? SdkLoginData.START : SdkLoginData.ERROR);
    }

    /**
     * 只有 QQ、微博的 SDK 经 onActivityResult 回传结果；它们不在本构建里，这里没有要转交的。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
    }

    /**
     * 微信的回复（WXCallbackActivity 发出）；只处理本对象发出的授权请求。
     */
    @Subscribe
    public void onWeixinResp(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp) || wxState == null || !wxState.equals(((SendAuth.Resp) resp).state)) {
            return;
        }
        wxState = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            loadWeixinUser(((SendAuth.Resp) resp).code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            post(SdkLoginData.WX, SdkLoginData.CANCEL);
        } else {
            post(SdkLoginData.WX, SdkLoginData.ERROR);
        }
    }

    /**
     * 用授权 code 换 access_token/openid，再取昵称、头像、性别；在子线程里完成后发 SUCCESS 或 ERROR。
     */
    private void loadWeixinUser(final String code) {
        final ShareCache cache = ShareCache.getCache(application);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SdkLoginData data = new SdkLoginData();
                data.sdk_platform = SdkLoginData.WX;
                try {
                    OkHttpClient client = new OkHttpClient();
                    JSONObject token = getJson(client, "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + cache.WEIXIN_APP_ID
                            + "&secret=" + cache.WEIXIN_APP_sec + "&code=" + code + "&grant_type=authorization_code");
                    data.access_token = token.getString("access_token");
                    data.openid = token.getString("openid");
                    JSONObject user = getJson(client, "https://api.weixin.qq.com/sns/userinfo?access_token=" + data.access_token + "&openid=" + data.openid);
                    data.unionid = user.optString("unionid", token.optString("unionid"));
                    data.screen_name = user.optString("nickname");
                    data.profile_image_url = user.optString("headimgurl");
                    int sex = user.optInt("sex");//微信：1 男，2 女，0 未知；本应用：1 男，0 女
                    data.gender = sex == 1 ? "1" : sex == 2 ? "0" : "";
                    data.sdk_status = SdkLoginData.SUCCESS;
                } catch (Exception e) {
                    Log.d(TAG, "weixin user: " + e);
                    data.sdk_status = SdkLoginData.ERROR;
                }
                EventBus.getDefault().post(data);
            }
        }).start();
    }

    private static JSONObject getJson(OkHttpClient client, String url) throws Exception {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            return new JSONObject(response.body().string());
        } finally {
            response.close();
        }
    }

    private void notInstalled(Activity activity, int platform, int nameId) {
        Toast.makeText(activity, activity.getString(R.string.lsp_uninstalled, activity.getString(nameId)), Toast.LENGTH_SHORT).show();
        post(platform, SdkLoginData.ERROR);
    }

    private void post(int platform, int status) {
        SdkLoginData data = new SdkLoginData();
        data.sdk_platform = platform;
        data.sdk_status = status;
        EventBus.getDefault().post(data);
    }
}
