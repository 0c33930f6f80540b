package lib.flashsupport.parser;

import android.util.Base64;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parses an Apple XML plist: dict -> PlistDict, array -> PlistArray, string/date -> String,
 * integer → Long，real → Double，true/false → Boolean，data → byte[]。
 */
public class PlistParser {

    /**
     * Returns the root element (the first value under &lt;plist&gt;).
     */
    public static Object parse(InputStream is) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, null);
        int type = parser.next();
        while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG && !"plist".equals(parser.getName())) {
                return readValue(parser);
            }
            type = parser.next();
        }
        throw new XmlPullParserException("empty plist");
    }

    /**
     * Called on a value's start tag; returns on its end tag.
     */
    private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
        String tag = parser.getName();
        switch (tag) {
            case "dict": {
                PlistDict dict = new PlistDict();
                String key = null;
                while (nextTag(parser) == XmlPullParser.START_TAG) {
                    if ("key".equals(parser.getName())) {
                        key = parser.nextText();
                    } else {
                        dict.put(key, readValue(parser));
                    }
                }
                return dict;
            }
            case "array": {
                PlistArray array = new PlistArray();
                while (nextTag(parser) == XmlPullParser.START_TAG) {
                    array.add(readValue(parser));
                }
                return array;
            }
            case "true":
            case "false":
                nextTag(parser);
                return "true".equals(tag);
            case "integer":
                return Long.parseLong(parser.nextText().trim());
            case "real":
                return Double.parseDouble(parser.nextText().trim());
            case "data":
                return Base64.decode(parser.nextText().trim(), Base64.DEFAULT);
            default:
                return parser.nextText();
        }
    }

    /**
     * Skips blank text and stops on the next start or end tag.
     */
    private static int nextTag(XmlPullParser parser) throws XmlPullParserException, IOException {
        int type = parser.next();
        while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_TAG) {
            if (type == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of plist");
            }
            type = parser.next();
        }
        return type;
    }
}
