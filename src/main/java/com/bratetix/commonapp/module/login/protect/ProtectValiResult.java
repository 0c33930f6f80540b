package com.bratetix.commonapp.module.login.protect;

import java.io.Serializable;

/**
 * Carries no data; posted when the account-protect code was accepted by the server.
 */
public class ProtectValiResult implements Serializable {
}
