/*
 * Holds only the freed seat's index, which is write-only through setIndex.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * A user left the video mic; index is the seat, 0 when not sent.
 */
public class XiaMaiInfo implements Serializable {
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }
}
