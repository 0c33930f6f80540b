package server;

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

import server.ApiServer.Req;

import static server.ApiServer.error;
import static server.ApiServer.ok;
import static server.ApiServer.page;
import static server.ApiServer.publicUser;
import static server.ApiServer.str;
import static server.ApiServer.toInt;

/**
 * 服务替身中用户：资料页、关注、粉丝、好友、黑名单、举报、搜索的接口。
 * 关注关系只有一份：主种子 seed.json 的 follows（用户 id → 其关注的 id 列表），关注/取消时同时改
 * 双方的 fans_num、follow_num；黑名单（用户 id → 被拉黑的 id 列表）和举报记录来自 seed-user.json，并入 server.seed。
 */
class UserApi {

    private final ApiServer server;

    private UserApi(ApiServer server) {
        this.server = server;
    }

    /** seed-user.json 的 blacklist、reports 并入 server.seed，测试从那里读服务端状态。 */
    static void register(ApiServer server, File dir) throws IOException {
        File seed = new File(dir, "seed-user.json");
        ApiServer.merge(server.seed, JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
        UserApi api = new UserApi(server);
        server.routes.put("v2/users/detail/", api::detail);
        server.routes.put("v2/onetoone/status", api::otoStatus);
        server.routes.put("v2/follow/", r -> api.follow(r, true));
        server.routes.put("v2/unfollow/", r -> api.follow(r, false));
        server.routes.put("v2/fans", api::fans);
        server.routes.put("v2/follows", r -> api.relation(r, false));
        server.routes.put("v2/friends", r -> api.relation(r, true));
        server.routes.put("v2/report/person/", api::report);
        server.routes.put("v2/blacklist/add/", r -> api.black(r, true));
        server.routes.put("v2/blacklist/delete/", r -> api.black(r, false));
        server.routes.put("v2/blacklist/list", api::blackList);
        server.routes.put("v2/search", api::search);
    }

    /** 某用户的 id 列表（关注表或黑名单表）；没有时建一个空的放进去。 */
    private static JsonArray ids(JsonObject table, String userId) {
        if (!table.has(userId)) {
            table.add(userId, new JsonArray());
        }
        return table.getAsJsonArray(userId);
    }

    private JsonArray followsOf(String userId) {
        return ids(server.seed.getAsJsonObject("follows"), userId);
    }

    /** 给当前用户看的某用户：公开字段加 is_follow。 */
    private JsonObject view(JsonObject viewer, JsonObject u) {
        JsonObject out = publicUser(u);
        boolean follow = viewer != null && followsOf(str(viewer, "id")).contains(new JsonPrimitive(str(u, "id")));
        out.addProperty("is_follow", follow ? "1" : "0");
        return out;
    }

    /** v2/users/detail/{id}?[type=roomnumber]：按 id（或靓号）取用户资料，字段放在顶层。 */
    private Object detail(Req r) {
        JsonObject u = server.userBy("roomnumber".equals(r.get("type")) ? "haoma" : "id", r.tail);
        if (u == null) {
            return error("404", "用户不存在");
        }
        return ApiServer.merge(ok(""), view(server.userOf(r), u));
    }

    /** v2/onetoone/status?userid：该用户一对一的开关、是否免费（status 0）和每分钟价格。 */
    private Object otoStatus(Req r) {
        JsonObject u = server.userBy("id", r.get("userid"));
        if (u == null) {
            return error("404", "用户不存在");
        }
        JsonObject out = ok("");
        out.addProperty("status", str(u, "oto_status").isEmpty() ? "0" : str(u, "oto_status"));
        out.addProperty("money", str(u, "onetoone_money").isEmpty() ? "0" : str(u, "onetoone_money"));
        out.addProperty("open", str(u, "onetoone_open"));
        return out;
    }

    /** 数字字段加 delta（不小于 0）。 */
    private static void add(JsonObject u, String key, int delta) {
        u.addProperty(key, String.valueOf(Math.max(0, toInt(str(u, key)) + delta)));
    }

    /** v2/follow/{id}?[source] 与 v2/unfollow/{id}?：改关注表和双方计数；未登录 598，关注自己或不存在的用户被拒。 */
    private Object follow(Req r, boolean on) {
        JsonObject me = server.userOf(r);
        if (me == null) {
            return error("598", "登录已失效，请重新登录");
        }
        JsonObject target = server.userBy("id", r.tail);
        if (target == null) {
            return error("404", "用户不存在");
        }
        if (r.tail.equals(str(me, "id"))) {
            return error("500", "不能关注自己");
        }
        JsonArray list = followsOf(str(me, "id"));
        JsonPrimitive id = new JsonPrimitive(r.tail);
        if (on != list.contains(id)) {
            if (on) {
                list.add(id);
            } else {
                list.remove(id);
            }
            add(target, "fans_num", on ? 1 : -1);
            add(me, "follow_num", on ? 1 : -1);
        }
        return ok(on ? "关注成功" : "已取消关注");
    }

    /** 关注表里关注了 userId 的用户 id。 */
    private List<String> fanIds(String userId) {
        List<String> out = new ArrayList<>();
        JsonPrimitive id = new JsonPrimitive(userId);
        server.seed.getAsJsonObject("follows").entrySet().forEach(e -> {
            if (e.getValue().getAsJsonArray().contains(id)) {
                out.add(e.getKey());
            }
        });
        return out;
    }

    /** 一条 FanFavItem：id 是对方，key 为 user（粉丝）或 target（被关注的人）。 */
    private JsonObject item(JsonObject viewer, String otherId, String key) {
        JsonObject item = new JsonObject();
        item.addProperty("id", otherId);
        item.addProperty("source", "fav");
        item.add(key, view(viewer, server.userBy("id", otherId)));
        return item;
    }

    /** v2/fans?target_id&page&num：关注了 target_id 的用户。 */
    private Object fans(Req r) {
        JsonObject viewer = server.userOf(r);
        List<JsonObject> items = new ArrayList<>();
        for (String id : fanIds(r.get("target_id"))) {
            items.add(item(viewer, id, "user"));
        }
        return page(r, items);
    }

    /** v2/follows?user_id 为其关注的人；v2/friends?user_id 为互相关注的人。 */
    private Object relation(Req r, boolean mutual) {
        JsonObject viewer = server.userOf(r);
        String userId = r.get("user_id");
        List<String> fans = fanIds(userId);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : followsOf(userId)) {
            if (server.userBy("id", e.getAsString()) != null && (!mutual || fans.contains(e.getAsString()))) {
                items.add(item(viewer, e.getAsString(), "target"));
            }
        }
        return page(r, items);
    }

