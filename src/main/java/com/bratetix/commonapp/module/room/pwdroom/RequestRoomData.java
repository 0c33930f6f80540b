/*
 * Carries a single room number string as a result object.
 */
package com.bratetix.commonapp.module.room.pwdroom;

/**
 * The room number found by a room password.
 */
public class RequestRoomData {
    public String roomnumber;
}
