/*
 * Checks the common request fields by sending a websocket report through HttpManager and reading
 * what the test server recorded. It also checks the rule that the hot listing is requested without
 * a token.
 */
package com.bratetix.commonapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.ApiServer;

/** Every request carries packagename, platform and the stored token; public listings go without the token. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    /**
     * Polls every 20 ms for up to 250 rounds, about 5 s, until debugReports holds more than before
     * entries, then returns the newest. On timeout it returns whatever is last, so the asserts
     * fail instead of the test hanging, and an empty list throws.
     */
    private static Map<String, String> lastReport(int before) throws InterruptedException {
        for (int i = 0; i < 250 && server.debugReports.size() <= before; i++) {
            Thread.sleep(20);
        }
        return server.debugReports.get(server.debugReports.size() - 1);
    }

    @Test
    public void commonParamsAndToken() throws Exception {
        HttpManager http = HttpManager.getInstance(RuntimeEnvironment.getApplication());
        http.setToken("t0ken");
        // Counting first lets lastReport tell this request's report from earlier ones.
        int before = server.debugReports.size();
        http.reportWebSocket("closed");
        Map<String, String> report = lastReport(before);
        assertEquals("com.bratetix.commonapp", report.get("packagename"));
        assertEquals("android", report.get("platform"));
        assertEquals("t0ken", report.get("token"));
        assertEquals("websocket connect", report.get("reason"));
        assertEquals("closed", report.get("par0"));
    }

    @Test
    public void publicListingsGoWithoutToken() {
        HttpManager http = HttpManager.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(http.needsToken("http://127.0.0.1/v2/live/list/hot?"));
    }
}
