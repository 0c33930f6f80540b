package com.bratetix.commonapp.widget.view.roomuser.normal;

import com.bratetix.live.entity.WelcomInfo;

/**
 * 用户进出房间的一次操作：进入时带欢迎信息，离开时带用户id。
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
