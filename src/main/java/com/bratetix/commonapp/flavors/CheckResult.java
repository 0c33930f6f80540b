/*
 * Serializable holder for a chat verdict and, when chat is denied, its reason.
 */
package com.bratetix.commonapp.flavors;

import java.io.Serializable;

public class CheckResult implements Serializable {
    public boolean canChat;
    public String reason;
}
