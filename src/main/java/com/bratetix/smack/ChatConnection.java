/*
 * Keeps one XMPP session for the app and turns its traffic into database rows and events.
 * getInstance returns the single object. connect builds the session for the cached user, adds
 * chatListener before login and then joins the horn hall; disconnect tears all of this down.
 * Incoming chat stanzas and outgoing sends both end in saveChat, which under saveLock updates the
 * peer's conversation row and inserts or updates the message row, then posts NewXmppMessageEvent.
 * Horn hall messages never reach the database: labaListener prepends them to labaList, which is
 * guarded by its own monitor.
 */
package com.bratetix.smack;

import android.app.Application;
import android.util.Log;

import com.bratetix.commonapp.api.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.smack.config.XmppConstant;
import com.bratetix.smack.db.XmppDataBase;
import com.bratetix.smack.db.XmppDataBaseHolder;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.db.table.ConversationDao;
import com.bratetix.smack.element.FileInfo;
import com.bratetix.smack.element.GiftInfo;
import com.bratetix.smack.element.UserInfo;
import com.bratetix.smack.event.NewXmppMessageEvent;
import com.bratetix.smack.provider.FileInfoProvider;
import com.bratetix.smack.provider.GiftInfoProvider;
import com.bratetix.smack.provider.UserInfoProvider;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.net.InetAddress;
import java.util.ArrayList;

import lib.util.StringUtil;
import lib.util.TimeUtil;

/**
 * The process's one XMPP connection: signs in to ApiUrls.imHost as the signed-in user (user name userid, password token);
 * one-to-one messages received are written to table_chat, the unread count of table_conversation is updated, then NewXmppMessageEvent is posted;
 * it also joins the horn hall's group chat room, whose messages go into labaList.
 */
public class ChatConnection {
    public static final String TAG = "ChatConnection";
    /**
     * Name of the horn hall's chat room; its full address is laba@conference.{imHost}.
     */
    private static final String LABA_ROOM = "laba";

    /**
     * Created lazily under the class lock; the first caller's Application is kept for the life of
     * the process, and later arguments are ignored.
     */
    private static ChatConnection instance;

    static {
        // Registered once when the class loads, before any connection exists, so the userinfo,
        // fileinfo and giftinfo extensions are parsed into UserInfo, FileInfo and GiftInfo. These
        // element names and namespaces must match the getExtension calls below.
        ProviderManager.addExtensionProvider("userinfo", "userinfoxml", new UserInfoProvider());
        ProviderManager.addExtensionProvider("fileinfo", "filexml", new FileInfoProvider());
        ProviderManager.addExtensionProvider("giftinfo", "giftxml", new GiftInfoProvider());
    }

    public static synchronized ChatConnection getInstance(Application application) {
        if (instance == null) {
            instance = new ChatConnection(application);
        }
        return instance;
    }

    /**
     * The horn hall's chat room; set only once joined, null after a disconnect.
     */
    public MultiUserChat multiUserChat;
    /**
     * Messages received in the horn hall, newest first.
     */
    public ArrayList<LaBaItemData> labaList = new ArrayList<>();

    private Application application;
    /**
     * Set only after a successful login and cleared by disconnect; the session may have dropped
     * since, which connect checks with isAuthenticated.
     */
    private XMPPTCPConnection connection;
    /**
     * The server domain of the last connect; sendChat builds peer addresses from it, so remoteid
     * 1001 becomes 1001@domain.
     */
    private String domain;
    /**
     * The user the current session belongs to; it is null when disconnected, so the next connect
     * always builds a new session.
     */
    private String userid;
    /**
     * Lock for the receiving and sending threads writing the conversation and message tables; not this, so it doesn't wait on a blocked connect.
     */
    private final Object saveLock = new Object();

    private ChatConnection(Application application) {
        this.application = application;
    }

