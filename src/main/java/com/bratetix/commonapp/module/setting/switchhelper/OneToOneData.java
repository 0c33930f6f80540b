/*
 * Two public fields read together: isOn gives the switch state actually in effect and price the
 * value that goes with it.
 */
package com.bratetix.commonapp.module.setting.switchhelper;

import java.io.Serializable;

/**
 * State of the one-to-one call switch and its price after a change was sent; isOn is reverted
 * when the server refused it.
 */
public class OneToOneData implements Serializable {
    public boolean isOn;
    public String price;
}
