/*
 * String constants written as zero-argument JavaScript call expressions, parentheses included, for
 * native code to refer to by name.
 */
package com.bratetix.commonbase.web;

public class WebCallNames {
    public static final String JS_NOTIFY_TS = "jsNotifyTs()";
    public static final String REFRESH_BALANCE_FROM_NATIVE = "refreshBalanceFromNative()";
    public static final String FROM_APP_GET_SHARE = "fromAppGetShare()";
}
