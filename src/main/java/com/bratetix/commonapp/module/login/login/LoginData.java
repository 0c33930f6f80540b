/*
 * Serializable status record for a login attempt: status holds one of the constants below, and msg
 * carries the server message for APIERROR.
 */
package com.bratetix.commonapp.module.login.login;

import java.io.Serializable;

public class LoginData implements Serializable {
    public static final int START = 0;
    public static final int NETERROR = 1;
    public static final int JSONERROR = 2;
    public static final int APIERROR = 3;
    public static final int SUCCESS = 4;
    public static final int ACCOUNTERROR = 5;
    public static final int PWDERROR = 6;

    public int status;
    public String msg;
}
