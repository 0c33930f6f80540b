/*
 * Mirrors ReceiveRecordItem, with receiver in place of consumer; created_at needs parsing and a
 * factor of 1000 to become milliseconds.
 */
package com.bratetix.commonapp.pojo.record;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

/**
 * Sent-gift record; created_at is in Unix seconds.
 */
public class SendRecordItem implements Serializable {

    public String created_at;
    public User receiver;
    public SendDetail item;
}
