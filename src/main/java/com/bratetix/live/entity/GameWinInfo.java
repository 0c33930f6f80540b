/*
 * Holds a won gift's id, image and price, all kept as strings and filled through setters only; the
 * class has no getters.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Gift won in a room game.
 */
public class GameWinInfo implements Serializable {
    private String giftid;
    private String giftimg;
    private String giftprice;

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public void setGiftimg(String giftimg) {
        this.giftimg = giftimg;
    }

    public void setGiftprice(String giftprice) {
        this.giftprice = giftprice;
    }
}
