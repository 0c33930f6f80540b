/*
 * Resend-click callback for chat records; the base method does nothing.
 */
package com.bratetix.commonapp.module.message.chat.adapter;

import com.bratetix.smack.db.table.ChatTable;

public class ChatItemListener {
    public void onResendClick(ChatTable table) {

    }
}
