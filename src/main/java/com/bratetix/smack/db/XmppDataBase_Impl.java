/*
 * Concrete Room database. createOpenHelper builds the SQLite helper whose delegate creates the
 * three tables, checks their shape after a migration and turns foreign keys on whenever the
 * database opens. Room calls createOpenHelper and createInvalidationTracker while it sets the
 * database up. createAllTables runs only for a new file, validateMigration runs after migrations,
 * and onOpen runs on each open. The three DAO getters build their DAO lazily and share this
 * instance's monitor, and clearAllTables empties every table in one transaction.
 */
package com.bratetix.smack.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.os.Build;

import com.bratetix.smack.db.table.ChatDao;
import com.bratetix.smack.db.table.ChatDaoImpl;
import com.bratetix.smack.db.table.ConversationDao;
import com.bratetix.smack.db.table.ConversationDaoImpl;
import com.bratetix.smack.db.table.FriendDao;
import com.bratetix.smack.db.table.FriendDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class XmppDataBase_Impl extends XmppDataBase {
  /**
   * Volatile so the unlocked null check in getConversationDao sees a DAO that another thread has
   * fully built. It stays null until the first request.
   */
  private volatile ConversationDao _conversationDao;

  private volatile FriendDao _friendDao;

  private volatile ChatDao _chatDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 is the schema version the helper opens at and must match the version in the @Database
    // annotation. The first of the two strings passed after the delegate is checked on open
    // against the hash row stored in room_master_table, so it must equal the value inserted in
    // createAllTables.
    final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Conversation rows get AUTOINCREMENT ids, which table_chat refers to.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_conversation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `remoteid` TEXT, `remotename` TEXT, `remoteavatar` TEXT, `unreadcount` INTEGER NOT NULL, `time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `text` TEXT, `file` TEXT, `latlng` TEXT, `giftid` TEXT, `giftname` TEXT, `giftpic` TEXT, `giftcount` TEXT)");
        // Each chat row points at a conversation, and ON DELETE CASCADE removes a conversation's
        // chats when it is deleted. The cascade only acts while foreign_keys is ON, which onOpen
        // sets.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_chat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `conversation_id` INTEGER NOT NULL, `remoteid` TEXT, `remotename` TEXT, `remoteavatar` TEXT, `time` INTEGER NOT NULL, `type` INTEGER NOT NULL, `text` TEXT, `file` TEXT, `latlng` TEXT, `issend` INTEGER NOT NULL, `interval` INTEGER NOT NULL, `success` INTEGER NOT NULL, `giftid` TEXT, `giftname` TEXT, `giftpic` TEXT, `giftcount` TEXT, FOREIGN KEY(`conversation_id`) REFERENCES `table_conversation`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on conversation_id speeds lookups of a conversation's chats and the cascade check.
        // validateMigration expects it under exactly this name.
        _db.execSQL("CREATE  INDEX `index_table_chat_conversation_id` ON `table_chat` (`conversation_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_friend` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userid` TEXT, `usernumber` TEXT, `nickname` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash. INSERT OR REPLACE lets this run again without a
        // duplicate-key error.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"55e621e0eaaeace940a80cf31000c86d\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the three entity tables and leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `table_conversation`");
        _db.execSQL("DROP TABLE IF EXISTS `table_chat`");
        _db.execSQL("DROP TABLE IF EXISTS `table_friend`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so it is checked before the loop.
        // Callbacks run after the tables exist.
        if (XmppDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = XmppDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            XmppDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection before callbacks run so they and the invalidation tracker use it.
        XmppDataBase_Impl.this.mDatabase = _db;
        // SQLite starts each connection with foreign keys off. Without this line the cascade on
        // table_chat is never enforced.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking before any callback can write.
        XmppDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (XmppDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = XmppDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            XmppDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTableConversation = new HashMap<String, TableInfo.Column>(14);
        // Column arguments are name, type, NOT NULL and primary key position. Here id is INTEGER,
        // not null and key column 1, while a 0 marks a column outside the key.
        _columnsTableConversation.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTableConversation.put("remoteid", new TableInfo.Column("remoteid", "TEXT", false, 0));
        _columnsTableConversation.put("remotename", new TableInfo.Column("remotename", "TEXT", false, 0));
        _columnsTableConversation.put("remoteavatar", new TableInfo.Column("remoteavatar", "TEXT", false, 0));
        _columnsTableConversation.put("unreadcount", new TableInfo.Column("unreadcount", "INTEGER", true, 0));
        _columnsTableConversation.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsTableConversation.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTableConversation.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsTableConversation.put("file", new TableInfo.Column("file", "TEXT", false, 0));
        _columnsTableConversation.put("latlng", new TableInfo.Column("latlng", "TEXT", false, 0));
        _columnsTableConversation.put("giftid", new TableInfo.Column("giftid", "TEXT", false, 0));
        _columnsTableConversation.put("giftname", new TableInfo.Column("giftname", "TEXT", false, 0));
        _columnsTableConversation.put("giftpic", new TableInfo.Column("giftpic", "TEXT", false, 0));
        _columnsTableConversation.put("giftcount", new TableInfo.Column("giftcount", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableConversation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableConversation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableConversation = new TableInfo("table_conversation", _columnsTableConversation, _foreignKeysTableConversation, _indicesTableConversation);
        final TableInfo _existingTableConversation = TableInfo.read(_db, "table_conversation");
        if (! _infoTableConversation.equals(_existingTableConversation)) {
          throw new IllegalStateException("Migration didn't properly handle table_conversation(com.bratetix.smack.db.table.Conversation).\n"
                  + " Expected:\n" + _infoTableConversation + "\n"
                  + " Found:\n" + _existingTableConversation);
        }
        final HashMap<String, TableInfo.Column> _columnsTableChat = new HashMap<String, TableInfo.Column>(17);
        _columnsTableChat.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTableChat.put("conversation_id", new TableInfo.Column("conversation_id", "INTEGER", true, 0));
        _columnsTableChat.put("remoteid", new TableInfo.Column("remoteid", "TEXT", false, 0));
        _columnsTableChat.put("remotename", new TableInfo.Column("remotename", "TEXT", false, 0));
        _columnsTableChat.put("remoteavatar", new TableInfo.Column("remoteavatar", "TEXT", false, 0));
        _columnsTableChat.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsTableChat.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsTableChat.put("text", new TableInfo.Column("text", "TEXT", false, 0));
        _columnsTableChat.put("file", new TableInfo.Column("file", "TEXT", false, 0));
        _columnsTableChat.put("latlng", new TableInfo.Column("latlng", "TEXT", false, 0));
        _columnsTableChat.put("issend", new TableInfo.Column("issend", "INTEGER", true, 0));
        _columnsTableChat.put("interval", new TableInfo.Column("interval", "INTEGER", true, 0));
        _columnsTableChat.put("success", new TableInfo.Column("success", "INTEGER", true, 0));
        _columnsTableChat.put("giftid", new TableInfo.Column("giftid", "TEXT", false, 0));
        _columnsTableChat.put("giftname", new TableInfo.Column("giftname", "TEXT", false, 0));
        _columnsTableChat.put("giftpic", new TableInfo.Column("giftpic", "TEXT", false, 0));
        _columnsTableChat.put("giftcount", new TableInfo.Column("giftcount", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableChat = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the referenced table, the ON DELETE action (CASCADE), the ON UPDATE action
        // (NO ACTION), the local columns and the referenced columns. These must mirror the CREATE
        // statement for table_chat.
        _foreignKeysTableChat.add(new TableInfo.ForeignKey("table_conversation", "CASCADE", "NO ACTION",Arrays.asList("conversation_id"),Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTableChat = new HashSet<TableInfo.Index>(1);
        // false marks the index as not unique, matching the plain CREATE INDEX.
        _indicesTableChat.add(new TableInfo.Index("index_table_chat_conversation_id", false, Arrays.asList("conversation_id")));
        final TableInfo _infoTableChat = new TableInfo("table_chat", _columnsTableChat, _foreignKeysTableChat, _indicesTableChat);
        final TableInfo _existingTableChat = TableInfo.read(_db, "table_chat");
        if (! _infoTableChat.equals(_existingTableChat)) {
          throw new IllegalStateException("Migration didn't properly handle table_chat(com.bratetix.smack.db.table.ChatTable).\n"
                  + " Expected:\n" + _infoTableChat + "\n"
                  + " Found:\n" + _existingTableChat);
        }
        final HashMap<String, TableInfo.Column> _columnsTableFriend = new HashMap<String, TableInfo.Column>(4);
        _columnsTableFriend.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTableFriend.put("userid", new TableInfo.Column("userid", "TEXT", false, 0));
        _columnsTableFriend.put("usernumber", new TableInfo.Column("usernumber", "TEXT", false, 0));
        _columnsTableFriend.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableFriend = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableFriend = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableFriend = new TableInfo("table_friend", _columnsTableFriend, _foreignKeysTableFriend, _indicesTableFriend);
        final TableInfo _existingTableFriend = TableInfo.read(_db, "table_friend");
        if (! _infoTableFriend.equals(_existingTableFriend)) {
          throw new IllegalStateException("Migration didn't properly handle table_friend(com.bratetix.smack.db.table.FriendTable).\n"
                  + " Expected:\n" + _infoTableFriend + "\n"
                  + " Found:\n" + _existingTableFriend);
        }
      }
    }, "55e621e0eaaeace940a80cf31000c86d", "e5407c29aa301bc62e3d54c9d035730a");
    // Opens the file named in configuration with the delegate-backed RoomOpenHelper as its
    // callback. configuration's factory supplies the SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(openHelper)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Tables watched for change notifications. The names must match the CREATE statements exactly.
    return new InvalidationTracker(this, "table_conversation","table_chat","table_friend");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because deleting every row and running VACUUM can
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Foreign key checks are deferred to commit, and by then both table_conversation and
        // table_chat are empty, so deleting conversations before chats raises no violation.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `table_conversation`");
      _db.execSQL("DELETE FROM `table_chat`");
      _db.execSQL("DELETE FROM `table_friend`");
      super.setTransactionSuccessful();
    } finally {
      // In finally, so a failed delete rolls back, because setTransactionSuccessful was never
      // reached.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full WAL checkpoint writes pending pages into the main file before VACUUM shrinks it.
      // The cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If a caller already held an outer transaction, the
      // nested endTransaction leaves it open and VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ConversationDao getConversationDao() {
    // Fast path with no lock once the DAO exists.
    if (_conversationDao != null) {
      return _conversationDao;
    } else {
      // Locks the database instance and checks again, so two threads racing on the first call
      // still build only one ConversationDaoImpl.
      synchronized(this) {
        if(_conversationDao == null) {
          _conversationDao = new ConversationDaoImpl(this);
        }
        return _conversationDao;
      }
    }
  }

  @Override
  public FriendDao getFriendDao() {
    if (_friendDao != null) {
      return _friendDao;
    } else {
      // Same double-checked creation as getConversationDao, on the same monitor.
      synchronized(this) {
        if(_friendDao == null) {
          _friendDao = new FriendDaoImpl(this);
        }
        return _friendDao;
      }
    }
  }

  @Override
  public ChatDao getChatDao() {
    if (_chatDao != null) {
      return _chatDao;
    } else {
      // Same double-checked creation, giving one ChatDaoImpl per database instance.
      synchronized(this) {
        if(_chatDao == null) {
          _chatDao = new ChatDaoImpl(this);
        }
        return _chatDao;
      }
    }
  }
}
