/*
 * Subclasses Umeng's WXCallbackActivity, adding nothing of its own.
 */
package com.bratetix.iddzb.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
