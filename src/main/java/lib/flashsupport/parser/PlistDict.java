package lib.flashsupport.parser;

import java.util.LinkedHashMap;

/**
 * A plist &lt;dict&gt;, keys in the file's order.
 */
public class PlistDict extends LinkedHashMap<String, Object> {

    public PlistArray getArray(String key) {
        return (PlistArray) get(key);
    }

    public PlistDict getDict(String key) {
        return (PlistDict) get(key);
    }

    /**
     * Non-string values (numbers, booleans) as text; null when the key is missing.
     */
    public String getString(String key) {
        Object v = get(key);
        return v == null ? null : v.toString();
    }

    /**
     * false when the key is missing.
     */
    public boolean getBoolean(String key) {
        Object v = get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v != null && Boolean.parseBoolean(v.toString());
    }
}
