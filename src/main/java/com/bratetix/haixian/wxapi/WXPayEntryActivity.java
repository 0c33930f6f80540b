/*
 * Handles WeChat Pay callbacks. onCreate builds an IWXAPI from the ShareCache app id and hands the
 * launching intent to it. onNewIntent does the same for later intents. onResp reacts only to pay
 * responses: it shows a success toast for errCode 0 and a failure toast otherwise, then finishes.
 */
package com.bratetix.haixian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bratetix.commonbase.cache.ShareCache;
import com.bratetix.lsp.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, ShareCache.getCache(getApplication()).WEIXIN_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent first means later getIntent() calls see this delivery rather
        // than the original one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Non-pay responses fall through with no toast and no finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Zero is the only code treated as success. Any other value takes the failure branch.
            if (resp.errCode == 0) {
                Toast.makeText(this, getResources().getString(R.string.lsp_pay_success), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, getResources().getString(R.string.lsp_pay_failure), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
