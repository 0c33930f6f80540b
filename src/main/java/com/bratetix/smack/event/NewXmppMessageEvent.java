package com.bratetix.smack.event;

/**
 * Posted once a one-to-one message received or sent is in the local database; subscribers read the conversations and unread counts again themselves.
 */
public class NewXmppMessageEvent {
}
