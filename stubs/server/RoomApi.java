package server;

import static server.ApiServer.error;
import static server.ApiServer.merge;
import static server.ApiServer.ok;
import static server.ApiServer.page;
import static server.ApiServer.publicUser;
import static server.ApiServer.str;
import static server.ApiServer.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务替身中直播间（观看、开播、语音房、游戏房、一对一）的接口。
 * 房间就是种子里的直播（lives），房间号为主播靓号；房间的付费、密码设置、游戏页（game_url）和礼物目录、背包取自同目录的 seed-room.json（{host} 换成本服务地址）。
 * 被踢（kicked）、禁言（banned）、房管（admins）和计时收费（isPayMode，价格 room_price 由开播写入）由房间长连接替身（RoomRelay）记在直播上，进房信息随之而变。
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
        server.routes.put("iumobile/apis/index.php?action=get_room_info", r -> roomInfo(server, seed, r));
        // 礼物目录归直播间：送礼（房间内和个人页）都按这里的价格计
        server.routes.put("v2/gift/cate", r -> with(ok(""), "data", seed.get("gift_cates")));
        server.routes.put("v2/gift/list", r -> page(r, list(seed.getAsJsonArray("gifts"))));
        server.routes.put("v2/user/backpack/list", r -> backpack(server, seed, r));
        // 房管列表 v2//live/{房间号}/guard/list：直播的 admins（长连接替身据此允许踢人、禁言）
        server.routes.put("v2//live/", r -> {
            JsonObject live = live(server, r.tail.split("/")[0]);
            JsonArray data = new JsonArray();
            if (live != null && live.has("admins")) {
                for (JsonElement id : live.getAsJsonArray("admins")) {
                    JsonObject admin = new JsonObject();
                    admin.add("guard", publicUser(server.userBy("id", id.getAsString())));
                    data.add(admin);
                }
            }
            return live == null ? null : with(ok(""), "data", data);
        });
        // 一对一评分 v2/onetoone_score?touserid&score（1 到 5 星）：记在被评人的 onetoone_scores 里
        server.routes.put("v2/onetoone_score", r -> {
            JsonObject me = server.userOf(r);
            JsonObject to = server.userBy("id", r.get("touserid"));
            if (me == null) {
                return error("598", "登录已失效，请重新登录");
            }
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
        });
        // 拉流地址：直播中的房间回 200（没有画面，播放器替身只看地址是否可用），已下播或不存在的回 404
        server.routes.put("live/", r -> {
            JsonObject live = live(server, r.tail.replace(".flv", ""));
            return live != null && str(live, "endtime").isEmpty() ? ok("") : null;
        });
    }

    /**
     * get_room_info?roomnumber：主播资料加直播字段（标题、海报、付费、密码），blocklevel 为当前用户在该房间的状态
     * （1 被踢，2 禁言，0 正常），isfav 为当前用户是否关注了主播；房间号不存在回错误。
     */
    private static Object roomInfo(ApiServer server, JsonObject seed, ApiServer.Req r) {
        JsonObject me = server.userOf(r);
        if (me == null) {
            return error("598", "登录已失效，请重新登录");
        }
        String roomnumber = r.get("roomnumber");
        JsonObject anchor = server.userBy("haoma", roomnumber);
        JsonObject live = live(server, roomnumber);
        if (live == null) {
            return error("500", "房间不存在");
        }
        JsonObject out = merge(ok(""), publicUser(anchor));
        out.addProperty("userid", str(anchor, "id"));
        out.addProperty("usernumber", roomnumber);
        out.addProperty("roomnumber", roomnumber);
        out.addProperty("showid", str(live, "id"));
        out.addProperty("showtitle", str(live, "showtitle"));
        out.addProperty("upload_cover", str(anchor, "live_banner"));
        out.addProperty("endtime", str(live, "endtime"));
        out.addProperty("download_video_add", server.baseUrl() + "live/" + roomnumber + ".flv");
        out.addProperty("isPayMode", "1".equals(str(live, "isPayMode")) ? "1" : "0");
        out.addProperty("room_price", str(live, "room_price"));
        out.addProperty("room_type", "");
        out.addProperty("pwd", str(live, "pwd"));
        String userId = str(me, "id");
        JsonElement follows = server.seed.getAsJsonObject("follows").get(userId);
        out.addProperty("isfav", follows != null && follows.getAsJsonArray().contains(new JsonPrimitive(str(anchor, "id"))) ? "1" : "0");
        out.addProperty("blocklevel", RoomRelay.listed(live, "kicked", userId) ? "1"
                : RoomRelay.listed(live, "banned", userId) ? "2" : "0");
        if (seed.getAsJsonObject("rooms").has(roomnumber)) {
            merge(out, seed.getAsJsonObject("rooms").getAsJsonObject(roomnumber));
        }
        return out;
    }

    /** 房间号（主播靓号）对应的直播；没有时为 null。 */
    static JsonObject live(ApiServer server, String roomnumber) {
        JsonObject anchor = server.userBy("haoma", roomnumber);
        for (JsonElement e : server.seed.getAsJsonArray("lives")) {
            if (anchor != null && str(anchor, "id").equals(str(e.getAsJsonObject(), "anchor_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** v2/user/backpack/list：当前用户背包里的礼物 {item: 礼物, item_num}。 */
    private static Object backpack(ApiServer server, JsonObject seed, ApiServer.Req r) {
        JsonObject me = server.userOf(r);
        if (me == null) {
            return error("598", "登录已失效，请重新登录");
        }
        JsonArray data = new JsonArray();
        JsonElement bag = seed.getAsJsonObject("backpack").get(str(me, "id"));
        if (bag != null) {
            for (JsonElement e : bag.getAsJsonArray()) {
                for (JsonElement g : seed.getAsJsonArray("gifts")) {
                    if (str(e.getAsJsonObject(), "giftid").equals(str(g.getAsJsonObject(), "id"))) {
                        JsonObject item = new JsonObject();
                        item.add("item", g.deepCopy());
                        item.addProperty("item_num", str(e.getAsJsonObject(), "item_num"));
                        data.add(item);
                    }
                }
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
