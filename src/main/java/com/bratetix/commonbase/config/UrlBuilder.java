package com.bratetix.commonbase.config;

import lib.util.StringUtil;

/**
 * Adds token and from parameters to page URLs.
 */
public class UrlBuilder {
    public static String appendToken(String url, String token) {
        if (StringUtil.isEmpty(url)) {
            return url;
        }
        String speed = "?";
        if (url.contains("?")) {
            speed = "&";
        }
        String accessToken = "token=" + token;
        // Any URL containing "token" anywhere, even as part of another word, is left without a
        // token.
        if (url.contains("token")) {
            speed = "";
            accessToken = "";

        }
        // Example: "a.com/p?x=1" becomes "a.com/p?x=1&token=T", and then "&from=android" is added.
        url = url + speed + accessToken;
        url = appendFromParam(url);
        return url;
    }

    private static String appendFromParam(String url) {
        if (StringUtil.isEmpty(url)) {
            return url;
        }
        String speed = "?";
        if (url.contains("?")) {
            speed = "&";
        }
        String from = "from=android";
        if (url.contains("from")) {
            speed = "";
            from = "";

        }
        url = url + speed + from;
        return url;
    }
}
