/*
 * Receives WeChat SDK callbacks. It creates an IWXAPI with the app ID from ShareCache and passes
 * the launching intent, and any later one, to handleIntent, which calls back onReq or onResp. Only
 * responses of type 5 are acted on: a success or failure toast is shown and the activity finishes.
 * Other response types leave it open.
 */
package com.qualelin.live.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bratetix.commonbase.cache.ShareCache;
import com.bratetix.lsp.R;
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
	    // Replaces the stored intent so later getIntent calls return this one.
	    setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.getType()) {
		case 5: // 微信支付结果
			// Only errCode 0 counts as success; any other code shows the failure toast, and both
			// branches finish the activity.
			if(0 == resp.errCode)
            {
                Toast.makeText(this, WXPayEntryActivity.this.getResources().getString(R.string.lsp_pay_success) , Toast.LENGTH_SHORT).show();
                finish();
            }
            else 
            {
                Toast.makeText(this, WXPayEntryActivity.this.getResources().getString(R.string.lsp_pay_failure) , Toast.LENGTH_SHORT).show();
                finish();
            }
			break;
		default:
			break;
		}
	}
}