    /**
     * Does nothing when already signed in as the current user; for another user, the old connection is closed first. Blocks: call on a background thread.
     * Returns whether it is signed in as the current user; false when the app has no user or connecting or signing in failed.
     */
    public synchronized boolean connect() {
        UserCache user = UserCache.getInstance().getCache();
        // With no signed-in user, no connection is tried and any existing session is left as it
        // is.
        if (!user.validUser()) {
            return false;
        }
        // A session is reused only while it is still signed in and belongs to the same userid, so
        // switching users always drops the old session.
        if (connection != null && connection.isAuthenticated() && user.userid.equals(userid)) {
            return true;
        }
        // Closes any old session first and clears multiUserChat and userid, so a failure below
        // leaves the object disconnected.
        disconnect();
        XMPPTCPConnection conn = null;
        try {
            // imHost is read on every connect, so a changed host takes effect at the next
            // reconnect.
            domain = ApiUrls.imHost;
            // The host name is resolved here, so a lookup failure throws and connect returns
            // false.
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(domain)
                    .setHostAddress(InetAddress.getByName(domain))
                    .setUsernameAndPassword(user.userid, user.token)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .build();
            conn = new XMPPTCPConnection(config);
            // listeners go on before sign-in, so offline messages are received as soon as it is done.
            conn.addSyncStanzaListener(chatListener, MessageTypeFilter.NORMAL_OR_CHAT);
            // connect() returns the same connection, so login follows on it; both calls block
            // until the server answers or times out.
            conn.connect().login();
            // Fields are set only after login succeeds, so a failed attempt never leaves a
            // half-made connection in place.
            connection = conn;
            userid = user.userid;
            // Joining runs while connect still holds the instance lock, so other connect,
            // disconnect or send calls wait for it.
            joinLaba();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "connect: " + e.toString(), e);
            if (conn != null) {
                // Closes the half-open connection so it is not left behind; the field was never
                // set to it.
                conn.disconnect();
            }
            return false;
        }
    }

    public synchronized void disconnect() {
        // Cleared first so callers stop using the room; no explicit leave is sent, because closing
        // the connection ends the session.
        multiUserChat = null;
        if (connection != null) {
            // Removed before disconnecting so this object's listener is not left attached to the
            // old connection.
            connection.removeSyncStanzaListener(chatListener);
            connection.disconnect();
            connection = null;
        }
        userid = null;
    }

    /**
     * A failed join is only logged: one-to-one chat still works, and the horn hall is off since multiUserChat is null.
     */
    private void joinLaba() {
        // Emptied on every join so a new session or user never sees the previous hall's messages;
        // it takes the same lock as the listener's writes.
        synchronized (labaList) {
            labaList.clear();
        }
        try {
            // The manager is per connection, so this must use the connection field just set by
            // connect.
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(connection)
                    .getMultiUserChat(JidCreate.entityBareFrom(LABA_ROOM + "@conference." + domain));
            // history the server sends on joining comes into labaList here too.
            muc.addMessageListener(labaListener);
            // The room nickname is the userid; createOrJoin blocks until the server answers and
            // returns a handle only when the room did not exist yet.
            MultiUserChat.MucCreateConfigFormHandle handle = muc.createOrJoin(Resourcepart.from(userid));
            if (handle != null) {
                // the room was made by this join: open it at once with the default configuration.
                handle.makeInstant();
            }
            // Set only after a successful join, so a non-null multiUserChat means this session is
            // in the room.
            multiUserChat = muc;
        } catch (Exception e) {
            Log.e(TAG, "joinLaba: " + e.toString(), e);
        }
    }

    /**
     * Added to each new connection before login and removed in disconnect; one instance serves
     * every connection.
     */
    private final StanzaListener chatListener = new StanzaListener() {
        @Override
        public void processStanza(Stanza packet) {
            // The filter admits only message stanzas, so this cast holds.
            Message message = (Message) packet;
            // Senders without an address or a local part, such as a bare server address, give null
            // and are skipped.
            EntityBareJid from = message.getFrom() == null ? null : message.getFrom().asEntityBareJidIfPossible();
            if (from == null) {
                return;
            }
            UserInfo userInfo = message.getExtension("userinfo", "userinfoxml");
            FileInfo fileInfo = message.getExtension("fileinfo", "filexml");
            GiftInfo giftInfo = message.getExtension("giftinfo", "giftxml");
            // Stanzas with no body and no file or gift extension, such as typing notices, are not
            // stored.
            if (message.getBody() == null && fileInfo == null && giftInfo == null) {
                return;
            }
            ChatTable chat = new ChatTable();
            // The sender's local part is the peer's user id, matching how sendChat addresses
            // remoteid@domain.
            chat.remoteid = from.getLocalpart().toString();
            // Falls back to the id when no name was sent; for example, sender 1001 with no
            // userinfo is shown as "1001".
            chat.remotename = userInfo != null && !StringUtil.isEmpty(userInfo.getName()) ? userInfo.getName() : chat.remoteid;
            // With no userinfo, the empty string is passed as the avatar value.
            chat.remoteavatar = ApiUrls.getAvatarUrl(chat.remoteid, userInfo != null ? userInfo.getAvatar() : "");
            // Records the receive time, not the sender's; the userinfo time is not used here.
            chat.time = TimeUtil.now();
            chat.issend = false;
            chat.text = message.getBody();
            // Text is the default; a file extension replaces it with its own type, and a gift does
            // so only when there is no file.
            chat.type = XmppConstant.MESSAGE_TYPE_TXT;
            if (fileInfo != null) {
                chat.type = fileInfo.getType();
                chat.file = fileInfo.getFilename();
                chat.interval = fileInfo.getTime();
            } else if (giftInfo != null) {
                chat.type = XmppConstant.MESSAGE_TYPE_GIFT;
                chat.giftid = giftInfo.getGiftId();
                chat.giftname = giftInfo.getGiftName();
                chat.giftpic = giftInfo.getGiftPic();
                chat.giftcount = giftInfo.getGiftCount();
            }
            // Runs on Smack's listener thread, not the main thread.
            saveChat(chat);
        }
    };

    /**
     * Updates (or makes) the peer's conversation, a received message adding one to the unread count, then writes or updates the message row, and tells the subscribers.
     */
    private void saveChat(ChatTable chat) {
        // Incoming stanzas and sendChat calls from other threads take turns here, so no update to
        // unreadcount is lost between reading and writing.
        synchronized (saveLock) {
            saveChatLocked(chat);
        }
        // Posted after the lock is released so subscribers run without holding it.
        EventBus.getDefault().post(new NewXmppMessageEvent());
    }

    private void saveChatLocked(ChatTable chat) {
        XmppDataBase db = XmppDataBaseHolder.getInstance(application).getDatabase();
        ConversationDao dao = db.getConversationDao();
        Conversation conversation = dao.getByRemoteId(chat.remoteid);
        // No row for this remoteid means this is the first message with that peer.
        boolean isNew = conversation == null;
        if (isNew) {
            conversation = new Conversation();
            conversation.remoteid = chat.remoteid;
        }
        // Empty names and avatars never overwrite stored ones.
        if (!StringUtil.isEmpty(chat.remotename)) {
            conversation.remotename = chat.remotename;
        }
        if (!StringUtil.isEmpty(chat.remoteavatar)) {
            conversation.remoteavatar = chat.remoteavatar;
        }
        // The conversation mirrors the latest message, so a gift after a text replaces the text
        // with the gift message's body, which may be null, and fills the gift fields.
        conversation.time = chat.time;
        conversation.type = chat.type;
        conversation.text = chat.text;
        conversation.file = chat.file;
        conversation.latlng = chat.latlng;
        conversation.giftid = chat.giftid;
        conversation.giftname = chat.giftname;
        conversation.giftpic = chat.giftpic;
        conversation.giftcount = chat.giftcount;
        // Your own messages, resends included, never raise the unread count.
        if (!chat.issend) {
            conversation.unreadcount++;
        }
        if (isNew) {
            // insert returns the new row id, which the chat row needs as its conversation_id.
            conversation.id = dao.insert(conversation);
        } else {
            // update, not insert: a REPLACE insert would delete the conversation's chat rows.
            dao.update(conversation);
        }
        chat.conversation_id = conversation.id;
        // An id of 0 means the row is not stored yet; a resend carries its old id and is updated
        // in place.
        if (chat.id == 0) {
            chat.id = db.getChatDao().insert(chat);
        } else {
            db.getChatDao().update(chat);
        }
    }

    /**
     * Sends one message of one's own (text, or a picture or voice whose file is the uploaded address) to chat.remoteid,
     * with one's UserInfo; the result goes into chat.success, and the message and conversation are written to the database and the subscribers told.
     * Blocks: call on a background thread; chat.id other than 0 is a resend, which updates the row.
     */
    public void sendChat(ChatTable chat) {
        UserCache user = UserCache.getInstance().getCache();
        // Marked as sent and stamped with the current time, even on a resend, so its time and the
        // conversation's follow the latest try.
        chat.issend = true;
        chat.time = TimeUtil.now();
        // Starts false so any failure below, including a failed connect, is stored as unsent.
        chat.success = false;
        try {
            // connect is synchronized and may block for a full sign-in, so a send can wait on
            // another thread's connect.
            if (!connect()) {
                throw new IllegalStateException("not connected");
            }
            Message message = new Message(JidCreate.entityBareFrom(chat.remoteid + "@" + domain), Message.Type.chat);
            message.setBody(chat.text);
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(user.userid);
            userInfo.setName(user.nickname);
            // The avatar slot carries update_avatar_time; the receiving side passes the same slot
            // to ApiUrls.getAvatarUrl.
            userInfo.setAvatar(user.update_avatar_time);
            userInfo.setTime(String.valueOf(chat.time));
            message.addExtension(userInfo);
            // Only pictures and voice carry a FileInfo; every other type goes out as the body plus
            // userinfo.
            if (chat.type == XmppConstant.MESSAGE_TYPE_PIC || chat.type == XmppConstant.MESSAGE_TYPE_AUDIO) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFilename(chat.file);
                fileInfo.setType(chat.type);
                fileInfo.setTime(chat.interval);
                message.addExtension(fileInfo);
            }
            // A normal return means the stanza was handed to the connection, not that the peer
            // received it.
            connection.sendStanza(message);
            chat.success = true;
        } catch (Exception e) {
            Log.e(TAG, "sendChat: " + e.toString(), e);
        }
        // Saved whether or not sending worked, so a failed message appears with success false and
        // a later resend updates the same row.
        saveChat(chat);
    }

    /**
     * Called for each group message, including the history sent on joining; it runs on a Smack
     * thread, which is why it locks labaList.
     */
    private final MessageListener labaListener = new MessageListener() {
        @Override
        public void processMessage(Message message) {
            // Messages with no body, such as subject changes, are skipped.
            if (message.getBody() == null) {
                return;
            }
            LaBaItemData item = new LaBaItemData();
            item.content = message.getBody();
            // A User is always attached; without userinfo its fields keep their defaults and
            // roomnumber stays unset.
            User user = new User();
            UserInfo userInfo = message.getExtension("userinfo", "userinfoxml");
            if (userInfo != null) {
                user.id = userInfo.getUserId();
                user.nickname = userInfo.getName();
                user.update_avatar_time = userInfo.getAvatar();
                item.roomnumber = userInfo.getRoomNumber();
            }
            item.user = user;
            synchronized (labaList) {
                // Inserting at index 0 keeps the newest first; nothing trims the list, so it grows
                // until the next join clears it.
                labaList.add(0, item);
            }
        }
    };
}
