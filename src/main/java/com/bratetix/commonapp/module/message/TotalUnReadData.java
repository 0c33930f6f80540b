/*
 * A single-count event payload; for example, 4 unread chats plus an unread system message give 5.
 */
package com.bratetix.commonapp.module.message;

import java.io.Serializable;

/**
 * Unread chat messages plus one for an unread system message; shown as the message badge.
 */
public class TotalUnReadData implements Serializable {
    public int unread;
}
