/*
 * Keeps the push's payload as one unparsed string, written through a setter only.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Raw json of the gettopall push.
 */
public class GetTopAllInfo implements Serializable {
    private String json;

    public void setJson(String json) {
        this.json = json;
    }
}
