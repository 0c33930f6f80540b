/*
 * Builds the intent a WeChat pay reply arrives in and starts WXPayEntryActivity with it twice,
 * once with errCode 0 and once with -2. Each time it checks the toast and that the activity
 * finishes.
 */
package com.bratetix.commonapp.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.lsp.R;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat hands a pay result to the app's WXPayEntryActivity: it shows success or failure and closes. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryTest {

    @BeforeClass
    public static void server() {
        AppRunner.useServer();
    }

    /** The intent WeChat sends back: the reply's bundle plus the opensdk's token and checksum. */
    private static Intent fromWeixin(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // toBundle writes the response fields into the bundle that becomes the intent's extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=test";
        // The same content, sdkVersion and package go into both the extras and the a.a call, so
        // the checksum extra agrees with the other extras.
        int sdkVersion = 0x28000000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_checksum", a.a(content, sdkVersion, "com.tencent.mm"));
        return intent;
    }

    @Test
    public void payResultToast() {
        // The expected texts come from the lsp module's strings, so the test follows any change to
        // their wording.
        String success = RuntimeEnvironment.getApplication().getString(R.string.lsp_pay_success);
        String failure = RuntimeEnvironment.getApplication().getString(R.string.lsp_pay_failure);
        // setup runs the activity through create, start and resume, so the result is handled
        // before the assertions.
        WXPayEntryActivity ok = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeixin(0)).setup().get();
        assertEquals(success, ShadowToast.getTextOfLatestToast());
        assertTrue(ok.isFinishing());
        // -2 is the WeChat SDK's user-cancel code, which the activity must treat as a failure.
        WXPayEntryActivity cancel = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeixin(-2)).setup().get();
        assertEquals(failure, ShadowToast.getTextOfLatestToast());
        assertTrue(cancel.isFinishing());
    }
}
