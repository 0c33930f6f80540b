package lib.util;

import android.content.Intent;
import android.net.Uri;

/**
 * 常用 Intent。
 */
public class IntentUtil {

    /**
     * 用外部应用（浏览器或处理该 scheme 的应用）打开 url 的 Intent。
     */
    public static Intent getBrowserIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
