package com.bratetix.smack.provider;

import com.bratetix.smack.element.GiftInfo;

import java.util.Map;

/**
 * 解析 giftxml 命名空间下的 &lt;giftinfo&gt;。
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
