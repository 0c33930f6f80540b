package com.bratetix.commonapp.module.message.activity;

import com.bratetix.commonapp.module.message.activity.adapter.MessageAdapter;

/**
 * 直播间里的非好友私信：同 NoFriendMsgActivity，点开会话进入房间私信页。
 */
public class RoomNoFriendMsgActivity extends NoFriendMsgActivity {

    @Override
    protected int getMode() {
        return MessageAdapter.MODE_ROOM;
    }
}
