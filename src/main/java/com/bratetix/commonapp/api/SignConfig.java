/*
 * Holds two signing key constants on top of whatever it inherits from AppKeys.
 */
package com.bratetix.commonapp.api;

public class SignConfig extends AppKeys {
    public static final String primarySignKey = "SIGN_KEY_PLACEHOLDER";
    public static final String secondarySignKey = "SIGN_KEY_PLACEHOLDER";
}
