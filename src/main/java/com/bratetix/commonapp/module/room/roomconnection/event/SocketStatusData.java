/*
 * Pairs a numeric connection state with the number of the room it applies to.
 */
package com.bratetix.commonapp.module.room.roomconnection.event;

/**
 * The room socket's state, posted by RoomConnectHelper once connected.
 */
public class SocketStatusData {
    /**
     * 0 connected
     */
    public int status;
    public String roomnumber;
}
