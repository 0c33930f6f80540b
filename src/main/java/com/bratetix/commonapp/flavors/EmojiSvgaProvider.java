/*
 * Maps emoji tags to SVGA animation asset paths. findSvgaAssetsPath rebuilds the item list through
 * getEmojiSvgaItems on every call and scans it for a matching tag.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.widget.dialog.emoji.EmojiSvgaItem;

import lib.util.CollectionUtil;

import java.util.ArrayList;

public class EmojiSvgaProvider {
    public static ArrayList<EmojiSvgaItem> getEmojiSvgaItems(Resources resources) {
        return new ArrayList<>();
    }

    /**
     * Both paths come from one index, e.g. "03" gives emoji_svga/dtbq_03.png and
     * emoji_svga/dtbq_03.svga. The tag gets the "em_svga_" prefix, so lookups must pass the full
     * prefixed tag.
     */
    private static void addEmojiSvgaItem(ArrayList<EmojiSvgaItem> items, String index, String name, String tag) {
        EmojiSvgaItem item = new EmojiSvgaItem();
        item.name = name;
        item.pngassetspath = "emoji_svga/dtbq_" + index + ".png";
        item.svgaassetspath = "emoji_svga/dtbq_" + index + ".svga";
        item.tag = "em_svga_" + tag;
        items.add(item);
    }

    /**
     * Returns the svga path of the first item whose tag matches, or "" if none matches. tag must
     * not be null, since equals is called on it.
     */
    public static String findSvgaAssetsPath(Resources resources, String tag) {
        ArrayList<EmojiSvgaItem> items = getEmojiSvgaItems(resources);
        if (!CollectionUtil.isEmpty(items)) {
            for (EmojiSvgaItem item : items) {
                if (tag.equals(item.tag)) {
                    return item.svgaassetspath;
                }
            }
        }
        return "";
    }
}
