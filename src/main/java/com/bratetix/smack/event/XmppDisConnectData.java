package com.bratetix.smack.event;

/**
 * 退出登录时发出，XmppService 收到后断开 XMPP 连接并停止自身。
 */
public class XmppDisConnectData {
}
