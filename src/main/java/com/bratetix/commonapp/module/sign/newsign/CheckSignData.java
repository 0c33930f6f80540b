/*
 * Event that pairs the quick flag with the whole response, so receivers need not work out today's
 * state themselves.
 */
package com.bratetix.commonapp.module.sign.newsign;

import com.bratetix.commonapp.pojo.sign.SignResponse;

import java.io.Serializable;

/**
 * Result of the sign-in state query ("info"): whether today is signed and the full response.
 */
public class CheckSignData implements Serializable {
    public boolean isSignToday;
    public SignResponse signResponse;
}
