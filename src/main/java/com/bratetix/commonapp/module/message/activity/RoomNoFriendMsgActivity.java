/*
 * Overrides only getMode; loading, sorting and refreshing are inherited unchanged from the
 * non-friend list.
 */
package com.bratetix.commonapp.module.message.activity;

import com.bratetix.commonapp.module.message.activity.adapter.MessageAdapter;

/**
 * Messages from non-friends in a live room: as NoFriendMsgActivity, a tapped conversation opens the room chat.
 */
public class RoomNoFriendMsgActivity extends NoFriendMsgActivity {

    @Override
    protected int getMode() {
        return MessageAdapter.MODE_ROOM;
    }
}
