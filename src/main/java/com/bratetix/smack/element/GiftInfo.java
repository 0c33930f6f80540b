/*
 * Smack extension element carrying a gift's id, name, picture and count. toXML writes them as four
 * children of a giftinfo element in the giftxml namespace. The fields are filled through the
 * setters before serialization, and the getters supply the values that toXML writes.
 */
package com.bratetix.smack.element;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

//礼物
public class GiftInfo implements ExtensionElement {
    private String giftId;
    private String giftName;
    private String giftPic;
    /**
     * The count is kept as a String, so no numeric check happens anywhere in this class.
     */
    private String giftCount;

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        StringBuilder builder = new StringBuilder();
        builder.append("<").append(getElementName()).append(" xmlns='").append(getNamespace()).append("'>");
        // Each of the four values is escaped before it is appended, so special XML characters in a
        // gift name cannot break the markup. A count of "3" comes out as <giftcount>3</giftcount>.
        builder.append("<giftid>")
                .append(StringUtils.escapeForXml(getGiftId()))
                .append("</giftid>");
        builder.append("<giftname>")
                .append(StringUtils.escapeForXml(getGiftName()))
                .append("</giftname>");
        builder.append("<giftpic>")
                .append(StringUtils.escapeForXml(getGiftPic()))
                .append("</giftpic>");
        builder.append("<giftcount>")
                .append(StringUtils.escapeForXml(getGiftCount()))
                .append("</giftcount>");
        builder.append("</").append(getElementName()).append(">");
        return builder.toString();
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftPic() {
        return giftPic;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }

    public String getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(String giftCount) {
        this.giftCount = giftCount;
    }

    @Override
    public String getElementName() {//extension element name
        return "giftinfo";
    }

    @Override
    public String getNamespace() {
        return "giftxml";
    }//extension namespace
}
