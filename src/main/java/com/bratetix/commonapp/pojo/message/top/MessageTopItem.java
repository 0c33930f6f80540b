/*
 * Holds one message-page tab whose type can be matched against the focus, conversation and friend
 * constants, with a defaulton string read by isDefaultOn.
 */
package com.bratetix.commonapp.pojo.message.top;

import java.io.Serializable;

public class MessageTopItem implements Serializable {
    public String name;
    public String url;
    public String defaulton;
    public boolean selected;
    public String type;


    public static final String TYPE_FOCUS = "focus";//收藏
    public static final String TYPE_CONVERSATION = "conversation";//会话
    public static final String TYPE_FRIEND = "friend";//好友

    /**
     * Only the exact string "1" returns true.
     */
    public boolean isDefaultOn(){
        if("1".equals(defaulton)){
            return true;
        }
        return false;
    }

}
