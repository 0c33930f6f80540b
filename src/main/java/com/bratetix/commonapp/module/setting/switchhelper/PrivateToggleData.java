/*
 * A single boolean giving the state actually in effect, not necessarily the one requested.
 */
package com.bratetix.commonapp.module.setting.switchhelper;

import java.io.Serializable;

/**
 * State of the privacy option after a change was sent; reverted when the server refused it.
 */
public class PrivateToggleData implements Serializable {
    public boolean isOn;
}
