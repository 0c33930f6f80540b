package com.bratetix.commonapp.module.message.chat;

/**
 * Chat screen opened in a live room (ROOMCHATACTIVITY), the same as ChatActivity.
 */
public class RoomChatActivity extends ChatActivity {
}
