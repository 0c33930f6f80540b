package server;

import static server.ApiServer.str;
import static server.ApiServer.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 直播间长连接（ApiUrls.websocketHost）的本地替身：Java-WebSocket 的服务端，在 127.0.0.1 上监听，
 * 说 RoomConnectHelper 的 JSON 协议（类型在 action2）。每个连接带着 "into" 时令牌对应的种子用户和房间号；
 * 进房向全房间发 welcome（房间人数），公聊发给全房间，礼物按服务替身里送礼人的 balance 扣款（不足回 sendGiftFail），
 * 记入 server.giftLog；主播或房管可踢人（kickOut，记在房间的 kicked 里）、禁言（switchChat，记在 banned 里），房主可设、撤房管（setadmin，记在 admins 里）、开关计时收费（begin/end_pay_mode）；
 * 语音房的排麦、上麦（房主同意）、闭麦、下麦以 microom_status 告诉房间；1v1 房里房主接听（onetoone_agree）时发 onetoone_start，开关画面转给对方；每 30 秒向各连接发 ping。协议中字段名被抹去的消息（私聊的对象、礼物数量与礼物公告、红包、离开）无从解读，不作处理。
 */
public class RoomRelay extends WebSocketServer {

    private final ApiServer server;
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "room-relay-ping");
        t.setDaemon(true);
        return t;
    });

    /** 语音房：房间号 -> 麦上的人（按麦位）、排麦的人。 */
    private final Map<String, List<JsonObject>> seats = new HashMap<>();
    private final Map<String, List<JsonObject>> waits = new HashMap<>();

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
            } else if ("setadmin".equals(type)) {
                setAdmin(me, str(m, "currentOptUid"));
            } else if ("begin_pay_mode".equals(type) || "end_pay_mode".equals(type)) {
                payMode(me, "begin_pay_mode".equals(type));
            } else if ("microom_apply".equals(type)) {
                micApply(me);
            } else if ("microom_agree".equals(type)) {
                micAgree(me, str(m, "from_userid"), str(m, "status"));
            } else if ("microom_mute".equals(type)) {
                micMute(me, toInt(str(m, "pos")), str(m, "mute"));
            } else if ("microom_cancel".equals(type)) {
                micCancel(me, str(m, "xiamai_usernumber"));
            } else if ("onetoone_agree".equals(type)) {
                otoAgree(me, str(m, "status"));
            } else if ("onetoone_switch_video".equals(type)) {
                otoVideo(conn, me, str(m, "status"));
            }
        }
    }

    // ---------------------------------------------------------------- 进房

    /** into：令牌换成用户；被踢过的回 kickOut，否则向全房间发 welcome（本人资料与房间人数）。 */
    private void into(WebSocket conn, JsonObject m) {
        String userId = server.tokens.get(str(m, "token"));
        JsonObject user = userId == null ? null : server.userBy("id", userId);
        JsonObject room = room(str(m, "roomnumber"));
        // 主播点"准备"时先进自己的房间，开播（startshow）之后才有直播记录
        boolean own = user != null && str(user, "haoma").equals(str(m, "roomnumber"));
        if (user == null || room == null && !own) {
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
        welcome.addProperty("guibin_num", String.valueOf(people(me.roomnumber).stream().filter(ShopApi::noble).count()));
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
        JsonObject gift = RoomApi.gift(server, str(m, "giftid"));
        JsonObject to = server.userBy("id", str(m, "touserid"));
        if (gift == null || to == null) {
            return;
        }
        String refused = RoomApi.charge(server, me.user, to, gift, 1);
        if (refused != null) {
            JsonObject fail = action("sendGiftFail");
            fail.addProperty("msg", refused);
            conn.send(fail.toString());
            return;
        }
        JsonObject result = action("sendGiftResult");
        if (m.has("attach")) {
            result.add("attach", m.get("attach"));
        }
        if (m.has("roadpoints")) {
            result.add("roadpoints", m.get("roadpoints"));
        }
        toRoom(me.roomnumber, result);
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

    /** setadmin：房主把 currentOptUid 设为房管或取消（切换直播的 admins），以 userInfoUpdate（setadminadd / setadmindel，data 为其 id）告诉房间。 */
    private void setAdmin(Member me, String userId) {
        JsonObject room = room(me.roomnumber);
        if (room == null || userId.isEmpty() || !str(room, "anchor_id").equals(str(me.user, "id"))) {
            return;
        }
        boolean add = !listed(room, "admins", userId);
        mark(room, "admins", userId, add);
        JsonObject out = action("userInfoUpdate");
        out.addProperty("action", add ? "setadminadd" : "setadmindel");
        out.addProperty("data", userId);
        toRoom(me.roomnumber, out);
    }

    /** begin_pay_mode / end_pay_mode：房主开、关计时收费，记在直播的 isPayMode 上，以 beginPayMode（money 为房间价格）或 endPayMode 告诉房间。 */
    private void payMode(Member me, boolean on) {
        JsonObject room = room(me.roomnumber);
        if (room == null || !str(room, "anchor_id").equals(str(me.user, "id"))) {
            return;
        }
        room.addProperty("isPayMode", on ? "1" : "0");
        JsonObject out = action(on ? "beginPayMode" : "endPayMode");
        if (on) {
            out.addProperty("money", str(room, "room_price"));
        }
        toRoom(me.roomnumber, out);
    }

    // ---------------------------------------------------------------- 语音房麦位

    /** microom_apply：进排麦队列，并以 microom_on_apply 告诉房主；已在麦上或队列里的不重复。 */
    private void micApply(Member me) {
        String id = str(me.user, "id");
        if (seatOf(seats, me.roomnumber, id) != null || seatOf(waits, me.roomnumber, id) != null) {
            return;
        }
        waits.computeIfAbsent(me.roomnumber, k -> new ArrayList<>()).add(seatUser(me.user));
        JsonObject apply = action("microom_on_apply");
        apply.addProperty("from_usernumber", str(me.user, "haoma"));
        apply.addProperty("from_nickname", str(me.user, "nickname"));
        apply.addProperty("from_userid", id);
        JsonObject room = room(me.roomnumber);
        for (WebSocket c : members(me.roomnumber)) {
            if (room != null && str(room, "anchor_id").equals(str(((Member) c.getAttachment()).user, "id"))) {
                c.send(apply.toString());
            }
        }
        micStatus(me.roomnumber);
    }

    /** microom_agree：房主同意（status 1）时排麦的人上空着的麦位（共 8 个），拒绝只移出队列。 */
    private void micAgree(Member me, String userId, String status) {
        JsonObject room = room(me.roomnumber);
        JsonObject waiting = seatOf(waits, me.roomnumber, userId);
        if (room == null || waiting == null || !str(room, "anchor_id").equals(str(me.user, "id"))) {
            return;
        }
        waits.get(me.roomnumber).remove(waiting);
        List<JsonObject> list = seats.computeIfAbsent(me.roomnumber, k -> new ArrayList<>());
        if ("1".equals(status) && list.size() < 8) {
            list.add(waiting);
        }
        micStatus(me.roomnumber);
    }

    /** microom_mute：房主闭麦（mute 1）或开麦 pos 号麦位，告诉房间。 */
    private void micMute(Member me, int pos, String mute) {
        JsonObject room = room(me.roomnumber);
        List<JsonObject> list = seats.getOrDefault(me.roomnumber, new ArrayList<>());
        if (room == null || pos < 0 || pos >= list.size() || !str(room, "anchor_id").equals(str(me.user, "id"))) {
            return;
        }
        list.get(pos).addProperty("mute", "1".equals(mute) ? "1" : "0");
        JsonObject out = action("microom_mute");
        out.addProperty("pos", String.valueOf(pos));
        out.addProperty("mute", "1".equals(mute) ? "1" : "0");
        toRoom(me.roomnumber, out);
        micStatus(me.roomnumber);
    }

    /** microom_cancel：本人或房主让 xiamai_usernumber 下麦（也移出排麦队列）。 */
    private void micCancel(Member me, String usernumber) {
        JsonObject room = room(me.roomnumber);
        JsonObject user = server.userBy("haoma", usernumber);
        if (room == null || user == null || !(str(user, "id").equals(str(me.user, "id")) || str(room, "anchor_id").equals(str(me.user, "id")))) {
            return;
        }
        for (Map<String, List<JsonObject>> m : List.of(seats, waits)) {
            JsonObject seat = seatOf(m, me.roomnumber, str(user, "id"));
            if (seat != null) {
                m.get(me.roomnumber).remove(seat);
            }
        }
        micStatus(me.roomnumber);
    }

    /** microom_status：麦上的人（按麦位）、排麦的人、各麦位状态（闭麦为 "4"）。 */
    private void micStatus(String roomnumber) {
        JsonArray users = new JsonArray();
        JsonArray status = new JsonArray();
        List<JsonObject> list = seats.getOrDefault(roomnumber, new ArrayList<>());
        for (int i = 0; i < 8; i++) {
            if (i < list.size()) {
                users.add(list.get(i));
            }
            status.add(i < list.size() && "1".equals(str(list.get(i), "mute")) ? "4" : "");
        }
        JsonArray wait = new JsonArray();
        waits.getOrDefault(roomnumber, new ArrayList<>()).forEach(wait::add);
        JsonObject out = action("microom_status");
        out.addProperty("info", users.toString());
        out.addProperty("wait", wait.toString());
        out.addProperty("status", status.toString());
        toRoom(roomnumber, out);
    }

    private static JsonObject seatUser(JsonObject u) {
        JsonObject seat = new JsonObject();
        seat.addProperty("userid", str(u, "id"));
        seat.addProperty("usernumber", str(u, "haoma"));
        seat.addProperty("nickname", str(u, "nickname"));
        seat.addProperty("avatar_update_time", str(u, "update_avatar_time"));
        seat.addProperty("mute", "0");
        seat.addProperty("voice", "0");
        return seat;
    }

    private static JsonObject seatOf(Map<String, List<JsonObject>> m, String roomnumber, String userId) {
        for (JsonObject seat : m.getOrDefault(roomnumber, new ArrayList<>())) {
            if (userId.equals(str(seat, "userid"))) {
                return seat;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- 1v1

    /** onetoone_agree：房主（被叫）接听（status 1）时向房间发 onetoone_start，呼叫方据此接通；拒绝不作回应。 */
    private void otoAgree(Member me, String status) {
        JsonObject room = room(me.roomnumber);
        if ("1".equals(status) && room != null && str(room, "anchor_id").equals(str(me.user, "id"))) {
            toRoom(me.roomnumber, action("onetoone_start"));
        }
    }

    /** onetoone_switch_video：开关自己的画面，以 onetoone_video（status）告诉房间里的另一方。 */
    private void otoVideo(WebSocket conn, Member me, String status) {
        JsonObject out = action("onetoone_video");
        out.addProperty("status", status);
        for (WebSocket c : members(me.roomnumber)) {
            if (c != conn) {
                c.send(out.toString());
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
}
