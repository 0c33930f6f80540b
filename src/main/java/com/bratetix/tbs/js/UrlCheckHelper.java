package com.bratetix.tbs.js;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * 网页里打开的链接先交给这里：http、https 留在网页里打开（返回 false）；
 * 其余协议（tel:、weixin://、alipays:// 等）交给系统里能打开它的应用，不在网页里加载（返回 true）。
 * 子类覆盖 handleUrl 拦截应用自己的链接。
 */
public class UrlCheckHelper {

    protected Activity activity;

    public UrlCheckHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean handleUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")
                || scheme.equalsIgnoreCase("about") || scheme.equalsIgnoreCase("data")
                || scheme.equalsIgnoreCase("file") || scheme.equalsIgnoreCase("javascript")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // 没有能打开它的应用：不打开，也不在网页里加载
        }
        return true;
    }
}
