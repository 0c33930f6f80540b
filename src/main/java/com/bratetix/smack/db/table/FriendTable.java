package com.bratetix.smack.db.table;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;

/**
 * Conversations are split into friend and non-friend groups by matching userid here against
 * Conversation.remoteid.
 */
@Entity(tableName = "table_friend")
public class FriendTable implements Serializable {
    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo
    public String userid;

    @ColumnInfo
    public String usernumber;

    @ColumnInfo
    public String nickname;
}
