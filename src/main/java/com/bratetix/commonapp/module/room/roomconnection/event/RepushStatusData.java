package com.bratetix.commonapp.module.room.roomconnection.event;

/**
 * 推流重试信号，RoomConnectCheckTask 定时发出；canShowClose 为 true 时重试已停，可显示关闭按钮。
 */
public class RepushStatusData {
    public boolean canShowClose;
}
