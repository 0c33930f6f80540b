/*
 * Room entity for one chat message row in table_chat, tied to a conversation by conversation_id,
 * with optional text, file, location and gift fields.
 */
package com.bratetix.smack.db.table;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;

/**
 * The foreign key links conversation_id to table_conversation.id, and CASCADE deletes a
 * conversation's messages along with the conversation; the index covers that column.
 */
@Entity(tableName = "table_chat", indices = {@Index(value = "conversation_id")}, foreignKeys = {@ForeignKey(entity = Conversation.class, parentColumns = "id", childColumns = "conversation_id", onDelete = ForeignKey.CASCADE)})
public class ChatTable implements Serializable {
    @ColumnInfo
    public long conversation_id;// 所属会话id

    @ColumnInfo
    public String remoteid;// 对方id

    @ColumnInfo
    public String remotename;// 对方名字

    @ColumnInfo
    public String remoteavatar;// 对方头像

    /**
     * 固定 不变的
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo
    public long time;// 时间

    @ColumnInfo
    public int type;// 类型

    @ColumnInfo
    public String text;// 文本消息内容

    @ColumnInfo
    public String file;// 附加信息，如图片这里存地址

    @ColumnInfo
    public String latlng;// 位置数据

    @ColumnInfo
    public boolean issend;

    @ColumnInfo
    public long interval;// 如果是语音，这里是时长

    // Defaults to true, so a new message counts as successful unless set otherwise; it is stored
    // as 1 or 0.
    @ColumnInfo
    public boolean success = true;

    @ColumnInfo
    public String giftid;// 礼物id

    @ColumnInfo
    public String giftname;// 礼物名字

    @ColumnInfo
    public String giftpic;// 礼物图片

    @ColumnInfo
    public String giftcount;// 数量

}
