/*
 * The same class is used for both hops, so every subscriber has to branch on tag; the constructor
 * sets it, but the field stays public and writable.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia;

import java.io.Serializable;

/**
 * Asks to go from "my mounts" to the mount shop: tag 0 closes the props screen, which reposts
 * with tag 1 for the main screen to open the shop tab.
 */
public class MyZuoJiaToZuoJiaEvent implements Serializable {
    public int tag;

    public MyZuoJiaToZuoJiaEvent(int tag) {
        this.tag = tag;
    }
}
