/*
 * Event object carrying one verification-code state change to the screens that listen.
 */
package com.bratetix.commonapp.module.getcode;

import java.io.Serializable;

/**
 * Verification-code state posted by VerifyCodeSender: status as listed there, msg from the server,
 * time as the countdown label.
 */
public class CodeStatusData implements Serializable {
    /**
     * Code value whose meanings VerifyCodeSender defines.
     */
    public int status;
    public String msg;
    /**
     * Text ready for display, not a number.
     */
    public String time;
}
