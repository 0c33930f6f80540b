package com.bratetix.smack.provider;

import com.bratetix.smack.element.GiftInfo;

import java.util.Map;

/**
 * Parses &lt;giftinfo&gt; in the giftxml namespace.
 */
public class GiftInfoProvider extends ChildTextProvider<GiftInfo> {

    @Override
    protected GiftInfo create(Map<String, String> values) {
        GiftInfo giftInfo = new GiftInfo();
        giftInfo.setGiftId(values.get("giftid"));
        giftInfo.setGiftName(values.get("giftname"));
        giftInfo.setGiftPic(values.get("giftpic"));
        giftInfo.setGiftCount(values.get("giftcount"));
        return giftInfo;
    }
}
