/*
 * isOn gives the setting as it stands after the server answered, not the value the user tapped.
 */
package com.bratetix.commonapp.module.setting.switchhelper;

import java.io.Serializable;

/**
 * State of account protection after a change was sent; reverted when the server refused it.
 */
public class ProtectToggleData implements Serializable {
    public boolean isOn;
}
