/*
 * Wraps the reply to a start-show request: the assigned show id, an optional message and an
 * optional room password.
 */
package com.bratetix.commonapp.pojo.room;

import android.content.res.Resources;

import com.bratetix.commonapp.R;

import java.io.Serializable;

import lib.util.StringUtil;

public class StartShowResult implements Serializable {
    public String showid;
    public String msg;
    public String roompwd;
    /**
     * Failure is signalled only by showid "0"; a null or empty showid is not treated as an error.
     */
    public boolean isStartError() {
        if (StringUtil.isEmpty(showid)) {
            return false;
        }
        return "0".equals(showid);
    }

    /**
     * Falls back to a localized default text when the server sent no message.
     */
    public String getErrorMsg(Resources res) {
        if (StringUtil.isEmpty(msg)) {
            return res.getString(R.string.room_tip_error_startshow);
        }
        return msg;
    }

    public boolean hasPwd(){
        return !StringUtil.isEmpty(roompwd);
    }
}
