/*
 * A single public field carries the token; the class has no behaviour of its own.
 */
package com.bratetix.commonbase.event;

import java.io.Serializable;

/**
 * Posted when the push service hands out a new Firebase token, so it can be sent to the server.
 */
public class FireBaseTokenData implements Serializable {
    public String fireToken;
}
