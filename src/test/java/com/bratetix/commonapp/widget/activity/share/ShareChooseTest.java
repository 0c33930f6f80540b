/*
 * Changes the server's config and wraps its share/success route, so each report is recorded with
 * the sender's user id and the real handler's answer code. It then drives the share sheet from the
 * notice page: WeChat, QQ, and a share completed by an event. The finally block puts the original
 * route and config back for later tests.
 */
package com.bratetix.commonapp.widget.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonapp.widget.activity.web.WebActivity;
import com.bratetix.commonbase.event.ShareStatusData;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.js.JsBridge;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Arrays;
import java.util.Map;

import server.ApiServer;

/**
 * The web page's share button opens the share sheet with its targets. WeChat is not configured by
 * the server (a toast, the sheet stays); QQ is configured but has no SDK in this build, so it
 * answers not installed and the sheet closes. A share the SDK reports done (ShareStatusData 2)
 * is reported to the server as share/success by the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareChooseTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void webPageShare() throws Exception {
        JsonObject config = server.seed.getAsJsonObject("config");
        // The original handler is kept both to answer inside the wrapper and to restore the route
        // afterwards.
        ApiServer.Handler success = server.routes.get("v2/share/success");
        List<Map<String, String>> reports = new ArrayList<>();
        config.addProperty("use_qq_login", "1");
        config.addProperty("qq_oauth_consumer_key", "1106000001");
        // The wrapper copies the request's params, maps the request token to a user id through
        // server.tokens, and stores the code of the original answer. The cast assumes that answer
        // is a JsonObject.
        server.routes.put("v2/share/success", r -> {
            Map<String, String> report = new HashMap<>(r.params);
            report.put("user", server.tokens.get(r.token()));
            Object answer = success.handle(r);
            report.put("answer", ApiServer.str((JsonObject) answer, "code"));
            reports.add(report);
            return answer;
        });
        try {
            AppRunner runner = new AppRunner();
            WebActivity web = openSharedPage(runner);
            web.findViewById(R.id.iv_share).performClick();
            ShareChooseActivity sheet = runner.follow(ShareChooseActivity.class, 5000);
            assertTrue(AppRunner.texts(sheet.getWindow().getDecorView()).containsAll(Arrays.asList("朋友圈", "微信", "QQ", "QQ空间", "微博")));

            sheet.findViewById(R.id.wxLL).performClick();
            runner.settle(100);
            assertEquals("暂未开通该分享方式", ShadowToast.getTextOfLatestToast());
            // WeChat not being configured only toasts, so the same sheet must still be open for
            // the QQ click.
            assertTrue(!sheet.isFinishing());

            sheet.findViewById(R.id.qqLL).performClick();
            assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
            runner.follow(WebActivity.class, 3000);
            assertTrue(sheet.isFinishing());
            // Neither failed choice may reach share/success.
            assertTrue(reports.isEmpty());

            // Again, and the share SDK reports the share done.
            web.findViewById(R.id.iv_share).performClick();
            ShareChooseActivity again = runner.follow(ShareChooseActivity.class, 5000);
            // Posting a ShareStatusData with status 2 on the default EventBus stands in for the
            // share SDK's report, and the new sheet must close on it.
            ShareStatusData done = new ShareStatusData();
            done.status = 2;
            EventBus.getDefault().post(done);
            runner.follow(WebActivity.class, 3000);
            assertTrue(again.isFinishing());
            // The report reaches the wrapper through an HTTP request, so the loop settles in 100
            // ms steps, up to 50 times or about 5 s, until one is recorded.
            for (int i = 0; i < 50 && reports.isEmpty(); i++) {
                runner.settle(100);
            }
            assertEquals(1, reports.size());
            // 10001 is the user id the server's token map gives for the signed-in user, and 200 is
            // the original handler's code.
            assertEquals("10001", reports.get(0).get("user"));
            assertEquals("200", reports.get(0).get("answer"));
        } finally {
            server.routes.put("v2/share/success", success);
            config.addProperty("use_qq_login", "0");
            config.addProperty("qq_oauth_consumer_key", "");
        }
    }

    /** Signs in, opens the hot tab's notice page; the page gives its share data over the bridge. */
    private static WebActivity openSharedPage(AppRunner runner) throws InterruptedException {
        HomeActivity home = runner.signIn();
        View hot = home.getSupportFragmentManager().getFragments().get(0).getView();
        // Waits up to 300 rounds of 100 ms, about 30 s, for the hot tab to show the notice text
        // before clicking it.
        for (int i = 0; i < 300 && !AppRunner.texts(hot).contains("欢迎来到星光直播，文明直播，健康互动"); i++) {
            runner.settle(100);
        }
        hot.findViewById(R.id.tv_msg).performClick();
        WebActivity web = runner.follow(WebActivity.class, 5000);
        WebView webView = web.findViewById(R.id.webView);
        JsBridge bridge = (JsBridge) Shadows.shadowOf(webView).getJavascriptInterface("liveapp");
        // The bridge is called from its own thread, as a WebView would call it, and join makes the
        // call finish before the test settles.
        Thread js = new Thread(() -> bridge.getShareUrlFromWeb(server.baseUrl() + "files/notice.html", "活动公告", "新人主播扶持计划"));
        js.start();
        js.join();
        runner.settle(100);
        return web;
    }
}
