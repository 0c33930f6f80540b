package lib.flashsupport.parser;

import java.util.ArrayList;

/**
 * A plist &lt;array&gt;.
 */
public class PlistArray extends ArrayList<Object> {

    public PlistDict getDict(int index) {
        return (PlistDict) get(index);
    }
}
