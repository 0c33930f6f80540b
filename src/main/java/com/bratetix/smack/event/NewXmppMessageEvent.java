package com.bratetix.smack.event;

/**
 * 收到或发出一条单聊消息并已写入本地数据库后发出；订阅者自行从数据库重新读取会话和未读数。
 */
public class NewXmppMessageEvent {
}
