/*
 * Keeps OkHttp cookies in a ConcurrentHashMap that is mirrored into SharedPreferences. The
 * constructor loads every stored entry, decodes it back into a Cookie, and deletes entries that no
 * longer parse or have expired. add writes or deletes both copies under the same key. get filters
 * the memory copy by URL and removes expired cookies from both copies as it goes. Preferences are
 * read only in the constructor; after that the memory map is the copy requests see.
 */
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
 * OkHttp cookie store: one copy in memory, and one in SharedPreferences under the key "name|domain|path" with the value "domain TAB Set-Cookie text",
 * so cookies are still sent after a restart. Expired cookies are dropped when stored or read.
 */
public class PersistentCookieStore {
    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new ConcurrentHashMap<>();

    public PersistentCookieStore(SharedPreferences prefs) {
        this.prefs = prefs;
        // All removals go into one editor that is applied once, and only when something was
        // removed, so a load with nothing to drop writes nothing.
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
     * A cookie of the same name, domain and path is replaced; an expired cookie from the server means delete.
     */
    public void add(HttpUrl url, Cookie cookie) {
        // Example: a cookie named sid with domain d and path / gets the key "sid|d|/". A second
        // sid with another path gets its own entry, while the same name, domain and path
        // overwrites the old one.
        String key = cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
        if (isExpired(cookie)) {
            cookies.remove(key);
            prefs.edit().remove(key).apply();
        } else {
            cookies.put(key, cookie);
            // The domain written before the tab is what decode needs to rebuild a URL for
            // Cookie.parse.
            prefs.edit().putString(key, cookie.domain() + "\t" + cookie).apply();
        }
    }

    /**
     * Returns the unexpired cookies that match the address (domain, path, secure).
     */
    public List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        // The editor is created only when an expired cookie turns up, so a read that drops nothing
        // never touches preferences.
        SharedPreferences.Editor editor = null;
        Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Cookie> entry = it.next();
            Cookie cookie = entry.getValue();
            if (isExpired(cookie)) {
                // Removing through the iterator of a ConcurrentHashMap does not throw, even when
                // other threads add cookies during the loop.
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
     * The Set-Cookie text is parsed back with the stored domain; a hostOnly cookie's text has no domain attribute, and after parsing it is still
     * hostOnly。
     */
    private static Cookie decode(Object value) {
        if (!(value instanceof String)) {
            return null;
        }
        String text = (String) value;
        int tab = text.indexOf('\t');
        // Three cases return null: a value that is not a String, text with no tab, or a tab at
        // index 0 (an empty domain). The constructor then deletes that entry.
        if (tab <= 0) {
            return null;
        }
        HttpUrl url = HttpUrl.parse("http://" + text.substring(0, tab) + "/");
        // HttpUrl.parse returns null when the stored domain does not form a URL, and Cookie.parse
        // returns null when it rejects the text. Either way the entry counts as undecodable.
        return url == null ? null : Cookie.parse(url, text.substring(tab + 1));
    }
}