    /** v2/report/person/{id}?：记下一条举报（举报人、被举报人）。 */
    private Object report(Req r) {
        JsonObject me = server.userOf(r);
        if (me == null) {
            return error("598", "登录已失效，请重新登录");
        }
        if (server.userBy("id", r.tail) == null) {
            return error("404", "用户不存在");
        }
        JsonObject report = new JsonObject();
        report.addProperty("from", str(me, "id"));
        report.addProperty("target", r.tail);
        server.seed.getAsJsonArray("reports").add(report);
        return ok("举报成功，我们会尽快处理");
    }

    /** v2/blacklist/add/{id}? 与 v2/blacklist/delete/{id}?：改当前用户的黑名单；拉黑自己或不存在的用户被拒。 */
    private Object black(Req r, boolean on) {
        JsonObject me = server.userOf(r);
        if (me == null) {
            return error("598", "登录已失效，请重新登录");
        }
        if (server.userBy("id", r.tail) == null) {
            return error("404", "用户不存在");
        }
        if (r.tail.equals(str(me, "id"))) {
            return error("500", "不能拉黑自己");
        }
        JsonArray list = ids(server.seed.getAsJsonObject("blacklist"), str(me, "id"));
        JsonPrimitive id = new JsonPrimitive(r.tail);
        if (on && !list.contains(id)) {
            list.add(id);
        } else if (!on) {
            list.remove(id);
        }
        return ok(on ? "已加入黑名单" : "已移出黑名单");
    }

    /** v2/blacklist/list?page&num：当前用户拉黑的人，每条 {target: 用户}。 */
    private Object blackList(Req r) {
        JsonObject me = server.userOf(r);
        if (me == null) {
            return error("598", "登录已失效，请重新登录");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : ids(server.seed.getAsJsonObject("blacklist"), str(me, "id"))) {
            JsonObject item = new JsonObject();
            item.add("target", view(me, server.userBy("id", e.getAsString())));
            items.add(item);
        }
        return page(r, items);
    }

    /** v2/search?key&page&num：昵称含 key 或靓号、id 等于 key 的用户；key 为空时回空列表。 */
    private Object search(Req r) {
        JsonObject viewer = server.userOf(r);
        String key = r.get("key").trim();
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : server.seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!key.isEmpty() && (str(u, "nickname").contains(key) || key.equals(str(u, "haoma")) || key.equals(str(u, "id")))) {
                items.add(view(viewer, u));
            }
        }
        return page(r, items);
    }
}
