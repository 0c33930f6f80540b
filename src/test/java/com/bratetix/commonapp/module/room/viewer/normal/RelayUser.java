/*
 * Acts as a second signed-in user on the relay. The constructor first logs in over HTTP for a
 * token, then connects and blocks until the socket is open. onOpen sends into with the room number
 * and that token, so the user enters the room without further calls. Every message received is
 * parsed and appended to heard, which tests read while the socket thread keeps writing. say sends
 * any further action2 message.
 */
package com.bratetix.commonapp.module.room.viewer.normal;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.ApiServer;

/**
 * A second user in the same run: signs in on the server replacement over HTTP and joins a room
 * as a plain WebSocket client speaking the relay's JSON protocol (action2), keeping what it hears.
 */
public class RelayUser extends WebSocketClient {
    /**
     * A copy-on-write list, because onMessage appends on the client's thread while tests iterate
     * it on theirs. Each iteration sees a snapshot and never throws
     * ConcurrentModificationException.
     */
    public final List<JsonObject> heard = new CopyOnWriteArrayList<>();
    private final String token;
    private final String roomnumber;

    public RelayUser(ApiServer server, String phone, String password, String roomnumber) throws Exception {
        super(new URI(server.relayUrl()));
        // Only the password is URL-encoded. The phone number goes into the query as it is.
        URL login = new URL(server.baseUrl() + "v2/users/login?username=" + phone + "&password=" + URLEncoder.encode(password, "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) login.openConnection();
        try (InputStream in = c.getInputStream()) {
            // The login reply must be a JSON object with a token field, and the connection is not
            // attempted without it.
            token = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("token").getAsString();
        }
        // Assigned before connectBlocking, because onOpen reads roomnumber as soon as the socket
        // opens.
        this.roomnumber = roomnumber;
        // Returns after the handshake, but the server's answer to into may still be on its way,
        // which is why callers settle or poll.
        connectBlocking();
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        JsonObject into = new JsonObject();
        into.addProperty("action2", "into");
        into.addProperty("roomnumber", roomnumber);
        into.addProperty("token", token);
        send(into.toString());
    }

    /** Sends one message of the given kind with the given fields (name, value pairs). */
    public void say(String action2, String... fields) {
        // Every value is sent as a JSON string. For example, say("microom_mute", "pos", "0",
        // "mute", "1") sends {"action2":"microom_mute","pos":"0","mute":"1"}.
        JsonObject m = new JsonObject();
        m.addProperty("action2", action2);
        // The i + 1 < length bound drops a trailing name that has no value, so an odd count never
        // reads past the array.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            m.addProperty(fields[i], fields[i + 1]);
        }
        send(m.toString());
    }

    @Override
    public void onMessage(String message) {
        // Every incoming message has to be a JSON object. Anything else throws on the client's
        // thread and is not recorded.
        heard.add(JsonParser.parseString(message).getAsJsonObject());
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    }

    @Override
    public void onError(Exception ex) {
    }
}
