package com.bratetix.smack.event;

/**
 * Posted at sign-out; XmppService then closes the XMPP connection and stops itself.
 */
public class XmppDisConnectData {
}
