package server;

import static server.ApiServer.error;
import static server.ApiServer.ok;
import static server.ApiServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;

/**
 * 服务替身中主播开播、下播的接口：开播把主播的直播（lives 中 anchor_id 为本人的一行，没有就新建）置为直播中
 * （endtime 为空，标题、城市、坐标、密码、计时收费取自请求），下播记下 endtime，热门列表随之增减。
 * 没有推流地址的用户在启动时得到 rtmp://127.0.0.1/live/{靓号}（推流器替身只看地址形式）。
 */
class ShowApi {

    static void register(ApiServer server, File dir) {
        for (JsonElement e : server.seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "push_video_add").isEmpty()) {
                u.addProperty("push_video_add", "rtmp://127.0.0.1/live/" + str(u, "haoma"));
            }
        }
        server.routes.put("iumobile/apis/index.php?action=startshow", r -> startShow(server, r));
        server.routes.put("iumobile/apis/index.php?action=endshow", r -> endShow(server, r));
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
            live.addProperty("people_num", "0");
            live.addProperty("created_at", String.valueOf(System.currentTimeMillis() / 1000));
            live.addProperty("endtime", "");
            live.addProperty("isPayMode", r.get("isPayMode").isEmpty() ? "0" : "1");
            live.addProperty("city", r.get("city"));
            live.addProperty("location", r.get("city"));
            live.addProperty("lat", r.get("lat"));
            live.addProperty("lng", r.get("lng"));
            live.addProperty("pwd", r.get("setpwd"));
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
