/*
 * Serializable tab descriptor whose defaulton flag arrives as text and is read through
 * isDefaultOn.
 */
package com.bratetix.commonapp.pojo.contacts;

import java.io.Serializable;

/**
 * Tab entry for the contacts page; type is "tuijian" or "contacts", selected is client-side state.
 */
public class ContactsTopItem implements Serializable {

    public String name;
    public String type;
    public String defaulton;
    public boolean selected;

    /**
     * Only the exact string "1" turns the tab on by default.
     */
    public boolean isDefaultOn() {
        // Called on the literal, so a null defaulton gives false instead of throwing.
        return "1".equals(defaulton);
    }
}
