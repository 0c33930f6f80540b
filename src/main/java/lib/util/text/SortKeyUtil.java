package lib.util.text;

import java.util.Locale;

import lib.util.pinyin.PinyinUtil;

/**
 * 按拼音排序用的键。
 */
public class SortKeyUtil {

    /**
     * 名字的大写拼音，汉字与字母混排的名字因此按同一字母表排序，例如 "张三" 为 "ZHANGSAN"，"amy" 为 "AMY"。
     */
    public static String getSortKey(String name) {
        return PinyinUtil.toPinyin(name).toUpperCase(Locale.ROOT);
    }
}
