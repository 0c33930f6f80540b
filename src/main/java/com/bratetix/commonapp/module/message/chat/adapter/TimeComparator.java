/*
 * Orders chat records oldest first by their time field; because the raw Comparator casts both
 * arguments, any other object type throws ClassCastException.
 */
package com.bratetix.commonapp.module.message.chat.adapter;

import com.bratetix.smack.db.table.ChatTable;

import java.util.Comparator;

public class TimeComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        ChatTable chat1 = (ChatTable) obj1;
        ChatTable chat2 = (ChatTable) obj2;
        return compareByTime(chat1, chat2);
    }


    /**
     * 按照时间排序
     */
    public int compareByTime(ChatTable chat1, ChatTable chat2) {
        // Explicit comparisons avoid the overflow that subtracting two long times into an int
        // could cause.
        if (chat1.time > chat2.time) {
            return 1;
        } else if (chat1.time < chat2.time) {
            return -1;
        } else {
            return 0;
        }
    }
}
