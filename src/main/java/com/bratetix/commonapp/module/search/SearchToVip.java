/*
 * Event with one int that the constructor takes as the tag; the field stays public and can be
 * changed afterwards.
 */
package com.bratetix.commonapp.module.search;

import java.io.Serializable;

/**
 * Posted by the search screen to send the user to the shop; tag 0 opens the VIP page.
 */
public class SearchToVip implements Serializable {
    public int tag;

    public SearchToVip(int tag) {
        this.tag = tag;
    }
}
