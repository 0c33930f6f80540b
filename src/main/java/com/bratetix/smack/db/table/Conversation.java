package com.bratetix.smack.db.table;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;
import java.util.ArrayList;

@Entity(tableName = "table_conversation")
public class Conversation implements Serializable {
    @ColumnInfo
    public String remoteid;

    @ColumnInfo
    public String remotename;

    @ColumnInfo
    public String remoteavatar;

    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo
    public long time;// 最后一条消息时间


    /**
     * Not stored; it must be set again after every load, for example from the friend queries in
     * ConversationDao.
     */
    @Ignore
    public boolean isFriend;// 是否是好友

    @Ignore
    public int item_type;// item类型，非数据库存储

    @Ignore
    public String title;// 如果是标题类型则这里有值  用于非数据库存储

    /**
     * Only filled on title items, holding the conversations of that group; it is never saved.
     */
    @Ignore
    public ArrayList<Conversation> list;// 如果是标题类型则这里有这个分组的会话列表  用于非数据库存储

    @Ignore
    public String content;// 会话的内容

    @ColumnInfo
    public int type;// 最后一条消息的类型

    @ColumnInfo
    public String text;

    @ColumnInfo
    public String file;

    @ColumnInfo
    public String latlng;

    @ColumnInfo
    public int unreadcount;// 未读数量

    @ColumnInfo
    public String giftid;// 礼物id

    @ColumnInfo
    public String giftname;// 礼物名字

    @ColumnInfo
    public String giftpic;// 礼物图片

    @ColumnInfo
    public String giftcount;// 数量
}
