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
import static server.ApiServer.str;
import static server.ApiServer.toInt;

/**
 * User endpoints of the server replacement: user pages, follows, fans, friends, blacklist, reports, search,
 * contacts, gifts sent from a user page and contributors. Follows are one table, seed.json's follows (read through
 * ApiServer.followsOf; a user's fans_num and follow_num are counted from it by ApiServer.publicUser); the blacklist and
 * reports come from seed-user.json into server.seed. Gifts are charged by RoomApi.charge; received gifts and
 * contributors are computed from server.giftLog.
 */
class UserApi {

    private final ApiServer server;
    private final Map<String, String> sources = new HashMap<>(); // "follower>followed" -> the source the app sent

    private UserApi(ApiServer server) {
        this.server = server;
    }

    /** seed-user.json's blacklist and reports join server.seed, where the tests read them. */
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

    /** The user's id list in the table (the blacklist); an empty one is added when missing. */
    private static JsonArray ids(JsonObject table, String userId) {
        if (!table.has(userId)) {
            table.add(userId, new JsonArray());
        }
        return table.getAsJsonArray(userId);
    }

    /** A user as the viewer sees him: the public fields and is_follow. */
    private JsonObject view(JsonObject viewer, JsonObject u) {
        JsonObject out = server.publicUser(u);
        boolean follow = viewer != null && server.follows(str(viewer, "id"), str(u, "id"));
        out.addProperty("is_follow", follow ? "1" : "0");
        return out;
    }

    /** v2/users/detail/{id}?[type=roomnumber]: the user by id (or number), his fields at the top level. */
    private Object detail(Req r) {
        JsonObject u = server.userBy("roomnumber".equals(r.get("type")) ? "haoma" : "id", r.tail);
        if (u == null) {
            return error("404", "用户不存在");
        }
        return ApiServer.merge(ok(""), view(server.userOf(r), u));
    }

    /** v2/onetoone/status?userid: the user's 1v1 switch, free or not (status 0) and price a minute. */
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

    /** v2/follow/{id}?[source] and v2/unfollow/{id}?: change the follow table and the source; following oneself or no user is refused. */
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
        }
        return ok(on ? "关注成功" : "已取消关注");
    }

    /** One FanFavItem: id is the other user, key user (a fan) or target (the followed); source is where from came to follow to. */
    private JsonObject item(JsonObject viewer, String otherId, String key, String from, String to) {
        JsonObject item = new JsonObject();
        item.addProperty("id", otherId);
        item.addProperty("source", sources.getOrDefault(from + ">" + to, ""));
        item.add(key, view(viewer, server.userBy("id", otherId)));
        return item;
    }

    /** v2/fans?target_id&page&num: the users who follow target_id. */
    private Object fans(Req r) {
        JsonObject viewer = server.userOf(r);
        List<JsonObject> items = new ArrayList<>();
        for (String id : server.fansOf(r.get("target_id"))) {
            items.add(item(viewer, id, "user", id, r.get("target_id")));
        }
        return page(r, items);
    }

    /** v2/follows?user_id the users he follows; v2/friends?user_id those following each other, by the nickname's pinyin (the app groups by first letter). */
    private Object relation(Req r, boolean mutual) {
        JsonObject viewer = server.userOf(r);
        String userId = r.get("user_id");
        List<String> fans = server.fansOf(userId);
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

    /** v2/report/person/{id}?: keeps a report (from, target). */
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

    /** v2/blacklist/add/{id}? and v2/blacklist/delete/{id}?: change the user's blacklist; oneself or no user is refused. */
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

    /** v2/blacklist/list?page&num: the users blacklisted, each {target: user}. */
    private Object blackList(Req r, JsonObject me) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : ids(server.seed.getAsJsonObject("blacklist"), str(me, "id"))) {
            JsonObject item = new JsonObject();
            item.add("target", view(me, server.userBy("id", e.getAsString())));
            items.add(item);
        }
        return page(r, items);
    }

    /** v2/search?key&page&num: users whose nickname contains key or whose number or id is key; none for an empty key. */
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

    /** v2/mygift/list?userid: the gifts the user received, summed per gift {giftname, giftimage, giftnum}. */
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

    /** Age bands 1..5: 18-20, 20-24, 24-28, 28-35, 35 up (as the filter dialog's texts, both ends included). */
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

    /** The user is in the city of region id cityId: his hometown has its name, or his room is there (same code). */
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
     * v2/filter?gender&time&city&age&star&page&num: the users matching (not oneself). gender -1 any, 1 male, 0 female;
     * time 1..5 online now to active in 3 days (by last activity); city a region id; age a band; star the sign 1..12.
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

    /** A registered user in the contacts (ContactsItem): the avatar empty (the app loads it by id); is_fav for the viewer. */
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

    /** The registered users of the numbers in mobiles (comma separated), not oneself. */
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

    /** v2/address_list_friends?mobiles=a,b: the registered users among the contacts. */
    private Object addressListFriends(Req r, JsonObject me) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject u : byMobiles(me, r.get("mobiles"))) {
            items.add(contact(me, u, "手机联系人"));
        }
        return page(r, items);
    }

    /** v2/next/fav?mobiles=a,b: suggestions: users the contacts follow that one doesn't yet (not oneself); fav_from says who follows them. */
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
