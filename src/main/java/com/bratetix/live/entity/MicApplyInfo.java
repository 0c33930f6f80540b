/*
 * Holds the applicant's number, name and id in public fields with no accessors.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * A user applies for a seat in the voice room.
 */
public class MicApplyInfo implements Serializable {
    public String usernumber;
    public String username;
    public String from_userid;
}
