/*
 * Reaches 我的动态 through the personal tab of the bottom bar, by touch, and checks what it lists
 * against the stub server. openMine is the shared path into that screen, and both tests use it
 * after the class has started the server once. The first test signs in and checks which posts
 * appear, and that a long press on the live row raises no dialog. The second test publishes two
 * posts in the app first. It then checks that cancelling the delete dialog keeps the post on
 * screen and on the server, and that confirming removes it from 我的动态, from the server list and
 * from the main feed.
 */
package com.bratetix.commonapp.module.dynamic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.activity.DynamicMainActivity;
import com.bratetix.commonapp.module.dynamic.activity.MyDynamicActivity;
import com.bratetix.commonapp.module.message.chat.ChatSteps;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * "My posts" in the personal tab lists the signed-in user's own posts (v2/post/mylist) and nobody else's;
 * a long press on one asks to confirm, then deletes it; on her live row it offers nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MyPostsTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    /** Opens 我的动态 from the personal tab of the bottom bar, by touch. */
    private static MyDynamicActivity openMine(AppRunner runner) {
        // The current screen needs a layout pass before its bottom bar's children can be read by
        // index.
        runner.settle(200);
        ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
        // Child 3 of the bottom bar is the tab that leads to PersonalActivity. Its first child is
        // the view that takes the touch.
        runner.touch(((ViewGroup) bottom.getChildAt(3)).getChildAt(0));
        PersonalActivity personal = runner.follow(PersonalActivity.class, 10000);
        runner.await(personal.getWindow().getDecorView(), "我的账户");
        // listShowing finds the list holding 我的账户. scrollToRow then brings the 我的动态 row into view
        // before it is touched, since the list may be taller than the window.
        runner.touch(DynamicSteps.scrollToRow(runner, DynamicSteps.listShowing(personal.getWindow().getDecorView(), "我的账户"), "我的动态"));
        return runner.follow(MyDynamicActivity.class, 5000);
    }

    @Test
    public void myPostsShowOnlyMine() {
        AppRunner runner = new AppRunner();
        // Signs in with this seeded phone number and password, so the list reflects that account's
        // posts.
        ChatSteps.signIn(runner, "13800000002", "654321");
        MyDynamicActivity mine = openMine(runner);
        // await blocks until the given text is on screen and returns every text shown. The asserts
        // check that list.
        List<String> texts = runner.await(mine.getWindow().getDecorView(), "今晚的星空特别美");
        assertTrue(texts.toString(), texts.contains("我的动态") && texts.contains("今晚的星空特别美"));
        assertFalse(texts.contains("第一次发动态，请多关照"));
        // her live row (she is live) is no post: a long press on it offers no 删除
        runner.touch(AppRunner.find(mine.getWindow().getDecorView(), "正在直播：月亮姐姐的晚安电台"), true);
        // A null latest dialog and one that is not showing both mean the long press offered
        // nothing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longPressDeletesMyPostAfterConfirming() throws Exception {
        AppRunner runner = new AppRunner();
        DynamicMainActivity main = DynamicSteps.openPosts(runner, "今晚的星空特别美");
        // Stocks the gallery with one picture for the two in-app publishes that follow.
        DynamicSteps.gallery(1);
        DynamicSteps.publishInApp(runner, main, "山顶的云海");
        DynamicSteps.publishInApp(runner, main, "湖边的晚霞");
        View feed = main.getWindow().getDecorView();
        runner.await(feed, "山顶的云海", "湖边的晚霞");
        MyDynamicActivity mine = openMine(runner);
        View decor = mine.getWindow().getDecorView();
        runner.await(decor, "山顶的云海", "湖边的晚霞");

        // The second argument true makes the touch a long press.
        runner.touch(AppRunner.find(decor, "湖边的晚霞"), true);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        AppRunner.shot(mine, confirm, new File("target/shots"), "my-posts-delete");
        // tv_no dismisses the dialog. After settling, the post must still be listed and still
        // present on the server.
        runner.touch(confirm.findViewById(R.id.tv_no));
        runner.settle(500);
        assertTrue(AppRunner.texts(decor).contains("湖边的晚霞"));
        // The server list for 10001 is fetched directly rather than through the app, so this
        // checks that no delete reached the server.
        assertTrue(DynamicSteps.get("v2/post/list/10001").toString().contains("湖边的晚霞"));

        runner.touch(AppRunner.find(decor, "湖边的晚霞"), true);
        runner.touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
        // Polls for up to 10 s until the row disappears. The message names what was awaited if the
        // wait times out.
        runner.until(() -> !AppRunner.texts(decor).contains("湖边的晚霞"), 10000, "the post to leave 我的动态");
        assertTrue(AppRunner.texts(decor).contains("山顶的云海"));
        // The untouched post must survive on the server while only the confirmed one is gone.
        String server = DynamicSteps.get("v2/post/list/10001").toString();
        assertTrue(server, server.contains("山顶的云海") && !server.contains("湖边的晚霞"));
        runner.touch(mine.findViewById(R.id.iv_back));
        ViewGroup bottom = runner.follow(PersonalActivity.class, 5000).findViewById(R.id.mainBottom);
        // Child 2 of the bottom bar leads to DynamicMainActivity. The feed there must also have
        // dropped the deleted post.
        runner.touch(((ViewGroup) bottom.getChildAt(2)).getChildAt(0));
        List<String> shown = runner.await(runner.follow(DynamicMainActivity.class, 5000).getWindow().getDecorView(), "山顶的云海");
        assertTrue(shown.toString(), shown.contains("山顶的云海") && !shown.contains("湖边的晚霞"));
    }
}
