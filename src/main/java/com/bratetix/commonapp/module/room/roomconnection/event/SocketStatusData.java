package com.bratetix.commonapp.module.room.roomconnection.event;

/**
 * 房间 socket 状态，RoomConnectHelper 连上后发出。
 */
public class SocketStatusData {
    /**
     * 0 已连上
     */
    public int status;
    public String roomnumber;
}
