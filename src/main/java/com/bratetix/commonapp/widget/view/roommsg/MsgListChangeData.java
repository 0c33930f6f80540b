package com.bratetix.commonapp.widget.view.roommsg;

/**
 * 一条新的房间消息，主线程收到后加入消息列表；为空时只刷新高度与条数。
 */
public class MsgListChangeData {
    public RoomMsgItem roomMsgItem;
}
