package com.bratetix.commonapp.module.room.pwdroom;

/**
 * 按房间密码查到的房间号。
 */
public class RequestRoomData {
    public String roomnumber;
}
