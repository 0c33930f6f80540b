package com.bratetix.commonapp.module.message.chat;

/**
 * 直播间里打开的私信页（ROOMCHATACTIVITY），与 ChatActivity 相同。
 */
public class RoomChatActivity extends ChatActivity {
}
