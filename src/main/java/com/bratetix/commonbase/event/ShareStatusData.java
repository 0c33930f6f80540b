package com.bratetix.commonbase.event;

import java.io.Serializable;

/**
 * Share state, posted by ShareHelper.
 */
public class ShareStatusData implements Serializable {
    /**
     * 0 started, 1 failed, 2 done, 3 cancelled
     */
    public int status;
}
