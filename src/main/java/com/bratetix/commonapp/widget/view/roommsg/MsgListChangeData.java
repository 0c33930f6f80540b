/*
 * Plain event wrapping one RoomMsgItem, which may be left null.
 */
package com.bratetix.commonapp.widget.view.roommsg;

/**
 * A new room message; the main thread adds it to the message list. When empty, only the height and count are refreshed.
 */
public class MsgListChangeData {
    public RoomMsgItem roomMsgItem;
}
