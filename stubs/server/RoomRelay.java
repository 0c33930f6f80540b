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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Local replacement of the room server (ApiUrls.websocketHost): a Java-WebSocket server on 127.0.0.1 speaking
 * RoomConnectHelper's JSON (the kind in action2). Each connection holds the user of its "into" token and the room.
 * Entering sends the room a welcome (people and nobles in the room), a viewer entering a pay room pays its price to the
 * anchor, chat goes to the room, gifts and danmu are charged by RoomApi.charge (sendGiftFail when short); the anchor or
 * an admin kicks (kept in the room's kicked) and bans chat (banned), the anchor sets and removes admins (admins) and
 * turns pay mode on and off (begin/end_pay_mode); the voice room's queue, seats (the anchor agrees), mute and leave go
 * to the room as microom_status; in a 1v1 room the anchor's answer (onetoone_agree) sends onetoone_start and the
 * picture switch goes to the other; a closing connection sends the room the leave message and frees its user's seat and
 * queue place; the anchor's clientAction (pause, resume the picture) goes to the room, a paid-service apply
 * (wan_fromuser) to the anchor and the anchor's answer (wan_fromshow) to the applicant, mic-link messages to whom they
 * name; a ping every 30 seconds. Messages whose keys the app blanks (private target, gift count, red packets) can't be
 * read and are not handled; a gift's result goes under the app's empty key, as the paid-service apply does.
 */
public class RoomRelay extends WebSocketServer {

    private final ApiServer server;
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "room-relay-ping");
        t.setDaemon(true);
        return t;
    });

    /** Voice rooms: room number -> the people on the seats (by seat), the people queued. */
    private final Map<String, List<JsonObject>> seats = new HashMap<>();
    private final Map<String, List<JsonObject>> waits = new HashMap<>();

    /** A connection: the user and the room of its entry. */
    private static class Member {
        JsonObject user;
        String roomnumber;
    }

    RoomRelay(ApiServer server) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.server = server;
        setReuseAddr(true);
    }

    /** Starts and waits until the port is ready. */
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
        Member me = conn.getAttachment();
        conn.setAttachment(null);
        if (me != null) {
            synchronized (server) {
                leave(me);
            }
        }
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
            } else if ("clientAction".equals(type)) {
                clientAction(conn, me, str(m, "action"));
            } else if ("wan_fromuser".equals(type)) {
                wanFromUser(me, str(m, ""));
            } else if ("wan_fromshow".equals(type)) {
                wanFromShow(me, m);
            } else if (type.isEmpty() && str(m, "action").startsWith("lianmai_")) {
                lianmai(me, str(m, "action"), str(m, "usernumber"), str(m, "position"));
            }
        }
    }

    // ---------------------------------------------------------------- entering

    /** into: the token's user; kickOut for one kicked before, else a welcome to the room (his fields, the people and nobles). */
    private void into(WebSocket conn, JsonObject m) {
        String userId = server.tokens.get(str(m, "token"));
        JsonObject user = userId == null ? null : server.userBy("id", userId);
        JsonObject room = room(str(m, "roomnumber"));
        // the anchor enters his own room on "ready"; his live exists only after startshow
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
        // a viewer entering a pay room pays its price to the anchor (free from the nobility level payroom_free_guizu on, as the app lets him in)
        int free = toInt(str(server.seed.getAsJsonObject("config"), "payroom_free_guizu"));
        if (!own && "1".equals(str(room, "isPayMode")) && !(free > 0 && toInt(str(user, "guizhu")) >= free)) {
            String refused = RoomApi.pay(user, server.userBy("id", str(room, "anchor_id")), toInt(str(room, "room_price")));
            if (refused != null) {
                JsonObject alert = action("infoAlert");
                alert.addProperty("msg", refused);
                conn.send(alert.toString());
                conn.close();
                return;
            }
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
        welcome.addProperty("guibin_num", nobles(me.roomnumber));
        toRoom(me.roomnumber, welcome);
    }

    // ---------------------------------------------------------------- chat

    /** sendMessage: a note back to a banned user, else getMessage to the room (the speaker as "id-nickname-level"). */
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

    // ---------------------------------------------------------------- gifts

    /**
     * sendGift: giftid, touserid (a danmu: no giftid, its words). The count's key is blanked in the app, so one is charged (RoomApi.charge);
     * sendGiftFail when refused, else sendGiftResult to the room, a gift's with the values the charge left.
     */
    private void gift(WebSocket conn, Member me, JsonObject m) {
        JsonObject gift = RoomApi.gift(server, str(m, "giftid"));
        boolean danmu = str(m, "giftid").isEmpty() && !str(m, "giftwords").isEmpty();
        if (danmu) {
            // a danmu goes out as a gift without an id, carrying its words; it costs the config's flymsg_price (the input's hint)
            gift = new JsonObject();
            gift.addProperty("id", "");
            gift.addProperty("price", str(server.seed.getAsJsonObject("config"), "flymsg_price"));
        }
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
        if (danmu) {
            server.bullets.merge(str(me.user, "id"), 1, Integer::sum);
        }
        JsonObject result = action("sendGiftResult");
        if (!danmu) {
            // the result the app splits on ",|" under its empty key: 1 icon, 2 count, 3 receiver, 4 his name, 5 sender-level,
            // 6 his name, 8 gift id, 9 flash, 13 sender's balance, 14 receiver's points, 15 his gain, 16 his balance, 18 sender's balance2
            String[] f = new String[19];
            Arrays.fill(f, "");
            f[1] = str(gift, "icon");
            f[2] = "1";
            f[3] = str(to, "id");
            f[4] = str(to, "nickname");
            f[5] = str(me.user, "id") + "-" + str(me.user, "rank_id");
            f[6] = str(me.user, "nickname");
            f[8] = str(gift, "id");
            f[13] = str(me.user, "balance");
            f[14] = str(to, "total_ticket");
            f[15] = str(gift, "price");
            f[16] = str(to, "balance");
            f[18] = str(me.user, "balance2");
            result.addProperty("", String.join(",|", f));
        }
        if (m.has("attach")) {
            result.add("attach", m.get("attach"));
        }
        if (m.has("roadpoints")) {
            result.add("roadpoints", m.get("roadpoints"));
        }
        toRoom(me.roomnumber, result);
    }

    // ---------------------------------------------------------------- managing

    /** kickOut: the anchor or an admin kicks userid out, kept in the room's kicked so he can't come back. */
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
                leave(other);
            }
        }
    }

    /** switchChat: the anchor or an admin toggles userid's chat ban and tells him. */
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

    /** setadmin: the anchor makes currentOptUid an admin or not (toggles the live's admins), told to the room as userInfoUpdate (setadminadd / setadmindel, data his id). */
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

    /** begin_pay_mode / end_pay_mode: the anchor turns pay mode on or off (the live's isPayMode), told as beginPayMode (money the room's price) or endPayMode. */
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

    // ---------------------------------------------------------------- voice room seats

    /** microom_apply: joins the queue and tells the anchor (microom_on_apply); not twice, nor from a seat. */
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

    /** microom_agree: on the anchor's yes (status 1) the queued user takes a free seat (8 in all); a no only removes him from the queue. */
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

    /** microom_mute: the anchor mutes (mute 1) or unmutes seat pos, told to the room. */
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

    /** microom_cancel: the user himself or the anchor takes xiamai_usernumber off his seat (and the queue). */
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

    /** microom_status: the people on the seats (by seat), the queue, each seat's state ("4" muted). */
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

    /** onetoone_agree: when the anchor (called) answers (status 1), onetoone_start goes to the room and the caller connects; a no gets nothing. */
    private void otoAgree(Member me, String status) {
        JsonObject room = room(me.roomnumber);
        if ("1".equals(status) && room != null && str(room, "anchor_id").equals(str(me.user, "id"))) {
            toRoom(me.roomnumber, action("onetoone_start"));
        }
    }

    /** onetoone_switch_video: turns one's picture on or off, told to the other in the room as onetoone_video (status). */
    private void otoVideo(WebSocket conn, Member me, String status) {
        JsonObject out = action("onetoone_video");
        out.addProperty("status", status);
        for (WebSocket c : members(me.roomnumber)) {
            if (c != conn) {
                c.send(out.toString());
            }
        }
    }

    // ---------------------------------------------------------------- leave, picture, paid services, mic link

    /**
     * A connection closes: the room gets the leave message (action2 empty, as the app's "somebody left" branch reads it), with who left
     * and the people and nobles count now; his last connection in the room gives up his voice seat and queue place.
     */
    private void leave(Member me) {
        boolean freed = false;
        for (Map<String, List<JsonObject>> m : List.of(seats, waits)) {
            JsonObject seat = people(me.roomnumber).contains(me.user) ? null : seatOf(m, me.roomnumber, str(me.user, "id"));
            if (seat != null) {
                freed = m.get(me.roomnumber).remove(seat);
            }
        }
        JsonObject bye = action("");
        bye.addProperty("userid", str(me.user, "id"));
        bye.addProperty("usernumber", str(me.user, "haoma"));
        bye.addProperty("totalpeople", String.valueOf(members(me.roomnumber).size()));
        bye.addProperty("guibin_num", nobles(me.roomnumber));
        toRoom(me.roomnumber, bye);
        if (freed) {
            micStatus(me.roomnumber);
        }
    }

    /** clientAction: the anchor pauses or resumes the picture (video_stop / video_start), told to the others in the room as userInfoUpdate; other actions are not passed on. */
    private void clientAction(WebSocket conn, Member me, String act) {
        if (!"video_stop".equals(act) && !"video_start".equals(act)) {
            return;
        }
        JsonObject out = action("userInfoUpdate");
        out.addProperty("action", act);
        for (WebSocket c : members(me.roomnumber)) {
            if (c != conn) {
                c.send(out.toString());
            }
        }
    }

    /** wan_fromuser: a viewer applies for one of the anchor's paid services (its id under the empty key the app uses), handed to the anchor as wan_toshow with the applicant. */
    private void wanFromUser(Member me, String wanId) {
        JsonObject room = room(me.roomnumber);
        JsonObject wan = ShowApi.wan(server, wanId);
        if (room == null || wan == null || !str(room, "anchor_id").equals(str(wan, "userid"))) {
            return;
        }
        JsonObject out = action("wan_toshow");
        out.addProperty("", wanId);
        for (String k : new String[]{"title", "introduce", "money"}) {
            out.addProperty(k, str(wan, k));
        }
        out.addProperty("nickname", str(me.user, "nickname"));
        out.addProperty("userid", str(me.user, "id"));
        out.addProperty("avatar", server.baseUrl() + "apis/avatar.php?uid=" + str(me.user, "id") + "&" + str(me.user, "update_avatar_time"));
        toUser(me.roomnumber, str(room, "anchor_id"), out);
    }

    /**
     * wan_fromshow: the anchor answers applicant userid. An id of "0" (or not the anchor's service) is a refusal, told to the applicant as wan_jujue;
     * on agreement the applicant pays the service's price to the anchor (a short balance is told as wan_jujue too) and gets a tip.
     */
    private void wanFromShow(Member me, JsonObject m) {
        JsonObject room = room(me.roomnumber);
        JsonObject to = server.userBy("id", str(m, "userid"));
        if (room == null || to == null || !str(room, "anchor_id").equals(str(me.user, "id"))) {
            return;
        }
        JsonObject wan = ShowApi.wan(server, str(m, ""));
        if (wan != null && !str(wan, "userid").equals(str(me.user, "id"))) {
            wan = null;
        }
        String refused = wan == null ? "主播拒绝了你的申请" : RoomApi.pay(to, me.user, toInt(str(wan, "money")));
        JsonObject out;
        if (refused != null) {
            out = action("wan_jujue");
            out.addProperty("msg", refused);
            out.addProperty("title", str(m, "title"));
            out.addProperty("money", str(m, "money"));
        } else {
            out = action("infoAlert");
            out.addProperty("msg", "主播同意了你的申请：" + str(m, "title"));
        }
        toUser(me.roomnumber, str(to, "id"), out);
    }

    /**
     * Mic link (action2 empty, the kind in action): lianmai_apply, a viewer applies, told to the anchor as lianmai_message;
     * lianmai_ann, the anchor invites usernumber, told to them as lianmai_message; lianmai_info's agree seats them
     * (they get lianmai_success, the room lianmai_user: pretty number, push address, seat 1), dissent is told to them;
     * lianmai_end takes usernumber (everyone when empty) off the mic, and the room gets an empty lianmai_user.
     */
    private void lianmai(Member me, String act, String usernumber, String position) {
        JsonObject room = room(me.roomnumber);
        if (room == null) {
            return;
        }
        String anchorId = str(room, "anchor_id");
        JsonObject named = usernumber.isEmpty() ? null : server.userBy("haoma", usernumber);
        if ("lianmai_apply".equals(act)) {
            toUser(me.roomnumber, anchorId, userUpdate("lianmai_message", str(me.user, "id") + ",|" + str(me.user, "haoma") + ",|" + str(me.user, "nickname")));
            return;
        }
        if (!anchorId.equals(str(me.user, "id")) && !(named != null && str(named, "id").equals(str(me.user, "id")))) {
            return;
        }
        if ("lianmai_ann".equals(act) && named != null) {
            toUser(me.roomnumber, str(named, "id"), userUpdate("lianmai_message", str(me.user, "id") + ",|" + str(me.user, "haoma") + ",|" + str(me.user, "nickname")));
        } else if ("lianmai_info".equals(act) && named != null && "agree".equals(position)) {
            toUser(me.roomnumber, str(named, "id"), userUpdate("lianmai_success", ""));
            toRoom(me.roomnumber, userUpdate("lianmai_user", usernumber + ",|" + str(named, "push_video_add") + ",|1"));
        } else if ("lianmai_info".equals(act) && named != null) {
            JsonObject alert = action("infoAlert");
            alert.addProperty("msg", "主播拒绝了你的连麦");
            toUser(me.roomnumber, str(named, "id"), alert);
        } else if ("lianmai_end".equals(act)) {
            toRoom(me.roomnumber, userUpdate("lianmai_user", ""));
        }
    }

    private static JsonObject userUpdate(String act, String data) {
        JsonObject out = action("userInfoUpdate");
        out.addProperty("action", act);
        out.addProperty("data", data);
        return out;
    }

    /** Sends to each connection of userId in the room. */
    private void toUser(String roomnumber, String userId, JsonObject message) {
        for (WebSocket c : members(roomnumber)) {
            if (userId.equals(str(((Member) c.getAttachment()).user, "id"))) {
                c.send(message.toString());
            }
        }
    }

    private boolean isManager(JsonObject room, Member me) {
        return room != null && (str(room, "anchor_id").equals(str(me.user, "id")) || listed(room, "admins", str(me.user, "id")));
    }

    // ---------------------------------------------------------------- helpers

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

    /** The users in the room now (as they entered, one each). */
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

    /** The nobles among the room's people (their nobility runs). */
    private String nobles(String roomnumber) {
        return String.valueOf(people(roomnumber).stream().filter(ShopApi::noble).count());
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
