package com.bratetix.tbs;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * 网页内核的初始化，App 启动时在后台线程调用。
 * X5 内核在本构建里加载不了（TBS 没有内核时本来也退回系统 WebView），网页都跑在系统 WebView 上，
 * 所以这里只预先建好系统 WebView 的 Cookie 存储，免得第一个网页打开时再等。
 */
public class X5Init {

    public static void initX5(Context context) {
        CookieManager.getInstance().setAcceptCookie(true);
    }
}
