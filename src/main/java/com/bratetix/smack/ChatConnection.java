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
 * 进程内唯一的 XMPP 连接：以当前登录用户（用户名 userid，密码 token）登录 ApiUrls.imHost，
 * 收到的单聊消息写入 table_chat 并更新 table_conversation 的未读数，然后发出 NewXmppMessageEvent；
 * 同时加入喇叭大厅的多人聊天室，其消息存入 labaList。
 */
public class ChatConnection {
    public static final String TAG = "ChatConnection";
    /**
     * 喇叭大厅聊天室的名字，完整地址为 laba@conference.{imHost}。
     */
    private static final String LABA_ROOM = "laba";

    private static ChatConnection instance;

    static {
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
     * 喇叭大厅的聊天室，加入成功后才有值，断开后为 null。
     */
    public MultiUserChat multiUserChat;
    /**
     * 喇叭大厅收到的消息，新的在前。
     */
    public ArrayList<LaBaItemData> labaList = new ArrayList<>();

    private Application application;
    private XMPPTCPConnection connection;
    private String domain;
    private String userid;
    /**
     * 收、发两条线程写会话和消息表时的锁，不用 this，免得与阻塞的 connect 互相等待。
     */
    private final Object saveLock = new Object();

    private ChatConnection(Application application) {
        this.application = application;
    }

    /**
     * 已经以当前用户登录时什么也不做；换了用户则先断开旧连接。阻塞，须在后台线程调用。
     * 返回是否已以当前用户登录；未登录应用或连接、登录失败时为 false。
     */
    public synchronized boolean connect() {
        UserCache user = UserCache.getInstance().getCache();
        if (!user.validUser()) {
            return false;
        }
        if (connection != null && connection.isAuthenticated() && user.userid.equals(userid)) {
            return true;
        }
        disconnect();
        XMPPTCPConnection conn = null;
        try {
            domain = ApiUrls.imHost;
            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(domain)
                    .setHostAddress(InetAddress.getByName(domain))
                    .setUsernameAndPassword(user.userid, user.token)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                    .build();
            conn = new XMPPTCPConnection(config);
            // 监听在登录前加上，离线消息在登录后一到就能收到。
            conn.addSyncStanzaListener(chatListener, MessageTypeFilter.NORMAL_OR_CHAT);
            conn.connect().login();
            connection = conn;
            userid = user.userid;
            joinLaba();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "connect: " + e.toString(), e);
            if (conn != null) {
                conn.disconnect();
            }
            return false;
        }
    }

    public synchronized void disconnect() {
        multiUserChat = null;
        if (connection != null) {
            connection.removeSyncStanzaListener(chatListener);
            connection.disconnect();
            connection = null;
        }
        userid = null;
    }

    /**
     * 加入失败只记日志：单聊照常可用，喇叭大厅因 multiUserChat 为空而关闭。
     */
    private void joinLaba() {
        synchronized (labaList) {
            labaList.clear();
        }
        try {
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(connection)
                    .getMultiUserChat(JidCreate.entityBareFrom(LABA_ROOM + "@conference." + domain));
            // 加入时服务器补发的历史消息也经这里进入 labaList。
            muc.addMessageListener(labaListener);
            MultiUserChat.MucCreateConfigFormHandle handle = muc.createOrJoin(Resourcepart.from(userid));
            if (handle != null) {
                // 聊天室由本次加入新建，用默认配置立即开放。
                handle.makeInstant();
            }
            multiUserChat = muc;
        } catch (Exception e) {
            Log.e(TAG, "joinLaba: " + e.toString(), e);
        }
    }

    private final StanzaListener chatListener = new StanzaListener() {
        @Override
        public void processStanza(Stanza packet) {
            Message message = (Message) packet;
            EntityBareJid from = message.getFrom() == null ? null : message.getFrom().asEntityBareJidIfPossible();
            if (from == null) {
                return;
            }
            UserInfo userInfo = message.getExtension("userinfo", "userinfoxml");
            FileInfo fileInfo = message.getExtension("fileinfo", "filexml");
            GiftInfo giftInfo = message.getExtension("giftinfo", "giftxml");
            if (message.getBody() == null && fileInfo == null && giftInfo == null) {
                return;
            }
            ChatTable chat = new ChatTable();
            chat.remoteid = from.getLocalpart().toString();
            chat.remotename = userInfo != null && !StringUtil.isEmpty(userInfo.getName()) ? userInfo.getName() : chat.remoteid;
            chat.remoteavatar = ApiUrls.getAvatarUrl(chat.remoteid, userInfo != null ? userInfo.getAvatar() : "");
            chat.time = TimeUtil.now();
            chat.issend = false;
            chat.text = message.getBody();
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
            saveChat(chat);
        }
    };

