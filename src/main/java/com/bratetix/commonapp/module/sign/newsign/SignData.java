/*
 * Single-flag event; receivers update the signed state without querying again.
 */
package com.bratetix.commonapp.module.sign.newsign;

import java.io.Serializable;

/**
 * Posted after a successful sign-in; isSignToday is then true.
 */
public class SignData implements Serializable {
    public boolean isSignToday;
}
