/*
 * Plain touch sample whose constructor sets all three fields, so a Touch is complete as soon as it
 * is created.
 */
package com.bratetix.commonapp.widget.view.roomgame;

/**
 * One recorded touch point: position in the view and the time in ms it was seen.
 */
public class Touch {
    public float x;
    public float y;
    public long time;

    public Touch(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }
}
