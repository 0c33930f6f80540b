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
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lib.util.pinyin.PinyinUtil;
import server.ApiServer.Req;

import static server.ApiServer.error;
import static server.ApiServer.ok;
import static server.ApiServer.page;
import static server.ApiServer.publicUser;
import static server.ApiServer.str;
import static server.ApiServer.toInt;

/**
 * 服务替身中用户：资料页、关注、粉丝、好友、黑名单、举报、搜索、通讯录、个人页送礼与贡献榜的接口。
 * 关注关系只有一份：主种子 seed.json 的 follows（用户 id → 其关注的 id 列表），关注/取消时同时改
 * 双方的 fans_num、follow_num；黑名单（用户 id → 被拉黑的 id 列表）和举报记录来自 seed-user.json，并入 server.seed。
 * 送礼按直播间区的礼物目录计价，记入 server.giftLog；收到的礼物和贡献榜由 giftLog 算出。
 */
class UserApi {

    private final ApiServer server;
    private final Map<String, String> sources = new HashMap<>(); // "follower>followed" -> the source the app sent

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
        server.routes.put("v2/follow/", r -> server.signedIn(r, me -> api.follow(r, me, true)));
        server.routes.put("v2/unfollow/", r -> server.signedIn(r, me -> api.follow(r, me, false)));
        server.routes.put("v2/fans", api::fans);
        server.routes.put("v2/follows", r -> api.relation(r, false));
        server.routes.put("v2/friends", r -> api.relation(r, true));
        server.routes.put("v2/report/person/", r -> server.signedIn(r, me -> api.report(r, me)));
        server.routes.put("v2/blacklist/add/", r -> server.signedIn(r, me -> api.black(r, me, true)));
        server.routes.put("v2/blacklist/delete/", r -> server.signedIn(r, me -> api.black(r, me, false)));
        server.routes.put("v2/blacklist/list", r -> server.signedIn(r, me -> api.blackList(r, me)));
        server.routes.put("v2/search", api::search);
        server.routes.put("v2/filter", api::filter);
        server.routes.put("v2/address_list_friends", r -> server.signedIn(r, me -> api.addressListFriends(r, me)));
        server.routes.put("v2/next/fav", r -> server.signedIn(r, me -> api.nextFav(r, me)));
        server.routes.put("v2/person/sendgift", r -> server.signedIn(r, me -> api.sendGift(r, me)));
        server.routes.put("v2/mygift/list", api::receivedGifts);
        // a user's contributors: those who sent him gifts, ranked as the platform's ranks are
        server.routes.put("v2/rankinglist/person", r -> page(r, RankApi.rank(server, RankApi.periodStart(r.get("type")), "from", "coin",
                g -> r.get("id").equals(str(g, "to")))));
    }

    /** 某用户的 id 列表（关注表或黑名单表）；没有时建一个空的放进去。 */
    private static JsonArray ids(JsonObject table, String userId) {
        if (!table.has(userId)) {
            table.add(userId, new JsonArray());
        }
        return table.getAsJsonArray(userId);
    }

    /** 给当前用户看的某用户：公开字段加 is_follow。 */
    private JsonObject view(JsonObject viewer, JsonObject u) {
        JsonObject out = publicUser(u);
        boolean follow = viewer != null && server.follows(str(viewer, "id"), str(u, "id"));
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
    private Object follow(Req r, JsonObject me, boolean on) {
        JsonObject target = server.userBy("id", r.tail);
        if (target == null) {
            return error("404", "用户不存在");
        }
        if (r.tail.equals(str(me, "id"))) {
            return error("500", "不能关注自己");
        }
        JsonArray list = server.followsOf(str(me, "id"));
        JsonPrimitive id = new JsonPrimitive(r.tail);
        if (on && !r.get("source").isEmpty()) {
            sources.put(str(me, "id") + ">" + r.tail, r.get("source"));
        }
        if (on != list.contains(id)) {
            if (on) {
                list.add(id);
            } else {
                list.remove(id);
                sources.remove(str(me, "id") + ">" + r.tail);
            }
            add(target, "fans_num", on ? 1 : -1);
            add(me, "follow_num", on ? 1 : -1);
        }
        return ok(on ? "关注成功" : "已取消关注");
    }

    /** 关注表里关注了 userId 的用户 id。 */
    private List<String> fanIds(String userId) {
        List<String> out = new ArrayList<>();
        server.seed.getAsJsonObject("follows").keySet().forEach(k -> {
            if (server.follows(k, userId)) {
                out.add(k);
            }
        });
        return out;
    }

    /** One FanFavItem: id is the other user, key user (a fan) or target (the followed); source is where from came to follow to. */
    private JsonObject item(JsonObject viewer, String otherId, String key, String from, String to) {
        JsonObject item = new JsonObject();
        item.addProperty("id", otherId);
        item.addProperty("source", sources.getOrDefault(from + ">" + to, ""));
        item.add(key, view(viewer, server.userBy("id", otherId)));
        return item;
    }

    /** v2/fans?target_id&page&num：关注了 target_id 的用户。 */
    private Object fans(Req r) {
        JsonObject viewer = server.userOf(r);
        List<JsonObject> items = new ArrayList<>();
        for (String id : fanIds(r.get("target_id"))) {
            items.add(item(viewer, id, "user", id, r.get("target_id")));
        }
        return page(r, items);
    }

    /** v2/follows?user_id 为其关注的人；v2/friends?user_id 为互相关注的人，按昵称拼音排序（App 把相邻同首字母的分为一组）。 */
    private Object relation(Req r, boolean mutual) {
        JsonObject viewer = server.userOf(r);
        String userId = r.get("user_id");
        List<String> fans = fanIds(userId);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : server.followsOf(userId)) {
            if (server.userBy("id", e.getAsString()) != null && (!mutual || fans.contains(e.getAsString()))) {
                items.add(item(viewer, e.getAsString(), "target", userId, e.getAsString()));
            }
        }
        if (mutual) {
            items.sort(Comparator.comparing(i -> PinyinUtil.toPinyin(str(i.getAsJsonObject("target"), "nickname")).toLowerCase()));
        }
        return page(r, items);
    }

    /** v2/report/person/{id}?：记下一条举报（举报人、被举报人）。 */
    private Object report(Req r, JsonObject me) {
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
    private Object black(Req r, JsonObject me, boolean on) {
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
    private Object blackList(Req r, JsonObject me) {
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

    /** v2/person/sendgift?giftid&giftnum&touserid: charged as in a room (RoomApi.charge); answers the balance left. */
    private Object sendGift(Req r, JsonObject me) {
        JsonObject target = server.userBy("id", r.get("touserid"));
        JsonObject gift = RoomApi.gift(server, r.get("giftid"));
        int num = toInt(r.get("giftnum"));
        if (target == null || gift == null || num <= 0) {
            return error("500", "参数错误");
        }
        if (r.get("touserid").equals(str(me, "id"))) {
            return error("500", "不能给自己送礼物");
        }
        String refused = RoomApi.charge(server, me, target, gift, num);
        if (refused != null) {
            return error("500", refused);
        }
        JsonObject out = ok("赠送成功");
        out.addProperty("balance", str(me, "balance"));
        return out;
    }

    /** v2/mygift/list?userid：该用户收到的礼物，按礼物合计数量 {giftname, giftimage, giftnum}。 */
    private Object receivedGifts(Req r) {
        Map<String, JsonObject> byGift = new LinkedHashMap<>();
        for (JsonObject log : server.giftLog) {
            JsonObject gift = r.get("userid").equals(str(log, "to")) ? RoomApi.gift(server, str(log, "giftid")) : null;
            if (gift != null) {
                JsonObject item = byGift.computeIfAbsent(str(gift, "id"), k -> new JsonObject());
                item.addProperty("id", str(gift, "id"));
                item.addProperty("giftname", str(gift, "name"));
                item.addProperty("giftimage", str(gift, "icon"));
                item.addProperty("giftnum", String.valueOf(toInt(str(item, "giftnum")) + toInt(str(log, "num"))));
            }
        }
        JsonArray data = new JsonArray();
        byGift.values().forEach(data::add);
        return ApiServer.with(ok(""), "data", data);
    }

    /** 年龄档 1..5：18-20、20-24、24-28、28-35、35 以上（与筛选框的文字一致，两端都含）。 */
    private static final int[][] AGES = {{18, 20}, {20, 24}, {24, 28}, {28, 35}, {35, 200}};

    /** Time filter 1..5: online now (active in the last 5 minutes), 15 minutes, an hour, a day, 3 days. */
    private static final long[] WINDOWS = {0, 5 * 60_000L, 15 * 60_000L, 3600_000L, 86400_000L, 3 * 86400_000L};

    /** Live now, or active (signed in, or called with his token) within the time filter's window. */
    private boolean activeWithin(String userId, int time) {
        long last = server.lastActive.getOrDefault(userId, 0L);
        return living(userId) || time > 0 && time < WINDOWS.length && System.currentTimeMillis() - last <= WINDOWS[time];
    }

    private boolean living(String userId) {
        for (JsonElement e : server.seed.getAsJsonArray("lives")) {
            if (userId.equals(str(e.getAsJsonObject(), "anchor_id")) && str(e.getAsJsonObject(), "endtime").isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** 用户在地区 id 为 cityId 的城市：家乡城市同名，或其直播间在该城市（区号相同）。 */
    private boolean inCity(JsonObject u, String cityId) {
        for (JsonElement p : server.seed.getAsJsonArray("provinces")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
                JsonObject city = c.getAsJsonObject();
                if (cityId.equals(str(city, "id"))) {
                    if (str(city, "region_name").equals(str(u, "hometown_city"))) {
                        return true;
                    }
                    for (JsonElement e : server.seed.getAsJsonArray("lives")) {
                        JsonObject live = e.getAsJsonObject();
                        if (str(u, "id").equals(str(live, "anchor_id")) && str(city, "code").equals(str(live, "city"))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * v2/filter?gender&time&city&age&star&page&num：按条件筛选（不含自己）。gender -1 不限、1 男、0 女；
     * time 1..5 为在线到 3 天内活跃（按最近活跃时间）；city 为地区 id；age 为年龄档；star 为星座 1..12。
     */
    private Object filter(Req r) {
        JsonObject viewer = server.userOf(r);
        String gender = r.get("gender");
        String age = r.get("age");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : server.seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            int a = toInt(str(u, "age"));
            boolean keep = viewer == null || !str(viewer, "id").equals(str(u, "id"));
            keep &= gender.isEmpty() || "-1".equals(gender) || ("1".equals(gender) == "1".equals(str(u, "gender")) && !str(u, "gender").isEmpty());
            keep &= r.get("time").isEmpty() || activeWithin(str(u, "id"), toInt(r.get("time")));
            keep &= r.get("city").isEmpty() || inCity(u, r.get("city"));
            keep &= age.isEmpty() || toInt(age) < 1 || toInt(age) > AGES.length || (a >= AGES[toInt(age) - 1][0] && a <= AGES[toInt(age) - 1][1]);
            keep &= r.get("star").isEmpty() || r.get("star").equals(str(u, "constellation"));
            if (keep) {
                items.add(view(viewer, u));
            }
        }
        return page(r, items);
    }

    /** 通讯录里的一个注册用户（ContactsItem）：头像留空由 App 按 id 取；is_fav 按当前用户。 */
    private JsonObject contact(JsonObject viewer, JsonObject u, String favFrom) {
        JsonObject item = new JsonObject();
        item.addProperty("userid", str(u, "id"));
        item.addProperty("nickname", str(u, "nickname"));
        item.addProperty("usernumber", str(u, "haoma"));
        item.addProperty("avatar", "");
        item.addProperty("mobile", str(u, "phone"));
        item.addProperty("fav_from", favFrom);
        item.addProperty("is_fav", server.follows(str(viewer, "id"), str(u, "id")) ? "1" : "0");
        return item;
    }

    /** mobiles（逗号分隔）里的号码对应的注册用户，不含自己。 */
    private List<JsonObject> byMobiles(JsonObject me, String mobiles) {
        List<JsonObject> out = new ArrayList<>();
        List<String> numbers = List.of(mobiles.split(","));
        for (JsonElement e : server.seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (numbers.contains(str(u, "phone")) && !str(u, "id").equals(str(me, "id"))) {
                out.add(u);
            }
        }
        return out;
    }

    /** v2/address_list_friends?mobiles=a,b：通讯录号码中已注册的用户。 */
    private Object addressListFriends(Req r, JsonObject me) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject u : byMobiles(me, r.get("mobiles"))) {
            items.add(contact(me, u, "手机联系人"));
        }
        return page(r, items);
    }

    /** v2/next/fav?mobiles=a,b：推荐关注：通讯录好友关注的人中，自己还没关注的（不含自己），fav_from 为是谁关注的。 */
    private Object nextFav(Req r, JsonObject me) {
        Map<String, JsonObject> items = new LinkedHashMap<>();
        JsonArray mine = server.followsOf(str(me, "id"));
        for (JsonObject friend : byMobiles(me, r.get("mobiles"))) {
            for (JsonElement e : server.followsOf(str(friend, "id"))) {
                JsonObject u = server.userBy("id", e.getAsString());
                if (u != null && !mine.contains(e) && !e.getAsString().equals(str(me, "id"))) {
                    items.putIfAbsent(e.getAsString(), contact(me, u, str(friend, "nickname") + "关注了TA"));
                }
            }
        }
        return page(r, new ArrayList<>(items.values()));
    }
}
