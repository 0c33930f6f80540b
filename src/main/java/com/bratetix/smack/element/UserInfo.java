/*
 * Smack extension element describing a user: name, avatar, user id, room number and time, all held
 * as strings. toXML writes them as five children of a userinfo element in the userinfoxml
 * namespace, using appendElement for each child. Callers set the fields first.
 */
package com.bratetix.smack.element;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

public class UserInfo implements ExtensionElement {

    private String name;
    private String avatar;
    private String userId;
    private String roomNumber;
    /**
     * time is a String here, unlike FileInfo's long.
     */
    private String time;

    @Override
    public CharSequence toXML(String enclosingNamespace) {
        StringBuilder builder = new StringBuilder();
        builder.append("<").append(getElementName()).append(" xmlns='").append(getNamespace()).append("'>");
        // The children are written in the order name, avatar, userid, time, roomnumber, which is
        // not the field order.
        appendElement(builder, "name", getName());
        appendElement(builder, "avatar", getAvatar());
        appendElement(builder, "userid", getUserId());
        appendElement(builder, "time", getTime());
        appendElement(builder, "roomnumber", getRoomNumber());
        builder.append("</").append(getElementName()).append(">");
        return builder.toString();
    }

    /**
     * Writes one child element and returns the same builder. A null value gives an empty element
     * such as <name></name>, so all five children are always present. Non-null text is escaped, so
     * a name like A<B becomes A&lt;B.
     */
    private StringBuilder appendElement(StringBuilder builder, String elementName, String text) {
        builder.append("<").append(elementName).append(">");
        if (text != null) {
            builder.append(StringUtils.escapeForXml(text));
        }
        builder.append("</").append(elementName).append(">");
        return builder;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String getElementName() {
        return "userinfo";
    }

    @Override
    public String getNamespace() {
        return "userinfoxml";
    }
}
