/*
 * signIn types the phone and password on the login screen and waits up to 15 seconds for
 * HomeActivity. openChatFrom depends on that state: the peer sends to the id held in UserCache.
 * The walk expects exactly one unread system message and no other chats, so the badge reads 2, the
 * message list has two rows and the non-friend list has one. rowWith picks rows by their text
 * rather than by position.
 */
package com.bratetix.commonapp.module.message.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.home.HomeActivity;
import com.bratetix.commonapp.module.login.login.LoginActivity;
import com.bratetix.commonapp.module.message.XmppPeer;
import com.bratetix.commonapp.module.message.activity.MessageSingleActivity;
import com.bratetix.commonapp.module.message.activity.NoFriendMsgActivity;
import com.bratetix.commonapp.start.AppRunner;

/**
 * Steps the chat tests share: signing in as a given seed user, and opening the chat a peer's message started.
 * Test classes run in parallel against one prosody, and a message to a user reaches every session of
 * that user, so each class signs the app in as its own seed user.
 */
public class ChatSteps {

    public static HomeActivity signIn(AppRunner runner, String phone, String password) {
        LoginActivity login = runner.toLogin();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        return runner.follow(HomeActivity.class, 15000);
    }

    /** The peer sends text; then home → messages → the non-friend row → the peer's conversation. */
    public static ChatActivity openChatFrom(AppRunner runner, HomeActivity home, XmppPeer peer, String text) throws Exception {
        // Addressed to whoever the app is signed in as.
        peer.send(UserCache.getInstance().getCache().userid, text);
        TextView count = home.findViewById(R.id.tv_msg_count);
        // 1 unread system message plus this chat gives 2; any earlier unread chat would keep this
        // wait from ending.
        runner.until(() -> "2".equals(count.getText().toString()), 20000, "the message to arrive");
        home.findViewById(R.id.rightRL).performClick();
        MessageSingleActivity messages = runner.follow(MessageSingleActivity.class, 5000);
        RecyclerView list = messages.findViewById(R.id.rv_list);
        // The system row and the non-friend collect row.
        runner.until(() -> list.getChildCount() == 2, 20000, "the collect row");
        rowWith(list, "非好友私信").performClick();
        NoFriendMsgActivity others = runner.follow(NoFriendMsgActivity.class, 5000);
        RecyclerView rows = others.findViewById(R.id.rv_list);
        runner.until(() -> rows.getChildCount() == 1, 20000, "the conversation row");
        rowWith(rows, peer.nickname).performClick();
        ChatActivity chat = runner.follow(ChatActivity.class, 5000);
        RecyclerView chats = chat.findViewById(R.id.rv_list);
        // Returns only once the peer's text is on screen, so callers can count rows from here.
        runner.until(() -> AppRunner.texts(chats).contains(text), 20000, "the message in the chat");
        return chat;
    }

    public static View rowWith(RecyclerView list, String text) {
        // Searches only laid-out children and returns the first whose texts contain the string. A
        // miss fails the test, listing every text in the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + AppRunner.texts(list));
    }
}
