/*
 * Plain event carrying an int status; the no-argument constructor leaves status at 0.
 */
package com.bratetix.commonapp.widget.activity.share;

/**
 * Red packet share result: 0 shared (posted by ShareChooseActivity), 1 the server recorded the share (posted by RoomRequestHelper).
 */
public class RedPackShareResult {
    public int status;

    public RedPackShareResult() {
    }

    public RedPackShareResult(int status) {
        this.status = status;
    }
}
