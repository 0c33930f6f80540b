/*
 * Signs users in with an outside account and reports every step as an SdkLoginData event on
 * EventBus, never as a return value. init must run first: it subscribes this object to EventBus
 * and makes the WeChat api, and release undoes both. loginWeChat sends an authorisation request
 * tagged with a fresh state, and onWeixinResp accepts only the reply carrying that state.
 * loadWeixinUser then turns the code into a token, openid and profile on a new thread. A request
 * that reached WeChat is reported as START, followed by CANCEL, ERROR or SUCCESS when the reply
 * arrives.
 */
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
 * Outside sign-in; results go to EventBus as SdkLoginData events (START/ERROR/SUCCESS/CANCEL).
 * The QQ and Weibo SDKs are not in this build: they answer "not installed" (ERROR).
 * WeChat goes through opensdk: without WeChat it answers ERROR; with it, an authorisation request is sent, and WeChat's reply comes back through wxapi.WXEntryActivity
 * as a BaseResp event, after which the code is exchanged with WeChat for a token and the user's profile.
 */
public class SdkLoginHelper {
    public static final String TAG = "SdkLoginHelper";

    /**
     * Kept as the Application so the helper can outlive activities; ShareCache and createWeixinApi
     * both read from it.
     */
    private Application application;
    /**
     * Null before init and after release; loginWeChat treats null the same as WeChat not being
     * installed.
     */
    private IWXAPI wxApi;
    private String wxState;//state of this WeChat authorisation request, to tell the replies meant for this object

    public SdkLoginHelper(Application application) {
        this.application = application;
    }

    public void init() {
        // The check stops a second init from registering twice, which greenrobot EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Reuses the api across repeated init calls; only release clears it.
        if (wxApi == null) {
            wxApi = LspHelper.createWeixinApi(application);
        }
    }

    public void loginQq(Activity activity) {
        // No QQ SDK is present, so this only shows a toast and posts ERROR, sending no request.
        notInstalled(activity, SdkLoginData.QQ, R.string.lsp_name_qq);
    }

    public void loginSina(Activity activity) {
        notInstalled(activity, SdkLoginData.SINA, R.string.lsp_name_sina);
    }

    public void loginWeChat(Activity activity) {
        // The null check covers a call before init or after release.
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            notInstalled(activity, SdkLoginData.WX, R.string.lsp_name_wx);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // This scope lets the later userinfo call in loadWeixinUser return the nickname, avatar
        // and sex.
        req.scope = "snsapi_userinfo";
        // Each attempt replaces the previous state, so only the newest request's reply is handled.
        // For example, after two taps only the second state matches, and the first reply is
        // dropped.
        wxState = String.valueOf(System.currentTimeMillis());
        req.state = wxState;
        // START means only that the request was handed to WeChat; the outcome arrives later
        // through onWeixinResp.
        post(SdkLoginData.WX, wxApi.sendReq(req) ? SdkLoginData.START : SdkLoginData.ERROR);
    }

    /**
     * Only the QQ and Weibo SDKs return results through onActivityResult; they are not in this build, so there is nothing to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        // After unregistering, replies no longer reach onWeixinResp, but a profile load that is
        // already running still posts its result.
        EventBus.getDefault().unregister(this);
        if (wxApi != null) {
            // detach lets opensdk free what the api holds; nulling the field lets a later init
            // make a new one.
            wxApi.detach();
            wxApi = null;
        }
    }

    /**
     * WeChat's reply (posted by WXCallbackActivity); only authorisation requests sent by this object are handled.
     */
    @Subscribe
    public void onWeixinResp(BaseResp resp) {
        // Ignores replies of other kinds, replies that arrive after wxState was cleared, and
        // replies whose state belongs to another object or an older request.
        if (!(resp instanceof SendAuth.Resp) || wxState == null || !wxState.equals(((SendAuth.Resp) resp).state)) {
            return;
        }
        // Cleared before handling so a repeated reply with the same state is ignored.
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
     * Exchanges the authorisation code for access_token/openid, then fetches nickname, avatar and gender; done on a background thread, then posts SUCCESS or ERROR.
     */
    private void loadWeixinUser(final String code) {
        // The cache is read once on the delivering thread, before the worker starts.
        final ShareCache cache = ShareCache.getCache(application);
        // OkHttp's execute blocks, so both network calls run off the thread that delivered the
        // reply.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SdkLoginData data = new SdkLoginData();
                data.sdk_platform = SdkLoginData.WX;
                try {
                    OkHttpClient client = new OkHttpClient();
                    JSONObject token = getJson(client, "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + cache.WEIXIN_APP_ID
                            + "&secret=" + cache.WEIXIN_APP_sec + "&code=" + code + "&grant_type=authorization_code");
                    // getString throws when a field is missing, for example when WeChat answers
                    // with an errcode body, and that ends in ERROR.
                    data.access_token = token.getString("access_token");
                    data.openid = token.getString("openid");
                    JSONObject user = getJson(client, "https://api.weixin.qq.com/sns/userinfo?access_token=" + data.access_token + "&openid=" + data.openid);
                    // Takes unionid from the profile and falls back to the token reply's value; it
                    // is the empty string when neither has one.
                    data.unionid = user.optString("unionid", token.optString("unionid"));
                    data.screen_name = user.optString("nickname");
                    data.profile_image_url = user.optString("headimgurl");
                    int sex = user.optInt("sex");//WeChat: 1 male, 2 female, 0 unknown; this app: 1 male, 0 female
                    // For example, sex 2 gives "0", and sex 0 or a missing field (optInt returns
                    // 0) gives "".
                    data.gender = sex == 1 ? "1" : sex == 2 ? "0" : "";
                    data.sdk_status = SdkLoginData.SUCCESS;
                } catch (Exception e) {
                    Log.d(TAG, "weixin user: " + e);
                    data.sdk_status = SdkLoginData.ERROR;
                }
                // Posted from the worker thread; subscribers on EventBus's default mode receive it
                // on that thread.
                EventBus.getDefault().post(data);
            }
        }).start();
    }

    private static JSONObject getJson(OkHttpClient client, String url) throws Exception {
        // execute is synchronous, and a non-2xx status still returns a response whose body is
        // parsed like any other.
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            // The finally block closes the response even when the body is not JSON and the
            // constructor throws.
            return new JSONObject(response.body().string());
        } finally {
            response.close();
        }
    }

    private void notInstalled(Activity activity, int platform, int nameId) {
        Toast.makeText(activity, activity.getString(R.string.lsp_uninstalled, activity.getString(nameId)), Toast.LENGTH_SHORT).show();
        post(platform, SdkLoginData.ERROR);
    }

    /**
     * status is one of SdkLoginData's constants; all other fields keep their defaults.
     */
    private void post(int platform, int status) {
        SdkLoginData data = new SdkLoginData();
        data.sdk_platform = platform;
        data.sdk_status = status;
        EventBus.getDefault().post(data);
    }
}
