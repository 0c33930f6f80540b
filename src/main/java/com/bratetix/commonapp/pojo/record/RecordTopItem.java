/*
 * Serializable tab; url carries the page to load, and defaulton is read only through isDefaultOn.
 */
package com.bratetix.commonapp.pojo.record;

import java.io.Serializable;

/**
 * Tab entry for the balance records page; selected is client-side state.
 */
public class RecordTopItem implements Serializable {

    public String name;
    public String type;
    public String url;
    public String defaulton;
    public boolean selected;

    /**
     * Only the exact string "1" turns the tab on by default.
     */
    public boolean isDefaultOn() {
        // The literal comes first, so a null defaulton gives false.
        return "1".equals(defaulton);
    }
}
