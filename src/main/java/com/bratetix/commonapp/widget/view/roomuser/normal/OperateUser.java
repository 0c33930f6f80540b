/*
 * Event with two constructors that each set one field, so an instance has either welcomInfo or
 * byeUserId set and the other null.
 */
package com.bratetix.commonapp.widget.view.roomuser.normal;

import com.bratetix.live.entity.WelcomInfo;

/**
 * A user entering or leaving the room: entering carries the welcome, leaving the user id.
 */
public class OperateUser {
    public WelcomInfo welcomInfo;
    public String byeUserId;

    public OperateUser(WelcomInfo welcomInfo) {
        this.welcomInfo = welcomInfo;
    }

    public OperateUser(String byeUserId) {
        this.byeUserId = byeUserId;
    }
}
