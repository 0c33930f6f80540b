package lib.okhttp.cookie;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * OkHttp 的 cookie 存储：内存中一份，同时按 "name|domain|path" 为键、"域名 TAB Set-Cookie 文本"
 * 为值存进 SharedPreferences，重启后仍然带上。过期的 cookie 在存入或取出时被删除。
 */
public class PersistentCookieStore {
    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new ConcurrentHashMap<>();

    public PersistentCookieStore(SharedPreferences prefs) {
        this.prefs = prefs;
        SharedPreferences.Editor editor = prefs.edit();
        boolean changed = false;
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Cookie cookie = decode(entry.getValue());
            if (cookie == null || isExpired(cookie)) {
                editor.remove(entry.getKey());
                changed = true;
            } else {
                cookies.put(entry.getKey(), cookie);
            }
        }
        if (changed) {
            editor.apply();
        }
    }

    /**
     * 同名同域同路径的 cookie 会被替换；服务器下发的已过期 cookie 表示删除。
     */
    public void add(HttpUrl url, Cookie cookie) {
        String key = cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
        if (isExpired(cookie)) {
            cookies.remove(key);
            prefs.edit().remove(key).apply();
        } else {
            cookies.put(key, cookie);
            prefs.edit().putString(key, cookie.domain() + "\t" + cookie).apply();
        }
    }

    /**
     * 返回与该地址匹配（域、路径、secure）且未过期的 cookie。
     */
    public List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        SharedPreferences.Editor editor = null;
        Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Cookie> entry = it.next();
            Cookie cookie = entry.getValue();
            if (isExpired(cookie)) {
                it.remove();
                if (editor == null) {
                    editor = prefs.edit();
                }
                editor.remove(entry.getKey());
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (editor != null) {
            editor.apply();
        }
        return result;
    }

    private static boolean isExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    /**
     * Set-Cookie 文本按存下的域名解析回来；hostOnly 的 cookie 文本里没有 domain 属性，解析后仍是
     * hostOnly。
     */
    private static Cookie decode(Object value) {
        if (!(value instanceof String)) {
            return null;
        }
        String text = (String) value;
        int tab = text.indexOf('\t');
        if (tab <= 0) {
            return null;
        }
        HttpUrl url = HttpUrl.parse("http://" + text.substring(0, tab) + "/");
        return url == null ? null : Cookie.parse(url, text.substring(tab + 1));
    }
}
