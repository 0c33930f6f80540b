package server;

import static server.ApiServer.str;
import static server.ApiServer.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 直播间长连接（ApiUrls.websocketHost）的本地替身：Java-WebSocket 的服务端，在 127.0.0.1 上监听，
 * 说 RoomConnectHelper 的 JSON 协议（类型在 action2）。每个连接带着 "into" 时令牌对应的种子用户和房间号；
 * 进房向全房间发 welcome（房间人数），公聊发给全房间，礼物按服务替身里送礼人的 balance 扣款（不足回 sendGiftFail），
 * 记入 server.giftLog；主播或房管可踢人（kickOut，记在房间的 kicked 里）、禁言（switchChat，记在 banned 里）；
 * 每 30 秒向各连接发 ping。协议中字段名被抹去的消息（私聊的对象、礼物数量与礼物公告、红包、离开）无从解读，不作处理。
 */
public class RoomRelay extends WebSocketServer {

    private final ApiServer server;
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "room-relay-ping");
        t.setDaemon(true);
        return t;
    });

    /** 一个连接：进房时的用户和房间号。 */
    private static class Member {
        JsonObject user;
        String roomnumber;
    }

    RoomRelay(ApiServer server) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.server = server;
        setReuseAddr(true);
    }

    /** 启动并等到端口就绪。 */
    static RoomRelay start(ApiServer server) {
        RoomRelay relay = new RoomRelay(server);
        relay.start();
        try {
            relay.started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return relay;
    }

    String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    @Override
    public void onStart() {
        pinger.scheduleAtFixedRate(() -> broadcast(action("ping").toString()), 30, 30, TimeUnit.SECONDS);
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        conn.setAttachment(null);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject m;
        try {
            m = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        synchronized (server) {
            String type = str(m, "action2");
            Member me = conn.getAttachment();
            if ("into".equals(type)) {
                into(conn, m);
            } else if (me == null) {
                return;
            } else if ("sendMessage".equals(type)) {
                chat(conn, me, str(m, "msg"));
            } else if ("sendGift".equals(type)) {
                gift(conn, me, m);
            } else if ("kickOut".equals(type)) {
                kick(me, str(m, "userid"));
            } else if ("switchChat".equals(type)) {
                switchChat(me, str(m, "userid"));
            }
        }
    }

    // ---------------------------------------------------------------- 进房

    /** into：令牌换成用户；被踢过的回 kickOut，否则向全房间发 welcome（本人资料与房间人数）。 */
    private void into(WebSocket conn, JsonObject m) {
        String userId = server.tokens.get(str(m, "token"));
        JsonObject user = userId == null ? null : server.userBy("id", userId);
        JsonObject room = room(str(m, "roomnumber"));
        if (user == null || room == null) {
            conn.close();
            return;
        }
        if (listed(room, "kicked", userId)) {
            conn.send(action("kickOut").toString());
            conn.close();
            return;
        }
        Member me = new Member();
        me.user = user;
        me.roomnumber = str(m, "roomnumber");
        conn.setAttachment(me);
        JsonObject info = new JsonObject();
        info.addProperty("userid", str(user, "id"));
        info.addProperty("usernumber", str(user, "haoma"));
        info.addProperty("nickname", str(user, "nickname"));
        info.addProperty("richlevel", str(user, "rank_id"));
        info.addProperty("update_avatar_time", str(user, "update_avatar_time"));
        info.addProperty("balance", str(user, "balance"));
        info.addProperty("balance2", str(user, "balance2"));
        info.addProperty("blocklevel", listed(room, "banned", userId) ? "2" : "0");
        JsonObject data = new JsonObject();
        data.add("userinfo", info);
        JsonObject welcome = action("welcome");
        welcome.addProperty("nickname", str(user, "nickname"));
        welcome.addProperty("source", str(m, "source"));
        welcome.addProperty("data", data.toString());
        welcome.addProperty("totalpeople", String.valueOf(members(me.roomnumber).size()));
        welcome.addProperty("guibin_num", "0");
        toRoom(me.roomnumber, welcome);
    }

    // ---------------------------------------------------------------- 公聊

    /** sendMessage：被禁言的回一条提示，否则以 getMessage 发给全房间（发言人 "id-昵称-等级"）。 */
    private void chat(WebSocket conn, Member me, String msg) {
        if (listed(room(me.roomnumber), "banned", str(me.user, "id"))) {
            JsonObject alert = action("infoAlert");
            alert.addProperty("msg", "你已被禁言");
            conn.send(alert.toString());
            return;
        }
        JsonObject out = action("getMessage");
        out.addProperty("chatuserinfo", str(me.user, "id") + "-" + str(me.user, "nickname") + "-" + str(me.user, "rank_id"));
        out.addProperty("msg", msg);
        out.addProperty("usercate", "");
        out.addProperty("state", "");
        toRoom(me.roomnumber, out);
    }

    // ---------------------------------------------------------------- 礼物

    /**
     * sendGift：giftid、touserid。数量的字段名在应用里被抹去，读不到，按 1 件计。
     * 余额（服务替身里送礼人的 balance）不足回 sendGiftFail；否则扣款、收礼人得票、记入 giftLog，
     * 向全房间发 sendGiftResult（公告正文的字段名被抹去，无从填写）。
     */
    private void gift(WebSocket conn, Member me, JsonObject m) {
        JsonObject gift = giftById(str(m, "giftid"));
        JsonObject to = server.userBy("id", str(m, "touserid"));
        if (gift == null || to == null) {
            return;
        }
        int num = 1;
        long coin = (long) toInt(str(gift, "price")) * num;
        if (toInt(str(me.user, "balance")) < coin) {
            JsonObject fail = action("sendGiftFail");
            fail.addProperty("msg", "余额不足，请充值");
            conn.send(fail.toString());
            return;
        }
        add(me.user, "balance", -coin);
        add(me.user, "total_send_gift", coin);
        add(to, "ticket", coin);
        add(to, "total_ticket", coin);
        JsonObject log = new JsonObject();
        log.addProperty("from", str(me.user, "id"));
        log.addProperty("to", str(to, "id"));
        log.addProperty("giftid", str(gift, "id"));
        log.addProperty("num", String.valueOf(num));
        log.addProperty("coin", String.valueOf(coin));
        log.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        server.giftLog.add(log);
        JsonObject result = action("sendGiftResult");
        if (m.has("attach")) {
            result.add("attach", m.get("attach"));
        }
        if (m.has("roadpoints")) {
            result.add("roadpoints", m.get("roadpoints"));
        }
        toRoom(me.roomnumber, result);
    }

    /** 目录里的礼物：取当时登记的 v2/gift/list。 */
    private JsonObject giftById(String id) {
        try {
            JsonObject list = (JsonObject) server.routes.get("v2/gift/list").handle(new ApiServer.Req("v2/gift/list", new com.sun.net.httpserver.Headers()));
            for (JsonElement e : list.getAsJsonArray("data")) {
                if (id.equals(str(e.getAsJsonObject(), "id"))) {
                    return e.getAsJsonObject();
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    // ---------------------------------------------------------------- 管理

    /** kickOut：主播或房管把 userid 踢出，记入房间的 kicked，再进时也被拒。 */
    private void kick(Member me, String userId) {
        JsonObject room = room(me.roomnumber);
        if (!isManager(room, me) || userId.isEmpty()) {
            return;
        }
        mark(room, "kicked", userId, true);
        for (WebSocket c : members(me.roomnumber)) {
            Member other = c.getAttachment();
            if (userId.equals(str(other.user, "id"))) {
                c.send(action("kickOut").toString());
                c.setAttachment(null);
                c.close();
            }
        }
    }

    /** switchChat：主播或房管切换 userid 的禁言，并通知本人。 */
    private void switchChat(Member me, String userId) {
        JsonObject room = room(me.roomnumber);
        if (!isManager(room, me) || userId.isEmpty()) {
            return;
        }
        mark(room, "banned", userId, !listed(room, "banned", userId));
        for (WebSocket c : members(me.roomnumber)) {
            if (userId.equals(str(((Member) c.getAttachment()).user, "id"))) {
                c.send(action("switchChat").toString());
            }
        }
    }

    private boolean isManager(JsonObject room, Member me) {
        return room != null && (str(room, "anchor_id").equals(str(me.user, "id")) || listed(room, "admins", str(me.user, "id")));
    }

    // ---------------------------------------------------------------- 工具

    private JsonObject room(String roomnumber) {
        return RoomApi.live(server, roomnumber);
    }

    static boolean listed(JsonObject room, String list, String userId) {
        return room != null && room.has(list) && room.getAsJsonArray(list).toString().contains("\"" + userId + "\"");
    }

    private static void mark(JsonObject room, String list, String userId, boolean on) {
        JsonArray old = room.has(list) ? room.getAsJsonArray(list) : new JsonArray();
        JsonArray now = new JsonArray();
        old.forEach(e -> {
            if (!userId.equals(e.getAsString())) {
                now.add(e);
            }
        });
        if (on) {
            now.add(userId);
        }
        room.add(list, now);
    }

    /** 此刻在房间里的用户（进房时的用户，一人一条）。 */
    List<JsonObject> people(String roomnumber) {
        List<JsonObject> out = new ArrayList<>();
        for (WebSocket c : members(roomnumber)) {
            JsonObject u = ((Member) c.getAttachment()).user;
            if (!out.contains(u)) {
                out.add(u);
            }
        }
        return out;
    }

    private List<WebSocket> members(String roomnumber) {
        List<WebSocket> out = new ArrayList<>();
        for (WebSocket c : getConnections()) {
            Member m = c.getAttachment();
            if (m != null && roomnumber.equals(m.roomnumber) && c.isOpen()) {
                out.add(c);
            }
        }
        return out;
    }

    private void toRoom(String roomnumber, JsonObject message) {
        String text = message.toString();
        for (WebSocket c : members(roomnumber)) {
            c.send(text);
        }
    }

    private static JsonObject action(String type) {
        JsonObject o = new JsonObject();
        o.addProperty("action2", type);
        return o;
    }

    private static void add(JsonObject user, String key, long delta) {
        user.addProperty(key, String.valueOf(toInt(str(user, key)) + delta));
    }
}
