package server;

import static server.ApiServer.error;
import static server.ApiServer.ok;
import static server.ApiServer.str;
import static server.ApiServer.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Start and end show endpoints of the server replacement: startshow sets the anchor's live (his row in lives,
 * added when missing) live (endtime empty; title, city (its region code, as the lists compare), position,
 * password, tag (cateid / cateid2), game and pay mode from the request, the pay price PAY_PRICE); endshow sets
 * endtime and logs the show in server.showLog; the hot list follows.
 * Users without a push address get rtmp://127.0.0.1/live/{haoma} at start (the streamer stand-in checks its form).
 * The start screen's game list (v2/game, each game with its page http_address, where room info finds a show's game)
 * comes from seed-show.json; anchors' paid services (wan) are kept in memory.
 */
class ShowApi {

    /** The entry price of a pay mode room (set by the server; the app has no price input). */
    static final String PAY_PRICE = "100";

    static void register(ApiServer server, File dir) {
        for (JsonElement e : server.seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "push_video_add").isEmpty()) {
                u.addProperty("push_video_add", "rtmp://127.0.0.1/live/" + str(u, "haoma"));
            }
        }
        server.routes.put("iumobile/apis/index.php?action=startshow", r -> server.signedIn(r, me -> startShow(server, r, me)));
        server.routes.put("iumobile/apis/index.php?action=endshow", r -> server.signedIn(r, me -> endShow(server, me)));
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "seed-show.json").toPath()),
                    StandardCharsets.UTF_8).replace("{host}", "http://127.0.0.1:" + server.port())).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.seed.add("games", seed.get("games"));
        server.routes.put("v2/game", r -> with(ok(""), "data", server.seed.get("games")));
        server.routes.put("v2/live/tag/list", r -> startShowTags(server));
        JsonArray wans = new JsonArray();
        server.seed.add("wans", wans);
        server.routes.put("iumobile/apis/index.php?action=get_room_wan", r -> wanList(wans, str(orEmpty(server.userOf(r)), "id")));
        server.routes.put("iumobile/apis/index.php?action=get_room_wan_room", r ->
                wanList(wans, str(orEmpty(server.userBy("haoma", r.get("roomnumber"))), "id")));
        server.routes.put("iumobile/apis/index.php?action=room_wan_edit", r -> server.signedIn(r, me -> wanEdit(wans, r, me)));
        server.routes.put("iumobile/apis/index.php?action=room_wan_del", r -> server.signedIn(r, me -> wanDelete(wans, r, me)));
    }

    private static JsonObject orEmpty(JsonObject o) {
        return o == null ? new JsonObject() : o;
    }

    /** get_room_wan / get_room_wan_room?roomnumber: the anchor's paid services {id, title, introduce, money}. */
    private static Object wanList(JsonArray wans, String userId) {
        JsonArray out = new JsonArray();
        synchronized (wans) {
            for (JsonElement e : wans) {
                if (!userId.isEmpty() && userId.equals(str(e.getAsJsonObject(), "userid"))) {
                    out.add(e);
                }
            }
        }
        return with(ok(""), "data", out);
    }

    /** room_wan_edit?title&introduce&money[&id]: adds one without id, else changes one's own; all three are required. */
    private static Object wanEdit(JsonArray wans, ApiServer.Req r, JsonObject me) {
        if (r.get("title").isEmpty() || r.get("introduce").isEmpty() || r.get("money").isEmpty()) {
            return error("500", "请填写名称、价格和介绍");
        }
        synchronized (wans) {
            JsonObject wan = r.get("id").isEmpty() ? null : ownWan(wans, str(me, "id"), r.get("id"));
            if (wan == null) {
                if (!r.get("id").isEmpty()) {
                    return error("500", "玩法不存在");
                }
                wan = new JsonObject();
                int max = 0;
                for (JsonElement e : wans) {
                    max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id")));
                }
                wan.addProperty("id", String.valueOf(max + 1));
                wan.addProperty("userid", str(me, "id"));
                wans.add(wan);
            }
            wan.addProperty("title", r.get("title"));
            wan.addProperty("introduce", r.get("introduce"));
            wan.addProperty("money", r.get("money"));
        }
        return ok("保存成功");
    }

    /** room_wan_del?id: deletes one's own paid service. */
    private static Object wanDelete(JsonArray wans, ApiServer.Req r, JsonObject me) {
        synchronized (wans) {
            JsonObject wan = ownWan(wans, str(me, "id"), r.get("id"));
            if (wan == null) {
                return error("500", "玩法不存在");
            }
            wans.remove(wan);
        }
        return ok("删除成功");
    }

    /** v2/live/tag/list: the tags a show can start under (the hot tags, parentid 101). */
    private static Object startShowTags(ApiServer server) {
        JsonArray data = new JsonArray();
        for (JsonElement e : server.seed.getAsJsonArray("tags")) {
            if ("101".equals(str(e.getAsJsonObject(), "parentid"))) {
                data.add(e);
            }
        }
        return with(ok(""), "data", data);
    }

    /** The paid service of an id (for the room socket's applications); null when there is none. */
    static JsonObject wan(ApiServer server, String id) {
        JsonArray wans = server.seed.getAsJsonArray("wans");
        synchronized (wans) {
            for (JsonElement e : wans) {
                if (id.equals(str(e.getAsJsonObject(), "id"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject ownWan(JsonArray wans, String userId, String id) {
        for (JsonElement e : wans) {
            JsonObject w = e.getAsJsonObject();
            if (id.equals(str(w, "id")) && userId.equals(str(w, "userid"))) {
                return w;
            }
        }
        return null;
    }

    /** startshow?city&lat&lng&setpwd&title&room_type&cateid&gameid&isPayMode: answers showid and the room password pwd. */
    private static Object startShow(ApiServer server, ApiServer.Req r, JsonObject me) {
        JsonArray lives = server.seed.getAsJsonArray("lives");
        synchronized (lives) {
            JsonObject live = RoomApi.live(server, str(me, "haoma"));
            if (live == null) {
                live = new JsonObject();
                live.addProperty("id", String.valueOf(lives.size() + 1));
                live.addProperty("anchor_id", str(me, "id"));
                live.add("tags", new JsonArray());
                live.addProperty("recommend", "0");
                live.addProperty("oto_status", "0");
                lives.add(live);
            }
            live.addProperty("showtitle", r.get("title"));
            live.addProperty("room_type", r.get("room_type"));
            live.addProperty("created_at", String.valueOf(System.currentTimeMillis() / 1000));
            live.addProperty("endtime", "");
            live.addProperty("isPayMode", r.get("isPayMode").isEmpty() ? "0" : "1");
            live.addProperty("room_price", PAY_PRICE);
            live.addProperty("city", server.cityCode(r.get("city")));
            live.addProperty("location", r.get("city"));
            live.addProperty("lat", r.get("lat"));
            live.addProperty("lng", r.get("lng"));
            live.addProperty("pwd", r.get("setpwd"));
            live.addProperty("gameid", r.get("gameid"));
            JsonArray tags = new JsonArray();
            for (String tag : new String[]{r.get("cateid"), r.get("cateid2")}) {
                if (!tag.isEmpty()) {
                    tags.add(tag);
                }
            }
            live.add("tags", tags);
            JsonObject out = ok("");
            out.addProperty("showid", Integer.parseInt(str(live, "id")));
            out.addProperty("pwd", r.get("setpwd"));
            return out;
        }
    }

    /** endshow: the user's live gets its end time and leaves the lists; the show's time is logged. */
    private static Object endShow(ApiServer server, JsonObject me) {
        JsonObject live = RoomApi.live(server, str(me, "haoma"));
        if (live == null || !str(live, "endtime").isEmpty()) {
            return error("500", "没有正在进行的直播");
        }
        live.addProperty("endtime", String.valueOf(System.currentTimeMillis() / 1000));
        JsonObject show = new JsonObject();
        show.addProperty("userid", str(me, "id"));
        show.addProperty("start", str(live, "created_at"));
        show.addProperty("end", str(live, "endtime"));
        server.showLog.add(show);
        return ok("");
    }
}
