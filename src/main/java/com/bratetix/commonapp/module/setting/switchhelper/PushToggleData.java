/*
 * A single flag giving the resulting push state, which may differ from the state the user
 * requested.
 */
package com.bratetix.commonapp.module.setting.switchhelper;

import java.io.Serializable;

/**
 * State of push notifications after a change was sent; reverted when the server refused it.
 */
public class PushToggleData implements Serializable {
    public boolean isOn;
}
