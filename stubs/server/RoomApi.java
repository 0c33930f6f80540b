/*
 * Loads seed-room.json when the routes are registered and puts every {host} in it to this server's
 * local address; a missing file fails start-up with IllegalStateException. The gift catalogue and
 * the backpacks go into the shared seed, while the gift categories stay in the local copy. Each
 * route is a lambda keyed by its path; a null result means the room or stream was not found. Lives
 * are found by looking up the anchor whose haoma matches the room number. charge and pay change
 * the user objects in place and keep every count as a string.
 */
package server;

import static server.ApiServer.error;
import static server.ApiServer.merge;
import static server.ApiServer.ok;
import static server.ApiServer.page;
import static server.ApiServer.str;
import static server.ApiServer.toInt;
import static server.ApiServer.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Room endpoints of the server replacement (watching, going live, voice, game and 1v1 rooms).
 * A room is a live of the seed (lives), numbered by the anchor's haoma, which holds its pay mode,
 * password, room type and game (startshow sets them; the game's page comes from the game list);
 * seed-room.json holds the gift catalogue and the backpacks. Kicks, chat bans, admins and pay mode are kept on the live by
 * RoomRelay.
 */
class RoomApi {

    static void register(ApiServer server, File dir) {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "seed-room.json").toPath()),
                    StandardCharsets.UTF_8).replace("{host}", "http://127.0.0.1:" + server.port())).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // the gift catalogue and the backpacks: every gift sent, in a room or on a user page, goes through charge()
        server.seed.add("gifts", seed.get("gifts"));
        server.seed.add("backpack", seed.get("backpack"));
        server.routes.put("iumobile/apis/index.php?action=get_room_info", r -> server.signedIn(r, me -> roomInfo(server, r, me)));
        server.routes.put("v2/gift/cate", r -> with(ok(""), "data", seed.get("gift_cates")));
        server.routes.put("v2/gift/list", r -> page(r, list(server.seed.getAsJsonArray("gifts"))));
        server.routes.put("v2/user/backpack/list", r -> server.signedIn(r, me -> backpack(server, me)));
        // admins v2//live/{roomnumber}/guard/list: the live's admins (the relay lets them kick and ban)
        server.routes.put("v2//live/", r -> {
            JsonObject live = live(server, r.tail.split("/")[0]);
            JsonArray data = new JsonArray();
            if (live != null && live.has("admins")) {
                for (JsonElement id : live.getAsJsonArray("admins")) {
                    JsonObject admin = new JsonObject();
                    admin.add("guard", server.publicUser(server.userBy("id", id.getAsString())));
                    data.add(admin);
                }
            }
            return live == null ? null : with(ok(""), "data", data);
        });
        // 1v1 rating v2/onetoone_score?touserid&score (1 to 5 stars): kept in the rated user's onetoone_scores
        server.routes.put("v2/onetoone_score", r -> server.signedIn(r, me -> {
            JsonObject to = server.userBy("id", r.get("touserid"));
            if (to == null || !r.get("score").matches("[1-5]")) {
                return error("201", to == null ? "用户不存在" : "评分无效");
            }
            JsonObject score = new JsonObject();
            score.addProperty("from", str(me, "id"));
            score.addProperty("score", r.get("score"));
            if (!to.has("onetoone_scores")) {
                to.add("onetoone_scores", new JsonArray());
            }
            to.getAsJsonArray("onetoone_scores").add(score);
            return ok("评价成功");
        }));
        // the player's stream: 200 while the room is live (no picture; the player stand-in only checks the address), else 404
        server.routes.put("live/", r -> {
            JsonObject live = live(server, r.tail.replace(".flv", ""));
            return live != null && str(live, "endtime").isEmpty() ? ok("") : null;
        });
    }

    /**
     * get_room_info?roomnumber: the anchor's fields plus the live's (title, cover, pay mode, password, room type, game_url),
     * blocklevel for the current user (1 kicked, 2 banned, 0 none) and isfav.
     */
    private static Object roomInfo(ApiServer server, ApiServer.Req r, JsonObject me) {
        String roomnumber = r.get("roomnumber");
        JsonObject anchor = server.userBy("haoma", roomnumber);
        JsonObject live = live(server, roomnumber);
        if (live == null) {
            return error("500", "房间不存在");
        }
        JsonObject out = merge(ok(""), server.publicUser(anchor));
        for (JsonElement game : server.seed.getAsJsonArray("games")) {
            if (str(game.getAsJsonObject(), "gameid").equals(str(live, "gameid"))) {
                out.addProperty("game_url", str(game.getAsJsonObject(), "http_address")); // the show's game, from the game list
            }
        }
        out.addProperty("isPayMode", "1".equals(str(live, "isPayMode")) ? "1" : "0");
        out.addProperty("room_price", str(live, "room_price"));
        out.addProperty("room_type", str(live, "room_type"));
        out.addProperty("pwd", str(live, "pwd"));
        out.addProperty("userid", str(anchor, "id"));
        out.addProperty("usernumber", roomnumber);
        out.addProperty("roomnumber", roomnumber);
        out.addProperty("showid", str(live, "id"));
        out.addProperty("showtitle", str(live, "showtitle"));
        out.addProperty("upload_cover", str(anchor, "live_banner"));
        out.addProperty("endtime", str(live, "endtime"));
        out.addProperty("download_video_add", server.baseUrl() + "live/" + roomnumber + ".flv");
        String userId = str(me, "id");
        out.addProperty("isfav", server.follows(userId, str(anchor, "id")) ? "1" : "0");
        out.addProperty("blocklevel", RoomRelay.listed(live, "kicked", userId) ? "1"
                : RoomRelay.listed(live, "banned", userId) ? "2" : "0");
        return out;
    }

    /** The live of a room number (the anchor's haoma); null when there is none. */
    static JsonObject live(ApiServer server, String roomnumber) {
        JsonObject anchor = server.userBy("haoma", roomnumber);
        for (JsonElement e : server.seed.getAsJsonArray("lives")) {
            if (anchor != null && str(anchor, "id").equals(str(e.getAsJsonObject(), "anchor_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The catalogue's gift with this id; null when there is none. */
    static JsonObject gift(ApiServer server, String id) {
        for (JsonElement g : server.seed.getAsJsonArray("gifts")) {
            if (id.equals(str(g.getAsJsonObject(), "id"))) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's backpack entry {giftid, item_num} for this gift; null when he holds none. */
    private static JsonObject bagItem(ApiServer server, JsonObject user, String giftId) {
        JsonElement bag = server.seed.getAsJsonObject("backpack").get(str(user, "id"));
        for (JsonElement e : bag == null ? new JsonArray() : bag.getAsJsonArray()) {
            if (giftId.equals(str(e.getAsJsonObject(), "giftid")) && toInt(str(e.getAsJsonObject(), "item_num")) > 0) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Sends num of a gift from one user to another: taken from the sender's backpack when he holds
     * enough of it there, else its price × num from his balance. The receiver gets the tickets and the
     * gift goes into server.giftLog. Returns null, or the refusal when the balance is short.
     */
    static String charge(ApiServer server, JsonObject from, JsonObject to, JsonObject gift, int num) {
        long coin = (long) toInt(str(gift, "price")) * num;
        JsonObject bag = bagItem(server, from, str(gift, "id"));
        if (bag != null && toInt(str(bag, "item_num")) >= num) {
            bag.addProperty("item_num", String.valueOf(toInt(str(bag, "item_num")) - num));
        } else if (toInt(str(from, "balance")) < coin) {
            return "余额不足，请充值";
        } else {
            add(from, "balance", -coin);
        }
        add(from, "total_send_gift", coin);
        add(to, "ticket", coin);
        add(to, "total_ticket", coin);
        JsonObject log = new JsonObject();
        log.addProperty("from", str(from, "id"));
        log.addProperty("to", str(to, "id"));
        log.addProperty("giftid", str(gift, "id"));
        log.addProperty("num", String.valueOf(num));
        log.addProperty("coin", String.valueOf(coin));
        log.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        server.giftLog.add(log);
        return null;
    }

    /** Pays money from one user's balance to another's tickets (a pay room's entry, a paid service); the refusal when the balance is short, else null. */
    static String pay(JsonObject from, JsonObject to, long money) {
        if (toInt(str(from, "balance")) < money) {
            return "余额不足，请充值";
        }
        add(from, "balance", -money);
        add(to, "ticket", money);
        add(to, "total_ticket", money);
        return null;
    }

    static void add(JsonObject user, String key, long delta) {
        user.addProperty(key, String.valueOf(toInt(str(user, key)) + delta));
    }

    /** v2/user/backpack/list: the gifts in the user's backpack {item: gift, item_num}. */
    private static Object backpack(ApiServer server, JsonObject me) {
        JsonArray data = new JsonArray();
        JsonElement bag = server.seed.getAsJsonObject("backpack").get(str(me, "id"));
        for (JsonElement e : bag == null ? new JsonArray() : bag.getAsJsonArray()) {
            JsonObject gift = gift(server, str(e.getAsJsonObject(), "giftid"));
            if (gift != null && toInt(str(e.getAsJsonObject(), "item_num")) > 0) {
                JsonObject item = new JsonObject();
                item.add("item", gift.deepCopy());
                item.addProperty("item_num", str(e.getAsJsonObject(), "item_num"));
                data.add(item);
            }
        }
        return with(ok(""), "data", data);
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        array.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }
}
