package lib.flashsupport.parser;

import java.util.LinkedHashMap;

/**
 * plist 的 &lt;dict&gt;，键保持文件中的顺序。
 */
public class PlistDict extends LinkedHashMap<String, Object> {

    public PlistArray getArray(String key) {
        return (PlistArray) get(key);
    }

    public PlistDict getDict(String key) {
        return (PlistDict) get(key);
    }

    /**
     * 非字符串的值（数字、布尔）转成文本；没有该键时为 null。
     */
    public String getString(String key) {
        Object v = get(key);
        return v == null ? null : v.toString();
    }

    /**
     * 没有该键时为 false。
     */
    public boolean getBoolean(String key) {
        Object v = get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v != null && Boolean.parseBoolean(v.toString());
    }
}
