/*
 * A plain holder posted as an event: status selects the outcome, and msg carries the server's text
 * only with code 3.
 */
package com.bratetix.commonapp.module.login.password.reset;

import java.io.Serializable;

/**
 * Password request state: 0 start, 1 network error, 2 parse error, 3 server error (msg), 4
 * success, 5 bad mobile, 6 passwords differ, 7 empty code, 8 empty password.
 */
public class PwdData implements Serializable {
    public int status;
    public String msg;
}