    /**
     * 更新（或新建）对方的会话，收到的消息使未读数加一，再写入或更新消息行，最后通知订阅者。
     */
    private void saveChat(ChatTable chat) {
        synchronized (saveLock) {
            saveChatLocked(chat);
        }
        EventBus.getDefault().post(new NewXmppMessageEvent());
    }

    private void saveChatLocked(ChatTable chat) {
        XmppDataBase db = XmppDataBaseHolder.getInstance(application).getDatabase();
        ConversationDao dao = db.getConversationDao();
        Conversation conversation = dao.getByRemoteId(chat.remoteid);
        boolean isNew = conversation == null;
        if (isNew) {
            conversation = new Conversation();
            conversation.remoteid = chat.remoteid;
        }
        if (!StringUtil.isEmpty(chat.remotename)) {
            conversation.remotename = chat.remotename;
        }
        if (!StringUtil.isEmpty(chat.remoteavatar)) {
            conversation.remoteavatar = chat.remoteavatar;
        }
        conversation.time = chat.time;
        conversation.type = chat.type;
        conversation.text = chat.text;
        conversation.file = chat.file;
        conversation.latlng = chat.latlng;
        conversation.giftid = chat.giftid;
        conversation.giftname = chat.giftname;
        conversation.giftpic = chat.giftpic;
        conversation.giftcount = chat.giftcount;
        if (!chat.issend) {
            conversation.unreadcount++;
        }
        if (isNew) {
            conversation.id = dao.insert(conversation);
        } else {
            // update, not insert: a REPLACE insert would delete the conversation's chat rows.
            dao.update(conversation);
        }
        chat.conversation_id = conversation.id;
        if (chat.id == 0) {
            chat.id = db.getChatDao().insert(chat);
        } else {
            db.getChatDao().update(chat);
        }
    }

    /**
     * 把自己发出的一条消息（text，或 file 为已上传地址的图片、语音）发给 chat.remoteid，
     * 带上自己的 UserInfo；发送结果记在 chat.success，消息与会话随之写入数据库并通知订阅者。
     * 阻塞，须在后台线程调用；chat.id 非 0 时为重发，更新原行。
     */
    public void sendChat(ChatTable chat) {
        UserCache user = UserCache.getInstance().getCache();
        chat.issend = true;
        chat.time = TimeUtil.now();
        chat.success = false;
        try {
            if (!connect()) {
                throw new IllegalStateException("not connected");
            }
            Message message = new Message(JidCreate.entityBareFrom(chat.remoteid + "@" + domain), Message.Type.chat);
            message.setBody(chat.text);
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(user.userid);
            userInfo.setName(user.nickname);
            userInfo.setAvatar(user.update_avatar_time);
            userInfo.setTime(String.valueOf(chat.time));
            message.addExtension(userInfo);
            if (chat.type == XmppConstant.MESSAGE_TYPE_PIC || chat.type == XmppConstant.MESSAGE_TYPE_AUDIO) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFilename(chat.file);
                fileInfo.setType(chat.type);
                fileInfo.setTime(chat.interval);
                message.addExtension(fileInfo);
            }
            connection.sendStanza(message);
            chat.success = true;
        } catch (Exception e) {
            Log.e(TAG, "sendChat: " + e.toString(), e);
        }
        saveChat(chat);
    }

    private final MessageListener labaListener = new MessageListener() {
        @Override
        public void processMessage(Message message) {
            if (message.getBody() == null) {
                return;
            }
            LaBaItemData item = new LaBaItemData();
            item.content = message.getBody();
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
                labaList.add(0, item);
            }
        }
    };
}
