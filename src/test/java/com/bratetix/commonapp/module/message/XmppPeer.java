/*
 * Signs a seed user in over the ApiServer's HTTP login and takes the user id, nickname and token
 * from the JSON answer. It then logs in to the local XMPP server with the id as username and the
 * token as password. Incoming chat messages land in received from Smack's reader, so tests poll
 * that list through AppRunner.until. Tests call awaitApp before building a peer, so the app's own
 * session is up before anyone talks to it; close ends the connection.
 */
package com.bratetix.commonapp.module.message;

import com.bratetix.commonapp.start.AppRunner;
import com.bratetix.smack.ChatConnection;
import com.bratetix.smack.element.UserInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.impl.JidCreate;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ApiServer;

/**
 * A second signed-in user beside the app (the app is one process, one user): signs in to the
 * replacement over HTTP, which sets its XMPP password to the new token, and talks to prosody with
 * plain Smack.
 */
public class XmppPeer {
    public final String userid;
    public final String nickname;
    public final XMPPTCPConnection connection;
    /**
     * A copy-on-write list, because the stanza listener adds from Smack's thread while the test
     * thread reads the size and items.
     */
    public final List<Message> received = new CopyOnWriteArrayList<>();

    /** Lets the app run until its XmppService has signed in to prosody and joined the hall room. */
    public static void awaitApp(AppRunner runner) {
        long end = System.currentTimeMillis() + 20000;
        // A non-null multiUserChat is taken as the sign that the app has connected and joined its
        // room; the loop gives up after 20 seconds.
        while (ChatConnection.getInstance(runner.app()).multiUserChat == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not connect to prosody");
            }
            // Each pass lets the app run 200 ms before checking again.
            runner.settle(200);
        }
    }

    public XmppPeer(ApiServer server, String phone, String password) throws Exception {
        // Only the password is URL-encoded; the phone is appended as it is.
        String url = server.baseUrl() + "v2/users/login?username=" + phone + "&password=" + URLEncoder.encode(password, "UTF-8");
        JsonObject login;
        try (InputStream in = new URL(url).openStream()) {
            login = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        userid = login.getAsJsonObject("user").get("id").getAsString();
        nickname = login.getAsJsonObject("user").get("nickname").getAsString();
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("localhost")
                .setHostAddress(InetAddress.getByName("localhost"))
                .setUsernameAndPassword(userid, login.get("token").getAsString())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .build());
        // Registered before connect, so no chat stanza arriving right after login is missed. The
        // filter admits only chat-type messages, so every item in received is a Message.
        connection.addSyncStanzaListener(p -> received.add((Message) p), MessageTypeFilter.CHAT);
        connection.connect().login();
    }

    /** Sends a text (and any extra elements) to the user, with the UserInfo element the app reads the sender's name from. */
    public void send(String to, String text, ExtensionElement... extra) throws Exception {
        // Addressed to the bare JID to@localhost, with no resource.
        Message message = new Message(JidCreate.entityBareFrom(to + "@localhost"), Message.Type.chat);
        message.setBody(text);
        UserInfo info = new UserInfo();
        info.setUserId(userid);
        info.setName(nickname);
        info.setAvatar("1700000000");
        // Added before the extra elements, so UserInfo is always the first extension.
        message.addExtension(info);
        for (ExtensionElement e : extra) {
            message.addExtension(e);
        }
        connection.sendStanza(message);
    }

    public void close() {
        connection.disconnect();
    }
}
