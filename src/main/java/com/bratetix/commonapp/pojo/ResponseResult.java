/*
 * Base shape of server replies, which may carry either code/msg or api_code/api_msg. Each getter
 * falls back to its twin field, so callers can test either name whichever one the server sent.
 * Fallback values are written back into the fields, so reading changes state.
 */
package com.bratetix.commonapp.pojo;

import android.text.TextUtils;

import java.io.Serializable;

public class ResponseResult implements Serializable {
    private String code;
    private String msg;
    private String action;
    private String api_msg;
    private String api_code;


    /**
     * A null code returns api_code, storing "" there if both are null. For example, only api_code
     * "200" gives "200". The result is never null.
     */
    public String getCode() {
        if (code == null) {
            if (api_code == null) {
                api_code = "";
            }
            return api_code;
        }
        if (code == null) {
            code = "";
        }
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    /**
     * The first fallback is stored in msg, so getMsg("a") followed by getMsg("b") returns "a" both
     * times. A null default becomes the text "null".
     */
    public String getMsg(String defaultMessage) {
        if (TextUtils.isEmpty(msg)) {
            msg = api_msg;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = defaultMessage;
        }

        return "" + msg;
    }

    public String getMsg() {
        return getMsg("");
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Mirror of getCode: a null api_code returns code, or "" if both are null.
     */
    public String getApi_code() {
        if (api_code == null) {
            if (code == null) {
                code = "";
            }
            return code;
        }
        if (api_code == null) {
            api_code = "";
        }
        return api_code;
    }

    public void setApi_code(String api_code) {
        this.api_code = api_code;
    }

    /**
     * Same write-back as getMsg: the first default used sticks in api_msg.
     */
    public String getApi_msg(String defaultMessage) {
        if (TextUtils.isEmpty(api_msg)) {
            api_msg = msg;
        }
        if (TextUtils.isEmpty(api_msg)) {
            api_msg = defaultMessage;
        }

        return "" + api_msg;
    }

    public String getApi_msg() {
        return getApi_msg("");
    }

    public void setApi_msg(String api_msg) {
        this.api_msg = api_msg;
    }
}
