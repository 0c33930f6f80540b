/*
 * Entry point for WeChat callbacks; all handling is inherited from WXCallbackActivity.
 */
package com.bratetix.commonapp.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
