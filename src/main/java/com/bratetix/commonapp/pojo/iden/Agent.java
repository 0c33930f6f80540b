/*
 * Serializable agent record; usernumber is kept apart from userid as its own string.
 */
package com.bratetix.commonapp.pojo.iden;

import java.io.Serializable;

/**
 * Agent a streamer can pick during identity verification.
 */
public class Agent implements Serializable {

    public String userid;
    public String nickname;
    public String usernumber;
}
