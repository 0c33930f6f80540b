/*
 * Wraps one AdvResponse under its own class, so the login banner result reaches only its
 * subscribers.
 */
package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

import java.io.Serializable;

/**
 * Event carrying the login-screen (mobile_login) banner result; advResponse is null when the request or parse failed.
 */
public class LoginAdvStatus implements Serializable {
    public AdvResponse advResponse;

}
