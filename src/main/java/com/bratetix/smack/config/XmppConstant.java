/*
 * Shared constants: the database name, two notification type codes (live now, new notice) and
 * message type codes 0 to 3 for text, picture, audio and gift.
 */
package com.bratetix.smack.config;

import java.io.Serializable;

public class XmppConstant implements Serializable {
    public static final String DBNAME = "xmppdb";
    public static final String NOTIFY_TYPE_LIVE = "1";//正在直播
    public static final String NOTIFY_TYPE_NOTICE = "2";//有新通知
    public static final int MESSAGE_TYPE_TXT=0;
    public static final int MESSAGE_TYPE_PIC=1;
    public static final int MESSAGE_TYPE_AUDIO=2;
    public static final int MESSAGE_TYPE_GIFT=3;
}
