/*
 * Returns the message screen's three tabs in order: conversation, friend, focus. Labels are
 * hard-coded, and the code "200" is set locally.
 */
package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.pojo.message.top.MessageTopItem;
import com.bratetix.commonapp.pojo.message.top.MessageTopListResponse;

import java.util.ArrayList;

public class MessageTopProvider {
    public static MessageTopListResponse getMessageTopList() {
        MessageTopListResponse response = new MessageTopListResponse();
        response.setCode("200");
        ArrayList<MessageTopItem> arrayList = new ArrayList<>();
        MessageTopItem conversation = new MessageTopItem();
        conversation.name = "消息";
        conversation.type = "conversation";

        MessageTopItem friend = new MessageTopItem();
        friend.name = "好友";
        friend.type = "friend";

        MessageTopItem focus = new MessageTopItem();
        focus.name = "关注";
        focus.type = "focus";

        // conversation is the default tab and also the first entry in the list.
        conversation.defaulton = "1";

        arrayList.add(conversation);
        arrayList.add(friend);
        arrayList.add(focus);

        response.data = arrayList;
        return response;
    }
}
