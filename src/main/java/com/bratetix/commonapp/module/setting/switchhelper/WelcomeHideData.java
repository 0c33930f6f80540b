/*
 * A single flag giving the hiding state that ended up in effect, which may differ from the state
 * the user requested.
 */
package com.bratetix.commonapp.module.setting.switchhelper;

import java.io.Serializable;

/**
 * State of the welcome-cover hiding (yinshen) after a change was sent; reverted when the server refused it.
 */
public class WelcomeHideData implements Serializable {
    public boolean isOn;
}
