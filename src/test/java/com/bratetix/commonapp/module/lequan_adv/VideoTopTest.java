/*
 * Logs in as a user who has published a little video, then goes from the personal centre through
 * the video top list and the price list to the payment chooser. Each screen fills from server
 * answers, so each step waits for a text before clicking. A payment method is chosen, but the
 * payment does not complete, and the test ends on the chooser's unpaid status.
 */
package com.bratetix.commonapp.module.lequan_adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.lequan_adv.videotop.buy.VideoTopBuyActivity;
import com.bratetix.commonapp.module.lequan_adv.videotop.list.MyVideoTopActivity;
import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.rank.Screens;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonapp.widget.activity.pay.PayChooseActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A user with a little video: personal centre → video tops lists it; its buy button leads to the
 * price list; the chosen price goes to the payment chooser, which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTopTest {

    /**
     * The server is started but not kept, since nothing here reads or changes the seed.
     */
    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    @Test
    public void buyGoesThroughPaymentChooserUnpaid() {
        AppRunner runner = new AppRunner();
        // 夜猫子阿飞 has published the little video 夜宵探店小视频.
        LoginActivity login = runner.toLogin();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000006");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("anchor06");
        // Logs in through the form, and following home for up to 15 seconds covers the server
        // round trip.
        login.findViewById(R.id.tv_login).performClick();
        runner.follow(HomeActivity.class, 15000);
        // Child 3 of mainBottom is the personal tab.
        ViewGroup bottom = runner.current.findViewById(R.id.mainBottom);
        ((ViewGroup) bottom.getChildAt(3)).getChildAt(0).performClick();
        PersonalActivity personal = runner.follow(PersonalActivity.class, 10000);
        Screens.clickInList(runner, personal.findViewById(R.id.rv_list), "视频上热门");
        MyVideoTopActivity mine = runner.follow(MyVideoTopActivity.class, 10000);
        // The video is not on top yet (rows on top open VideoTopDetailActivity): its row's button buys.
        runner.until(() -> AppRunner.find(mine.getWindow().getDecorView(), "夜宵探店小视频") != null, 30000, "the screen's data");
        View row = AppRunner.find(mine.getWindow().getDecorView(), "夜宵探店小视频");
        // The title view sits inside its row, so the search climbs the parents until one holds
        // tv_buy.
        while (row.findViewById(R.id.tv_buy) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_buy).performClick();
        VideoTopBuyActivity buy = runner.follow(VideoTopBuyActivity.class, 10000);
        // The price options load after the screen opens.
        runner.until(() -> AppRunner.texts(buy.getWindow().getDecorView()).contains("上热门 6 小时"), 30000, "the screen's data");
        List<String> texts = AppRunner.texts(buy.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("上热门 6 小时"));

        // Choosing the six-hour option updates tv_price, and the wait covers that update.
        runner.click(buy.getWindow().getDecorView(), "上热门 6 小时");
        TextView price = buy.findViewById(R.id.tv_price);
        runner.until(() -> "价格：30".equals(price.getText().toString()), 30000, "the screen's data");
        assertEquals("价格：30", price.getText().toString());
        // This tv_buy belongs to the buy screen and leads to the payment chooser.
        buy.findViewById(R.id.tv_buy).performClick();
        PayChooseActivity pay = runner.follow(PayChooseActivity.class, 10000);
        // The chooser shows the item name and the price that the buy screen passed on.
        assertEquals("视频置顶", ((TextView) pay.findViewById(R.id.tv_payitem)).getText().toString());
        assertEquals("30 元", ((TextView) pay.findViewById(R.id.tv_payprice)).getText().toString());
        // aliLL selects Alipay before tv_pay; the status then reports that the purchase did not
        // take effect.
        pay.findViewById(R.id.aliLL).performClick();
        pay.findViewById(R.id.tv_pay).performClick();
        assertEquals("未完成支付，本次购买未生效", ((TextView) pay.findViewById(R.id.tv_paystatus)).getText().toString());
    }
}
