/*
 * Subscribers branch on tag; it is set in the constructor but stays a public, writable field.
 */
package com.bratetix.commonapp.module.personalfunc.mytask;

import java.io.Serializable;

/**
 * Asks the main screen to switch to the live tab; tag 0 is the task screen's "go watch" action.
 */
public class TaskToLiveEvent implements Serializable {
    public int tag;

    public TaskToLiveEvent(int tag) {
        this.tag = tag;
    }
}
