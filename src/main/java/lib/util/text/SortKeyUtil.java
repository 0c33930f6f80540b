/*
 * Derives a sort key by passing the name through PinyinUtil.toPinyin and upper-casing the result.
 */
package lib.util.text;

import java.util.Locale;

import lib.util.pinyin.PinyinUtil;

/**
 * Keys for sorting by pinyin.
 */
public class SortKeyUtil {

    /**
     * The name's upper-case pinyin, so names mixing Chinese and Latin letters sort in one alphabet, e.g. "张三" is "ZHANGSAN", "amy" is "AMY".
     */
    public static String getSortKey(String name) {
        // Locale.ROOT keeps upper-casing the same whatever the device language.
        return PinyinUtil.toPinyin(name).toUpperCase(Locale.ROOT);
    }
}
