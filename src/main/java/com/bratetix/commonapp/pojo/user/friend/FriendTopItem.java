/*
 * Top tab entry whose type is TYPE_FAN or TYPE_FAV; isDefaultOn is true only when defaulton is
 * exactly "1", and selected holds the current choice.
 */
package com.bratetix.commonapp.pojo.user.friend;

import java.io.Serializable;

public class FriendTopItem implements Serializable {
    public static final String TYPE_FAN = "fan";
    public static final String TYPE_FAV = "fav";

    public String name;
    public String type;

    public boolean selected;

    public String defaulton;
    public String url;
    public boolean isDefaultOn() {
        return "1".equals(this.defaulton);
    }
}
