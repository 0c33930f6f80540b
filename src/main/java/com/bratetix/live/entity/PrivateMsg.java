/*
 * Holds the sender id and text of a private message, written through setters only.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Private chat message in the room.
 */
public class PrivateMsg implements Serializable {
    private String fromid;
    private String content;

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
