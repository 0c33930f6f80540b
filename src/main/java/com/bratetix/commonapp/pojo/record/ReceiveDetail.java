/*
 * Serializable gift summary with just a display name and an icon.
 */
package com.bratetix.commonapp.pojo.record;

import java.io.Serializable;

/**
 * The gift of a received-gift record.
 */
public class ReceiveDetail implements Serializable {

    public String name;
    public String icon;
}
