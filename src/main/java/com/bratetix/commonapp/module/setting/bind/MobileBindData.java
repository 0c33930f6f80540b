/*
 * Two public fields posted together; status selects the case, and msg is read only in the
 * server-error case.
 */
package com.bratetix.commonapp.module.setting.bind;

import java.io.Serializable;

/**
 * Mobile binding state: 0 start, 1 network error, 2 parse error, 3 server error (msg), 4 success, 5
 * bad mobile, 7 empty code.
 */
public class MobileBindData implements Serializable {
    public int status;
    public String msg;
}
