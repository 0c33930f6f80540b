/*
 * Smack extension element holding a file name, an int type and a long time. toXML writes them as
 * children of a fileinfo element in the filexml namespace. Callers fill the fields through the
 * setters before the element is serialized.
 */
package com.bratetix.smack.element;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

//文件
public class FileInfo implements ExtensionElement {
    private String filename;
    private int type;
    /**
     * Defaults to 0 until setTime is called.
     */
    private long time;

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        StringBuilder builder = new StringBuilder();
        builder.append("<").append(getElementName()).append(" xmlns='").append(getNamespace()).append("'>");
        // Only the file name is escaped, so a name such as a&b.jpg becomes a&amp;b.jpg. type and
        // time are numbers and are written as they are.
        builder.append("<filename>")
                .append(StringUtils.escapeForXml(getFilename()))
                .append("</filename>");
        builder.append("<type>")
                .append(getType())
                .append("</type>");
        builder.append("<time>")
                .append(getTime())
                .append("</time>");
        builder.append("</").append(getElementName()).append(">");
        return builder.toString();
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String getElementName() {//extension element name
        return "fileinfo";
    }

    @Override
    public String getNamespace() {
        return "filexml";
    }//extension namespace
}
