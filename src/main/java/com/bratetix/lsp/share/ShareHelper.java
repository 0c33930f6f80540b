/*
 * Shares one web link to a WeChat chat or to Moments and reports progress as ShareStatusData
 * events on EventBus. Call init first, then set the activity, icon and content, then call share;
 * release unregisters from EventBus, detaches the WeChat api and drops the activity. shareWeixin
 * builds a webpage message, tags it with a fresh transaction id and sends it. onWeixinResp maps
 * WeChat's matching reply to done, cancelled or failed. The is…Configured checks read only
 * ShareCache settings, not whether a platform can actually share.
 */
package com.bratetix.lsp.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.bratetix.commonbase.cache.ShareCache;
import com.bratetix.commonbase.event.ShareStatusData;
import com.bratetix.lsp.R;
import com.bratetix.lsp.helper.LspHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import lib.util.StringUtil;

/**
 * Shares a web link. share(type): 0 QQ, 1 QQ zone, 2 WeChat friend, 3 WeChat moments, 4 Sina Weibo.
 * Progress and result go to EventBus as ShareStatusData events (0 started, 1 failed, 2 done, 3 cancelled).
 * The QQ and Weibo SDKs are not in this build: they answer "not installed" (1). WeChat goes through opensdk, its reply coming back through wxapi.WXEntryActivity
 * as a BaseResp event.
 */
public class ShareHelper {

    private Application application;
    /**
     * May be null; notInstalled then shows its toast through the application instead.
     */
    private Activity activity;
    private IWXAPI wxApi;
    private String wxTransaction;//transaction of this WeChat share request, to tell the replies meant for this object

    private int shareIcon;
    /**
     * Read only when shareWeixin runs, so setShareContent must come before share.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareDes;

    public ShareHelper(Application application) {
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

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The thumbnail of WeChat messages.
     */
    public void setShareIcon(int resId) {
        shareIcon = resId;
    }

    /**
     * pic is a web picture that would have to be downloaded to serve as thumbnail; the thumbnail here is the setShareIcon image, pic is unused.
     */
    public void setShareContent(String url, String title, String des, String pic) {
        shareUrl = url;
        shareTitle = title;
        shareDes = des;
    }

    public void share(int type) {
        // Types 0, 1 and any other unknown value fall to default and report QQ as not installed;
        // for example, share(7) toasts the QQ name and posts 1.
        switch (type) {
            case 2:
                shareWeixin(SendMessageToWX.Req.WXSceneSession);
                break;
            case 3:
                shareWeixin(SendMessageToWX.Req.WXSceneTimeline);
                break;
            case 4:
                notInstalled(R.string.lsp_name_sina);
                break;
            default:
                notInstalled(R.string.lsp_name_qq);
                break;
        }
    }

    /**
     * Only the QQ and Weibo SDKs return results through onActivityResult; they are not in this build, so there is nothing to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        // After this, replies no longer reach onWeixinResp, so a share still in flight never gets
        // its 2 or 3 event.
        EventBus.getDefault().unregister(this);
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
        // Dropped so the helper does not keep a finished Activity alive.
        activity = null;
    }

    public boolean isWeixinConfigured() {
        ShareCache cache = ShareCache.getCache(application);
        // True only when WeChat is switched on and an appid is set; for example, useWx true with
        // an empty appid gives false.
        return cache.useWx && !StringUtil.isEmpty(cache.WEIXIN_APP_ID);
    }

    public boolean isQQConfigured() {
        ShareCache cache = ShareCache.getCache(application);
        // Reflects configuration only: share still answers not installed for QQ even when this
        // returns true.
        return cache.useQQ && !StringUtil.isEmpty(cache.QQ_APP_ID);
    }

    public boolean isSinaConfigured() {
        ShareCache cache = ShareCache.getCache(application);
        return cache.useSina && !StringUtil.isEmpty(cache.SINA_APP_ID);
    }

    /**
     * WeChat's reply (posted by WXCallbackActivity); only share requests sent by this object are handled.
     */
    @Subscribe
    public void onWeixinResp(BaseResp resp) {
        // Ignores non-share replies, replies that arrive after the transaction was cleared, and
        // replies to another request.
        if (!(resp instanceof SendMessageToWX.Resp) || wxTransaction == null || !wxTransaction.equals(resp.transaction)) {
            return;
        }
        // Cleared first so a duplicate reply is ignored.
        wxTransaction = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            post(2);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            post(3);
        } else {
            post(1);
        }
    }

    private void shareWeixin(int scene) {
        // The null check covers a share before init or after release.
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            notInstalled(R.string.lsp_name_wx);
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = shareTitle;
        message.description = shareDes;
        // The icon is decoded from the application's resources again on every share.
        Bitmap icon = BitmapFactory.decodeResource(application.getResources(), shareIcon);
        // When the resource yields no bitmap, the message is sent without a thumbnail.
        if (icon != null) {
            // Scaled to a fixed 120 by 120 whatever the source size, so a 512 by 256 icon is
            // stretched to a square.
            message.setThumbImage(Bitmap.createScaledBitmap(icon, 120, 120, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A fresh id for each share; a newer share replaces it, and the older request's reply is
        // then ignored.
        wxTransaction = String.valueOf(System.currentTimeMillis());
        req.transaction = wxTransaction;
        req.message = message;
        req.scene = scene;
        // 0 means only that WeChat accepted the request; the outcome arrives through onWeixinResp.
        post(wxApi.sendReq(req) ? 0 : 1);
    }

    private void notInstalled(int nameId) {
        // Falls back to the application when no activity was set, so the toast can still show.
        Context context = activity != null ? activity : application;
        Toast.makeText(context, context.getString(R.string.lsp_uninstalled, context.getString(nameId)), Toast.LENGTH_SHORT).show();
        post(1);
    }

    /**
     * No platform is carried, so subscribers cannot tell which target an event belongs to.
     */
    private void post(int status) {
        ShareStatusData data = new ShareStatusData();
        data.status = status;
        EventBus.getDefault().post(data);
    }
}
