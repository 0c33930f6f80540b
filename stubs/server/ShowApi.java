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
 * 服务替身中主播开播、下播的接口：开播把主播的直播（lives 中 anchor_id 为本人的一行，没有就新建）置为直播中
 * （endtime 为空，标题、城市、坐标、密码、计时收费取自请求，计时收费的价格为 PAY_PRICE），下播记下 endtime，热门列表随之增减。
 * 没有推流地址的用户在启动时得到 rtmp://127.0.0.1/live/{靓号}（推流器替身只看地址形式）。
 * 开播页的游戏列表（v2/game）取自同目录的 seed-show.json；主播的玩法（wan）保存在内存里，按主播分开。
 */
class ShowApi {

    /** 计时收费房间的进房价格（服务端定价，应用里没有价格输入）。 */
    static final String PAY_PRICE = "100";

    static void register(ApiServer server, File dir) {
        for (JsonElement e : server.seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "push_video_add").isEmpty()) {
                u.addProperty("push_video_add", "rtmp://127.0.0.1/live/" + str(u, "haoma"));
            }
        }
        server.routes.put("iumobile/apis/index.php?action=startshow", r -> startShow(server, r));
        server.routes.put("iumobile/apis/index.php?action=endshow", r -> endShow(server, r));
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "seed-show.json").toPath()),
                    StandardCharsets.UTF_8).replace("{host}", "http://127.0.0.1:" + server.port())).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.routes.put("v2/game", r -> with(ok(""), "data", seed.get("games")));
        JsonArray wans = new JsonArray();
        server.routes.put("iumobile/apis/index.php?action=get_room_wan", r -> wanList(wans, str(orEmpty(server.userOf(r)), "id")));
        server.routes.put("iumobile/apis/index.php?action=get_room_wan_room", r ->
                wanList(wans, str(orEmpty(server.userBy("haoma", r.get("roomnumber"))), "id")));
        server.routes.put("iumobile/apis/index.php?action=room_wan_edit", r -> wanEdit(server, wans, r));
        server.routes.put("iumobile/apis/index.php?action=room_wan_del", r -> wanDelete(server, wans, r));
    }

    private static JsonObject orEmpty(JsonObject o) {
        return o == null ? new JsonObject() : o;
    }

    /** get_room_wan / get_room_wan_room?roomnumber：该主播的玩法 {id, title, introduce, money}。 */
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

    /** room_wan_edit?title&introduce&money[&id]：没有 id 时新建，有 id 时改自己的那一条；三项都要填。 */
    private static Object wanEdit(ApiServer server, JsonArray wans, ApiServer.Req r) {
        JsonObject me = server.userOf(r);
        if (me == null) {
            return error("598", "登录已失效，请重新登录");
        }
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

    /** room_wan_del?id：删除自己的一条玩法。 */
    private static Object wanDelete(ApiServer server, JsonArray wans, ApiServer.Req r) {
        JsonObject me = server.userOf(r);
        if (me == null) {
            return error("598", "登录已失效，请重新登录");
        }
        synchronized (wans) {
            JsonObject wan = ownWan(wans, str(me, "id"), r.get("id"));
            if (wan == null) {
                return error("500", "玩法不存在");
            }
            wans.remove(wan);
        }
        return ok("删除成功");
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

    /** startshow?city&lat&lng&setpwd&title&room_type&cateid&gameid&isPayMode：回 showid 与房间密码 pwd。 */
    private static Object startShow(ApiServer server, ApiServer.Req r) {
        JsonObject me = server.userOf(r);
        if (me == null) {
            return error("598", "登录已失效，请重新登录");
        }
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
            live.addProperty("people_num", "0");
            live.addProperty("created_at", String.valueOf(System.currentTimeMillis() / 1000));
            live.addProperty("endtime", "");
            live.addProperty("isPayMode", r.get("isPayMode").isEmpty() ? "0" : "1");
            live.addProperty("room_price", PAY_PRICE);
            live.addProperty("city", r.get("city"));
            live.addProperty("location", r.get("city"));
            live.addProperty("lat", r.get("lat"));
            live.addProperty("lng", r.get("lng"));
            live.addProperty("pwd", r.get("setpwd"));
            live.addProperty("gameid", r.get("gameid"));
            JsonObject out = ok("");
            out.addProperty("showid", Integer.parseInt(str(live, "id")));
            out.addProperty("pwd", r.get("setpwd"));
            return out;
        }
    }

    /** endshow：当前用户的直播记下结束时间，离开直播列表。 */
    private static Object endShow(ApiServer server, ApiServer.Req r) {
        JsonObject me = server.userOf(r);
        if (me == null) {
            return error("598", "登录已失效，请重新登录");
        }
        JsonObject live = RoomApi.live(server, str(me, "haoma"));
        if (live == null || !str(live, "endtime").isEmpty()) {
            return error("500", "没有正在进行的直播");
        }
        live.addProperty("endtime", String.valueOf(System.currentTimeMillis() / 1000));
        return ok("");
    }
}
