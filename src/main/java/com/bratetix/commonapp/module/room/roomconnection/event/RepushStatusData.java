/*
 * Carries one boolean flag for listeners of the push retry timer.
 */
package com.bratetix.commonapp.module.room.roomconnection.event;

/**
 * Push retry signal, posted by RoomConnectCheckTask on a timer; with canShowClose true the retries have stopped and the close button may show.
 */
public class RepushStatusData {
    public boolean canShowClose;
}
