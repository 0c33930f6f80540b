/*
 * Signs in as 10005 and opens the conversation list, which must hold only the system row. That row
 * shows the newest notice text and an unread mark. Tapping the row marks the newest message read
 * in the message cache and opens the system list. The list must show three messages newest first,
 * with a timestamp in month-day time form. Tapping the second message must open the web screen
 * with the notice page URL, carrying the user's token, and the message's title.
 */
package com.bratetix.commonapp.module.message.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.message.MessageCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.message.activity.MessageSingleActivity;
import com.bratetix.commonapp.module.message.chat.ChatSteps;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonapp.widget.activity.web.WebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.ApiServer;

/**
 * The system-message row of the conversation list opens the list of system messages from
 * the replacement, newest first; a tap opens the web screen on the message's page with the token.
 */
@RunWith(RobolectricTestRunner.class)
public class SysListTest {
    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void listsNoticesAndOpensOneWithToken() {
        AppRunner runner = new AppRunner();
        HomeActivity home = ChatSteps.signIn(runner, "13800000005", "anchor05");
        home.findViewById(R.id.rightRL).performClick();
        MessageSingleActivity messages = runner.follow(MessageSingleActivity.class, 5000);
        RecyclerView conversations = messages.findViewById(R.id.rv_list);
        // Exactly one row, and it must already carry the newest notice, so the wait covers both
        // the list and its content.
        runner.until(() -> conversations.getChildCount() == 1
                && AppRunner.texts(conversations).contains("系统维护通知：本周四凌晨 2:00-4:00 暂停服务"), 20000, "the system row");
        View sys = conversations.getChildAt(0);
        assertTrue(AppRunner.texts(sys).contains("系统消息"));
        assertTrue(AppRunner.texts(sys).contains("系统维护通知：本周四凌晨 2:00-4:00 暂停服务"));
        // The unread mark is shown before the row is opened.
        assertEquals(View.VISIBLE, sys.findViewById(R.id.tv_unread).getVisibility());

        sys.performClick();
        // opening the system list marks the newest message read
        assertTrue(MessageCache.getCache(runner.app()).lastsysisread);
        SysListActivity list = runner.follow(SysListActivity.class, 5000);
        RecyclerView rows = list.findViewById(R.id.rv_list);
        runner.until(() -> rows.getChildCount() == 3, 20000, "three system messages");
        List<String> texts = AppRunner.texts(rows);
        // Order is judged by the index of each notice's text in the collected texts; the newer one
        // must come first.
        assertTrue(texts.toString(), texts.indexOf("系统维护通知：本周四凌晨 2:00-4:00 暂停服务") < texts.indexOf("欢迎来到直播平台，请文明发言"));
        assertTrue(texts.contains("12-05 12:30:00"));

        // Position 1 is the second-newest message, which the web checks below expect.
        rows.getChildAt(1).performClick();
        WebActivity web = runner.follow(WebActivity.class, 5000);
        String url = web.getIntent().getStringExtra("URL");
        // Only the prefix is fixed; the rest of the URL is free, and the token check below looks
        // for the token anywhere in it.
        assertTrue(url, url.startsWith(server.baseUrl() + "files/notice.html"));
        assertTrue(url, url.contains(UserCache.getInstance().getCache().token));
        assertEquals("新人主播扶持计划开始报名", web.getIntent().getStringExtra("TITLE"));
    }
}
