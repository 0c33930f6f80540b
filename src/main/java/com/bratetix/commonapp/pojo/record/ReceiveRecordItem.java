/*
 * Parse created_at to a long and multiply it by 1000 before passing it to time APIs that work in
 * milliseconds.
 */
package com.bratetix.commonapp.pojo.record;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

/**
 * Received-gift record; created_at is in Unix seconds.
 */
public class ReceiveRecordItem implements Serializable {

    public String created_at;
    public User consumer;
    public ReceiveDetail item;
}
