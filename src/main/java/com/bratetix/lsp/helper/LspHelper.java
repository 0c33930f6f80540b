package com.bratetix.lsp.helper;

import android.app.Application;
import android.content.Context;

import com.bratetix.commonbase.cache.ShareCache;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import lib.util.StringUtil;

/**
 * 登录、分享、支付（lsp）的入口，App 启动时在后台线程调用 init。
 * QQ、微博的 SDK 不在本构建里，登录和分享对它们回答"未安装"；微信由 opensdk 自己应答。
 */
public class LspHelper {

    /**
     * appKey、channel 是第三方登录分享服务的应用 key 和渠道，只有 QQ、微博的服务会用到；
     * 微信只认 ShareCache 里的 appid，所以这里只把应用登记给微信。
     */
    public static void init(Context context, String appKey, String channel) {
        createWeixinApi(context);
    }

    /**
     * 建一个微信 api；ShareCache 里配了微信 appid 时把它登记给微信（没装微信时登记失败，不影响返回）。
     */
    public static IWXAPI createWeixinApi(Context context) {
        Application application = (Application) context.getApplicationContext();
        String appId = ShareCache.getCache(application).WEIXIN_APP_ID;
        IWXAPI api = WXAPIFactory.createWXAPI(application, appId, true);
        if (!StringUtil.isEmpty(appId)) {
            api.registerApp(appId);
        }
        return api;
    }
}
