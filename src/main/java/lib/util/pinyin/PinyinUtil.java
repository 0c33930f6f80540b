/*
 * Converts text one char at a time through pinyin4j. It uses a single output format that the
 * static block sets up once, and appends either a character's first reading or the char itself.
 */
package lib.util.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese characters to pinyin (pinyin4j).
 */
public class PinyinUtil {

    /**
     * Configured once in the static block and only read afterwards, so every call shares it.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, and lower case without tones leaves plain ASCII letters.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Each Chinese character becomes the lower-case pinyin of its (first) reading without tone, other characters stay as they are,
     * e.g. "张三Amy" is "zhangsanAmy", "吕" is "lv".
     */
    public static String toPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        // Works on UTF-16 chars, so a character outside the basic plane is handled as its two
        // surrogate halves, each copied as it is.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] pinyins;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The fixed format is a valid combination, so this is not expected to run.
                throw new IllegalStateException(e);
            }
            // pinyin4j gives null for chars without a reading, such as Latin letters and digits,
            // and those are copied unchanged.
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
