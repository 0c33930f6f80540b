/*
 * Walks from the personal page to the promotion screen and checks the code and the terms text,
 * then follows share to the chooser and checks the link and picture it receives. The picture URL
 * is fetched, read with ImageIO and decoded with ZXing, so the test shows the QR code holds the
 * same registration link rather than only comparing strings. The code picture then opens the
 * large-picture screen with that same URL. The server is stored once before the tests and its
 * baseUrl builds the expected link.
 */
package com.bratetix.commonapp.module.personalfunc.tuiguang;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personal.PersonalActivity;
import com.bratetix.commonapp.module.personalfunc.WalletSteps;
import com.bratetix.commonapp.widget.activity.largepic.PicItem;
import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.commonapp.widget.activity.largepic.LargePicActivity;
import com.bratetix.commonapp.widget.activity.share.ShareChooseActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;

/** My promotion code: the user's code and the promotion terms; share hands the QR link and picture made from it to the share chooser, the code picture opens large. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    private static ApiServer server;

    @BeforeClass
    public static void server() {
        server = AppRunner.useServer();
    }

    @Test
    public void codeShareAndLargePicture() throws Exception {
        AppRunner runner = new AppRunner();
        PersonalActivity personal = WalletSteps.personal(runner);
        WalletSteps.open(runner, personal, "我的推广");
        MyTuiGuangActivity promotion = runner.follow(MyTuiGuangActivity.class, 5000);
        runner.settle(2000);
        // 10001 is the signed-in user's id, the same value the share link carries as u.
        assertEquals("10001", ((TextView) promotion.findViewById(R.id.tv_code)).getText().toString());
        assertEquals("推广说明：好友通过你的推广码注册后，其充值和提现的一部分将作为你的推广收益。",
                ((TextView) promotion.findViewById(R.id.tv_detail)).getText().toString());

        promotion.findViewById(R.id.iv_share).performClick();
        ShareChooseActivity share = runner.follow(ShareChooseActivity.class, 5000);
        assertEquals(server.baseUrl() + "iumobile/h5/reg.php?u=10001", share.getIntent().getStringExtra("SHAREURL"));
        String qr = share.getIntent().getStringExtra("SHAREPIC");
        try (InputStream in = new URL(qr).openStream()) {
            BufferedImage img = ImageIO.read(in);
            // getRGB with scansize equal to the width yields packed pixels row by row, the layout
            // RGBLuminanceSource reads.
            int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
            // decode throws when it finds no QR code, which fails the test as well.
            assertEquals(server.baseUrl() + "iumobile/h5/reg.php?u=10001", new QRCodeReader().decode(new BinaryBitmap(
                    new HybridBinarizer(new RGBLuminanceSource(img.getWidth(), img.getHeight(), pixels)))).getText());
        }
        // Finishing the chooser and waiting for the promotion screen makes sure the next click's
        // screen is followed from there.
        share.finish();
        runner.follow(MyTuiGuangActivity.class, 5000);

        promotion.findViewById(R.id.iv_code).performClick();
        LargePicActivity large = runner.follow(LargePicActivity.class, 5000);
        // The large-picture screen gets the very URL the share chooser got as its picture.
        assertEquals(qr, ((PicItem) large.getIntent().getSerializableExtra("PICPATH")).large);
    }
}
