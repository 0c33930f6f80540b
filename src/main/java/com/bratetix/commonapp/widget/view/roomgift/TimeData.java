/*
 * Plain event with an int tag that selects the meaning and a time value kept as text.
 */
package com.bratetix.commonapp.widget.view.roomgift;

/**
 * Combo countdown event of RoomGiftRL: tag 0 combo start, 1 combo end, 2 a tick whose time is the
 * tenths of a second left.
 */
public class TimeData {
    public int tag;
    public String time;
}
