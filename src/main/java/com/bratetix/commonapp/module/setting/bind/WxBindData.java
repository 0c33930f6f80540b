/*
 * Uses the same status scheme as the mobile binding event, but without the mobile and code
 * validation states.
 */
package com.bratetix.commonapp.module.setting.bind;

import java.io.Serializable;

/**
 * WeChat binding state: 0 start, 1 network error, 2 parse error, 3 server error (msg), 4 success.
 */
public class WxBindData implements Serializable {
    public int status;
    public String msg;
}
