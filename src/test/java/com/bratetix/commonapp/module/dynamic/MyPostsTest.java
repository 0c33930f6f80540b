package com.bratetix.commonapp.module.dynamic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.dynamic.activity.MyDynamicActivity;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.start.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** "My posts" in the personal tab lists the signed-in user's own posts (v2/post/mylist) and nobody else's. */
@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void myPostsShowOnlyMine() {
        AppRunner runner = new AppRunner();
        runner.signIn();
        ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
        PersonalActivity personal = runner.follow(PersonalActivity.class, 10000);
        runner.await(personal.getWindow().getDecorView(), "我的账户");
        DynamicSteps.scrollToRow(runner, DynamicSteps.listShowing(personal.getWindow().getDecorView(), "我的账户"), "我的动态").performClick();
        MyDynamicActivity mine = runner.follow(MyDynamicActivity.class, 5000);
        List<String> texts = runner.await(mine.getWindow().getDecorView(), "第一次发动态，请多关照");
        assertTrue(texts.toString(), texts.contains("我的动态") && texts.contains("第一次发动态，请多关照"));
        assertFalse(texts.contains("今晚的星空特别美"));
    }
}
