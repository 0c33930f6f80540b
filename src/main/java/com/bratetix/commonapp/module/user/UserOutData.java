/*
 * Error or logout event. Each method sets status, plus msg for errors, and posts this same
 * instance. loginOut leaves any earlier msg in place.
 */
package com.bratetix.commonapp.module.user;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class UserOutData implements Serializable {
    public static final int STATUS_ERROR = 0;
    public static final int STATUS_LOGINOUT = 1;
    public int status;
    public String msg;

    public void error(String msg) {
        this.status = STATUS_ERROR;
        this.msg = msg;
        EventBus.getDefault().post(this);
    }

    public void loginOut() {
        this.status = STATUS_LOGINOUT;
        EventBus.getDefault().post(this);
    }
}
