/*
 * Checks four lib helpers on their own: pinyin sort keys, decryption of AES bodies, time
 * formatting and parsing, and the pull-to-refresh layout driven by synthetic touches.
 */
package lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lib.pulllayout.PullLayout;
import lib.util.CipherUtil;
import lib.util.TimeUtil;
import lib.util.text.SortKeyUtil;

/** The lib rules that the lists and the HTTP layer lean on. */
@RunWith(RobolectricTestRunner.class)
public class LibRulesTest {

    @Test
    public void pinyinSortKeysOrderChineseAndLatinNamesTogether() {
        assertEquals("ZHANGSAN", SortKeyUtil.getSortKey("张三"));
        List<String> names = new ArrayList<>(Arrays.asList("王五", "amy", "李四", "Bob", "张三"));
        Collections.sort(names, (a, b) -> SortKeyUtil.getSortKey(a).compareTo(SortKeyUtil.getSortKey(b)));
        // The expected order matches uppercase keys AMY, BOB, LISI, WANGWU, ZHANGSAN. Comparing
        // the raw strings would put Bob before amy, because 'B' is below 'a'.
        assertEquals(Arrays.asList("amy", "Bob", "李四", "王五", "张三"), names);
    }

    @Test
    public void cipherRoundTripsAndRefusesPlainText() throws Exception {
        String json = "{\"code\":\"200\",\"msg\":\"ok\"}";
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key is the 16-byte MD5 digest of the key string, so AES runs with a 128-bit key, and
        // ECB needs no IV.
        byte[] key = MessageDigest.getInstance("MD5").digest("k1".getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        String body = Base64.encodeToString(cipher.doFinal(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        assertEquals(json, CipherUtil.decrypt(body, "k1"));
        try {
            CipherUtil.decrypt(json, "k1");
            fail("plain JSON must not decrypt");
        } catch (Exception expected) {
            // HttpManager then reads the raw body
        }
    }

    @Test
    public void timeFormatsAndParsesTheListPatterns() {
        Calendar c = Calendar.getInstance();
        // clear zeroes the milliseconds and all other fields, so the parsed value can equal t
        // exactly; both sides use the default time zone.
        c.clear();
        c.set(2024, Calendar.FEBRUARY, 29, 8, 5, 0);
        long t = c.getTimeInMillis();
        assertEquals("2024-02-29 08:05", TimeUtil.format(t, "yyyy-MM-dd HH:mm"));
        assertEquals(t, TimeUtil.parse("2024-02-29 08:05", "yyyy-MM-dd HH:mm"));
        // 2024 is a leap year, so one day after 29 February is 1 March, which checks month
        // rollover in addTime.
        assertEquals("2024-03-01", TimeUtil.format(TimeUtil.addTime(t, Calendar.DAY_OF_MONTH, 1), "yyyy-MM-dd"));
    }

    @Test
    public void pullLayoutCallsRefreshAndLoadMore() {
        PullLayout layout = new PullLayout(RuntimeEnvironment.getApplication());
        layout.addView(new View(RuntimeEnvironment.getApplication()));
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // Measuring and laying out at 480 by 800 gives the layout a size for the drags to pull
        // against.
        layout.layout(0, 0, 480, 800);
        layout.setCanPullHead(true);
        layout.setCanPullFoot(true);
        final List<String> calls = new ArrayList<>();
        layout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullLayout) {
                calls.add("refresh");
                // Each callback finishes at once so the layout can return to rest before the next
                // drag.
                pullLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(PullLayout pullLayout) {
                calls.add("more");
                pullLayout.finishLoadMore();
            }
        });
        // A 500 px drag down from y 100 pulls the head and must call onRefresh; idling the main
        // looper for a second lets the layout settle.
        drag(layout, 100, 600);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        drag(layout, 600, 100);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // A 10 px drag must call nothing, so the list still holds only refresh and more.
        drag(layout, 100, 110);
        assertEquals(Arrays.asList("refresh", "more"), calls);
    }

    /**
     * Sends DOWN at fromY, then ten MOVEs 10 ms apart, each a tenth nearer toY, then UP at 120 ms.
     * For 100 to 600 the moves go 150, 200, up to 600, all at x 100.
     */
    private static void drag(PullLayout layout, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
