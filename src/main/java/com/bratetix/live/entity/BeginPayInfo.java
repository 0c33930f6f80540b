/*
 * price is kept as the raw string and is not parsed into a number.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Pay mode started; price is the per-minute charge as sent.
 */
public class BeginPayInfo implements Serializable {
    private String price;

    public void setPrice(String price) {
        this.price = price;
    }
}
