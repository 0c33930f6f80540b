/*
 * Uses the Umeng WeChat callback activity unchanged, adding no behaviour.
 */
package com.taltavel.mahuazhibo.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
