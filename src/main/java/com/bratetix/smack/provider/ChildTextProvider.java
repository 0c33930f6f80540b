package com.bratetix.smack.provider;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses an extension whose children are all plain text elements (as UserInfo, FileInfo and
 * GiftInfo write them) into a child name to text map, and lets the subclass fill its element.
 */
public abstract class ChildTextProvider<E extends ExtensionElement> extends ExtensionElementProvider<E> {

    @Override
    public E parse(XmlPullParser parser, int initialDepth) throws Exception {
        Map<String, String> values = new HashMap<>();
        while (true) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                // nextText leaves the parser on the child's end tag.
                values.put(parser.getName(), parser.nextText());
            } else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                break;
            }
        }
        return create(values);
    }

    protected abstract E create(Map<String, String> values);

    /**
     * 0 when the numeric child element is missing or not a number.
     */
    protected static long toLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            return 0;
        }
    }
}
