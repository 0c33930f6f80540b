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
 * 分享网页链接。share(type)：0 QQ、1 QQ 空间、2 微信好友、3 微信朋友圈、4 新浪微博。
 * 进度和结果以 ShareStatusData 事件发到 EventBus（0 开始、1 失败、2 成功、3 取消）。
 * QQ、微博的 SDK 不在本构建里：回答"未安装"（1）。微信走 opensdk，回复经 wxapi.WXEntryActivity
 * 以 BaseResp 事件回到这里。
 */
public class ShareHelper {

    private Application application;
    private Activity activity;
    private IWXAPI wxApi;
    private String wxTransaction;//本次微信分享请求的 transaction，用来认出回给自己的回复

    private int shareIcon;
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
     * 微信消息的缩略图用这张图。
     */
    public void setShareIcon(int resId) {
        shareIcon = resId;
    }

    /**
     * pic 是网络图片，要先下载才能当缩略图；这里缩略图用 setShareIcon 的图，pic 不用。
     */
    public void setShareContent(String url, String title, String des, String pic) {
        shareUrl = url;
        shareTitle = title;
        shareDes = des;
    }

    public void share(int type) {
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
        activity = null;
    }

    public boolean isWeixinConfigured() {
        ShareCache cache = ShareCache.getCache(application);
        return cache.useWx && !StringUtil.isEmpty(cache.WEIXIN_APP_ID);
    }

    public boolean isQQConfigured() {
        ShareCache cache = ShareCache.getCache(application);
        return cache.useQQ && !StringUtil.isEmpty(cache.QQ_APP_ID);
    }

    public boolean isSinaConfigured() {
        ShareCache cache = ShareCache.getCache(application);
        return cache.useSina && !StringUtil.isEmpty(cache.SINA_APP_ID);
    }

    /**
     * 微信的回复（WXCallbackActivity 发出）；只处理本对象发出的分享请求。
     */
    @Subscribe
    public void onWeixinResp(BaseResp resp) {
        if (!(resp instanceof SendMessageToWX.Resp) || wxTransaction == null || !wxTransaction.equals(resp.transaction)) {
            return;
        }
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
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            notInstalled(R.string.lsp_name_wx);
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = shareTitle;
        message.description = shareDes;
        Bitmap icon = BitmapFactory.decodeResource(application.getResources(), shareIcon);
        if (icon != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(icon, 120, 120, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        wxTransaction = String.valueOf(System.currentTimeMillis());
        req.transaction = wxTransaction;
        req.message = message;
        req.scene = scene;
        post(wxApi.sendReq(req) ? 0 : 1);
    }

    private void notInstalled(int nameId) {
        Context context = activity != null ? activity : application;
        Toast.makeText(context, context.getString(R.string.lsp_uninstalled, context.getString(nameId)), Toast.LENGTH_SHORT).show();
        post(1);
    }

    private void post(int status) {
        ShareStatusData data = new ShareStatusData();
        data.status = status;
        EventBus.getDefault().post(data);
    }
}
