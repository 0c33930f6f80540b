/*
 * Follows one notice page from the hot tab and checks the URL the web screen loads against the
 * token the server issued. It fetches that page from the server and plays the page-finished
 * callback and the bridge answer by hand. Then it checks link routing, and that the screen closes
 * after a trip out and back through the lifecycle.
 */
package com.bratetix.commonapp.widget.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.js.JsBridge;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.ApiServer;

/**
 * The hot tab's notice opens its page in the web screen with the user's token; when the page has
 * loaded the app asks it for its share data, the page's answer through the "liveapp" bridge shows
 * the share button, and a payment link goes to the paying app and closes the screen on return.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void noticePageTalksToTheApp() throws Exception {
        AppRunner runner = new AppRunner();
        HomeActivity home = runner.signIn();
        View hot = home.getSupportFragmentManager().getFragments().get(0).getView();
        // Waits up to 300 rounds of 100 ms, about 30 s, for the notice text in the hot tab.
        for (int i = 0; i < 300 && !AppRunner.texts(hot).contains("欢迎来到星光直播，文明直播，健康互动"); i++) {
            runner.settle(100);
        }
        hot.findViewById(R.id.tv_msg).performClick();
        WebActivity web = runner.follow(WebActivity.class, 5000);

        // The page of the replacement, with the signed-in user's token, which the server knows.
        WebView webView = web.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(webView);
        String token = UserCache.getInstance().getCache().token;
        // The loaded URL is the page address plus the cached token and from=android, in that
        // order.
        assertEquals(server.baseUrl() + "files/notice.html?token=" + token + "&from=android", page.getLastLoadedUrl());
        // server.tokens maps the token to 10001, so the URL carries a token the server issued to
        // the signed-in user.
        assertEquals("10001", server.tokens.get(token));
        // Opening the URL reads the page over HTTP from the test server, which shows the address
        // is really served; try-with-resources closes the stream.
        try (InputStream in = new URL(page.getLastLoadedUrl()).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("活动公告"));
        }

        // Loaded: the app asks the page for its share data; no share button until it answers.
        View share = web.findViewById(R.id.iv_share);
        assertEquals(View.GONE, share.getVisibility());
        // Robolectric's WebView does not load pages, so the page-finished callback only happens
        // when called through the registered client.
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        runner.settle(100);
        assertEquals("fromAppGetShare()", page.getLastEvaluatedJavascript());

        // The page answers on the bridge's own thread, as the WebView calls it.
        JsBridge bridge = (JsBridge) page.getJavascriptInterface("liveapp");
        Thread js = new Thread(() -> bridge.getShareUrlFromWeb(server.baseUrl() + "files/notice.html", "活动公告", "新人主播扶持计划"));
        js.start();
        js.join();
        runner.settle(100);
        assertEquals(View.VISIBLE, share.getVisibility());

        // A plain link stays in the page; a payment link goes to the paying app.
        assertEquals(false, page.getWebViewClient().shouldOverrideUrlLoading(webView, server.baseUrl() + "files/help-1.html"));
        String pay = "alipays://platformapi/startapp?appId=20000067";
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, pay));
        runner.settle(100);
        Intent out = runner.outside.get(runner.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(pay, out.getDataString());
        // The screen must stay open while the paying app is in front; it closes only on return.
        assertTrue(!web.isFinishing());

        // Back from the paying app, the screen closes.
        Instrumentation lifecycle = InstrumentationRegistry.getInstrumentation();
        // Pause, stop, restart, start and resume, in that order, stand in for leaving to the
        // paying app and coming back; the close must happen on that return.
        lifecycle.callActivityOnPause(web);
        lifecycle.callActivityOnStop(web);
        lifecycle.callActivityOnRestart(web);
        lifecycle.callActivityOnStart(web);
        lifecycle.callActivityOnResume(web);
        assertTrue(web.isFinishing());
    }
}
