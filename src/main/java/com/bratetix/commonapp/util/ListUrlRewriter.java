/*
 * Overrides the HttpManager path hook so that list requests go to ApiUrls.listHost instead of
 * ApiUrls.mainHost.
 */
package com.bratetix.commonapp.util;

import android.app.Application;

import com.bratetix.commonapp.api.ApiUrls;

public class ListUrlRewriter extends HttpManager {


    public ListUrlRewriter(Application context) {
        super(context);
    }

    @Override
    protected String transformUrl(String path) {
        // 列表类请求改走新的地址
        boolean needRewrite = false;
        // Matches are plain substrings, and the trailing "?" means only paths with a query string
        // qualify: "live/list/hot?page=1" is rewritten, but "live/list/hot" is not.
        if (path.contains("live/list/toutiao?") || path.contains("live/list/hot?") || path.contains("live/list/follow?") || path.contains("live/list/new?") || path.contains("show_list_cate?") || path.contains("live/list/onetoone?")) {
            needRewrite = true;
        }
        if (path.contains("getuserlist")){//语言房列表也走当前请求
            needRewrite = true;
        }

        if (needRewrite) {
            // Every occurrence of mainHost is replaced; a path without mainHost comes back
            // unchanged.
            path = path.replace(ApiUrls.mainHost, ApiUrls.listHost);
        }

        return path;
    }
}
