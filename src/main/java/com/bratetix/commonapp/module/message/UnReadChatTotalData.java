/*
 * A single-count event payload; conversations holding 2 and 3 unread give 5.
 */
package com.bratetix.commonapp.module.message;

import java.io.Serializable;

/**
 * Sum of the unread counts of all chat conversations in the local database.
 */
public class UnReadChatTotalData implements Serializable {
    public int unread;
}
