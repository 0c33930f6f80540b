package server;

import static server.ApiServer.error;
import static server.ApiServer.ok;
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
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shop endpoints of the server replacement: mounts, pretty numbers, VIP, nobility, guards, my items and balance.
 * Goods come from seed-shop.json; a purchase takes the signed-in user's balance (refused when short) and
 * goes to bb_id (the other's number, empty for oneself); owned mounts, numbers and guards are kept in memory.
 */
class ShopApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final ApiServer server;
    private final JsonObject shop;
    private final Map<String, JsonArray> horses = new HashMap<>(); // user id -> owned mounts (MyHorseItem)
    private final Map<String, JsonArray> numbers = new HashMap<>(); // user id -> owned numbers (MyLiangHaoItem)
    private final Map<String, JsonArray> guards = new HashMap<>(); // anchor id -> his guards {userid, guard, expiration}

    private ShopApi(ApiServer server, JsonObject shop) {
        this.server = server;
        this.shop = shop;
    }

    static void register(ApiServer server, File dir) {
        ShopApi api;
        try {
            String text = new String(Files.readAllBytes(new File(dir, "seed-shop.json").toPath()), StandardCharsets.UTF_8);
            api = new ShopApi(server, JsonParser.parseString(text).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.routes.put("v2/horse/list", r -> with(ok(""), "data", api.shop.get("horses")));
        server.routes.put("v2/horse/buy/", r -> server.signedIn(r, u -> api.buyHorse(r, u)));
        server.routes.put("v2/users/horse", r -> server.signedIn(r, u -> api.myHorses(r, u)));
        server.routes.put("v2/users/horse/active/", r -> server.signedIn(r, u -> api.activeHorse(r, u)));
        server.routes.put("v2/haoma/list", api::haomaList);
        // UserApi registers "v2/search" (users); a request without action finds "v2/search?action=" first: type=haoma here, the rest goes on
        server.routes.put("v2/search?action=", api::search);
        server.routes.put("v2/haoma/buy/", r -> server.signedIn(r, u -> api.buyHaoma(r, u)));
        server.routes.put("v2/users/haoma", r -> server.signedIn(r, u -> api.myNumbers(r, u)));
        server.routes.put("v2/haoma/renew/", r -> server.signedIn(r, u -> api.renewHaoma(r, u)));
        server.routes.put("v2/users/haoma/active/", r -> server.signedIn(r, u -> api.activeHaoma(r, u)));
        server.routes.put("v2/vip/list", r -> with(with(ok(""), "data", api.shop.get("vips")), "type", api.shop.get("vip_types")));
        server.routes.put("v2/vip/buy/", r -> server.signedIn(r, u -> api.buyVip(r, u)));
        server.routes.put("v2/guizhulist", api::guizuList);
        server.routes.put("ajax/buy_guizhu.php", r -> server.signedIn(r, u -> api.buyGuizu(r, u)));
        server.routes.put("v2/vip/guard", api::guardList);
        server.routes.put("ajax/buy_guard.php", r -> server.signedIn(r, u -> api.buyGuard(r, u)));
        server.routes.put("iumobile/apis/index.php?action=getuserlist", api::roomUsers);
    }

    // ---------------------------------------------------------------- paying

    /** The payer pays price (coins); 201 when the balance is short, else null. */
    private JsonObject pay(JsonObject payer, String price) {
        int balance = toInt(str(payer, "balance"));
        int cost = toInt(price);
        if (balance < cost) {
            return error("201", "余额不足，请先充值");
        }
        payer.addProperty("balance", String.valueOf(balance - cost));
        return null;
    }

    /** The receiver named by bb_id (his number); empty for the payer himself. */
    private JsonObject receiver(ApiServer.Req r, JsonObject payer) {
        return r.get("bb_id").isEmpty() ? payer : server.userBy("haoma", r.get("bb_id"));
    }

    /** from (empty for now) plus aging aging_units (天/月/年; at least 1). */
    private static String extend(String from, String aging, String unit) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime start = from.isEmpty() ? now : LocalDateTime.parse(from, TIME);
        start = start.isBefore(now) ? now : start;
        int n = Math.max(1, toInt(aging));
        return ("年".equals(unit) ? start.plusYears(n) : "月".equals(unit) ? start.plusMonths(n) : start.plusDays(n)).format(TIME);
    }

    private static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement e : items) {
            if (value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- mounts

    private JsonObject horse(String id) {
        for (JsonElement g : shop.getAsJsonArray("horses")) {
            JsonObject h = find(g.getAsJsonObject().getAsJsonArray("horses"), "id", id);
            if (h != null) {
                return h;
            }
        }
        return null;
    }

    /** v2/horse/buy/{id}?bb_id=: the payer pays, the receiver gets the mount (or its time extended); the first is active. */
    private Object buyHorse(ApiServer.Req r, JsonObject payer) {
        JsonObject horse = horse(r.tail);
        if (horse == null) {
            return error("201", "座驾不存在");
        }
        JsonObject to = receiver(r, payer);
        if (to == null) {
            return error("201", "用户不存在");
        }
        JsonObject refused = pay(payer, str(horse, "price"));
        if (refused != null) {
            return refused;
        }
        JsonArray owned = horses.computeIfAbsent(str(to, "id"), k -> new JsonArray());
        JsonObject mine = find(owned, "id", r.tail);
        if (mine == null) {
            mine = new JsonObject();
            mine.addProperty("id", r.tail);
            mine.addProperty("active", owned.size() == 0 ? 1 : 0);
            mine.add("horse", horse.deepCopy());
            owned.add(mine);
        }
        mine.addProperty("expiration", extend(str(mine, "expiration"), str(horse, "aging"), str(horse, "aging_unit")));
        return ok("购买成功");
    }

    /** v2/users/horse?: the user's mounts. */
    private Object myHorses(ApiServer.Req r, JsonObject u) {
        return with(ok(""), "data", horses.get(str(u, "id")));
    }

    /** v2/users/horse/active/{id}?: makes one's own mount active, the others not. */
    private Object activeHorse(ApiServer.Req r, JsonObject u) {
        JsonArray owned = horses.getOrDefault(str(u, "id"), new JsonArray());
        if (find(owned, "id", r.tail) == null) {
            return error("201", "您还没有这个座驾");
        }
        owned.forEach(e -> e.getAsJsonObject().addProperty("active", r.tail.equals(str(e.getAsJsonObject(), "id")) ? 1 : 0));
        return ok("启用成功");
    }

    // ---------------------------------------------------------------- pretty numbers

    /** Numbers nobody owns (in no one's numbers, no one's haoma). */
    private List<JsonObject> freeHaoma() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : shop.getAsJsonArray("haoma")) {
            String haoma = str(e.getAsJsonObject(), "haoma");
            boolean owned = numbers.values().stream().anyMatch(a -> find(a, "haoma", haoma) != null);
            if (!owned && server.userBy("haoma", haoma) == null) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Price bands 1..4: 1-999, 1000-9999, 10000-49999, 50000 up (LiangHaoPricePopup's four). */
    private static final int[] PRICE_FROM = {0, 1, 1000, 10000, 50000, Integer.MAX_VALUE};

    /** v2/haoma/list?page&num[&digit=digits][&price=band, 0 any][&sort=asc|desc]: numbers for sale. */
    private Object haomaList(ApiServer.Req r) {
        List<JsonObject> items = freeHaoma();
        if (!r.get("digit").isEmpty()) {
            items.removeIf(o -> str(o, "haoma").length() != toInt(r.get("digit")));
        }
        int band = toInt(r.get("price"));
        if (band > 0) {
            items.removeIf(o -> toInt(str(o, "price")) < PRICE_FROM[band] || toInt(str(o, "price")) >= PRICE_FROM[band + 1]);
        }
        Comparator<JsonObject> byPrice = Comparator.comparing(o -> toInt(str(o, "price")));
        if (!r.get("sort").isEmpty()) {
            items.sort("desc".equals(r.get("sort")) ? byPrice.reversed() : byPrice);
        }
        return withPayTypes(ApiServer.page(r, items));
    }

    /** Adds the pay types open on Android (for numbers priced in yuan). */
    private JsonObject withPayTypes(JsonObject out) {
        out.addProperty("androidalitype", str(shop, "androidalitype"));
        out.addProperty("androidwxtype", str(shop, "androidwxtype"));
        return out;
    }

    /** v2/search?condition&type=haoma: numbers for sale containing condition; other types go to "v2/search". */
    private Object search(ApiServer.Req r) throws Exception {
        if (!"haoma".equals(r.get("type"))) {
            ApiServer.Handler other = server.routes.get("v2/search");
            return other == null ? null : other.handle(r);
        }
        List<JsonObject> items = freeHaoma();
        items.removeIf(o -> !str(o, "haoma").contains(r.get("condition")));
        return withPayTypes(ApiServer.page(r, items));
    }

    /** v2/haoma/buy/{id}?bb_id=: a coin-priced number is paid and goes to the receiver (his number once active); yuan-priced ones need payment. */
    private Object buyHaoma(ApiServer.Req r, JsonObject payer) {
        JsonObject item = null;
        for (JsonObject o : freeHaoma()) {
            item = r.tail.equals(str(o, "id")) ? o : item;
        }
        if (item == null) {
            return error("201", "该靓号已售出");
        }
        if ("money".equals(str(item, "buy_type"))) {
            return error("201", "该靓号需要支付购买");
        }
        JsonObject to = receiver(r, payer);
        if (to == null) {
            return error("201", "用户不存在");
        }
        JsonObject refused = pay(payer, str(item, "price"));
        if (refused != null) {
            return refused;
        }
        JsonObject mine = new JsonObject();
        mine.addProperty("id", str(item, "id"));
        mine.addProperty("haoma", str(item, "haoma"));
        mine.addProperty("active", 0);
        mine.addProperty("expiration", extend("", str(item, "aging"), str(item, "aging_unit")));
        mine.add("haoma_info", item.deepCopy());
        numbers.computeIfAbsent(str(to, "id"), k -> new JsonArray()).add(mine);
        return ok("购买成功");
    }

    /** v2/users/haoma?: the user's numbers. */
    private Object myNumbers(ApiServer.Req r, JsonObject u) {
        return with(ok(""), "data", numbers.get(str(u, "id")));
    }

    /** v2/haoma/renew/{id}?: one's own number extended one term at its price. */
    private Object renewHaoma(ApiServer.Req r, JsonObject u) {
        JsonObject mine = find(numbers.getOrDefault(str(u, "id"), new JsonArray()), "id", r.tail);
        if (mine == null) {
            return error("201", "您还没有这个靓号");
        }
        JsonObject refused = pay(u, str(mine.getAsJsonObject("haoma_info"), "price"));
        if (refused != null) {
            return refused;
        }
        JsonObject info = mine.getAsJsonObject("haoma_info");
        mine.addProperty("expiration", extend(str(mine, "expiration"), str(info, "aging"), str(info, "aging_unit")));
        return ok("续费成功");
    }

    /** v2/users/haoma/active/{id}?: makes one's own number active; it becomes the user's haoma. */
    private Object activeHaoma(ApiServer.Req r, JsonObject u) {
        JsonArray owned = numbers.getOrDefault(str(u, "id"), new JsonArray());
        JsonObject mine = find(owned, "id", r.tail);
        if (mine == null) {
            return error("201", "您还没有这个靓号");
        }
        owned.forEach(e -> e.getAsJsonObject().addProperty("active", e == mine ? 1 : 0));
        u.addProperty("haoma", str(mine, "haoma"));
        return ok("启用成功");
    }

    // ---------------------------------------------------------------- VIP

    /** v2/vip/buy/{id}?bb_id=: pays; the receiver's viplevel takes the plan's type, vip_util is extended. */
    private Object buyVip(ApiServer.Req r, JsonObject payer) {
        JsonObject vip = find(shop.getAsJsonArray("vips"), "id", r.tail);
        if (vip == null) {
            return error("201", "VIP 套餐不存在");
        }
        JsonObject to = receiver(r, payer);
        if (to == null) {
            return error("201", "用户不存在");
        }
        JsonObject refused = pay(payer, str(vip, "price"));
        if (refused != null) {
            return refused;
        }
        long now = System.currentTimeMillis() / 1000;
        long from = Math.max(now, toInt(str(to, "vip_util")));
        String unit = str(vip, "aging_unit");
        long days = Math.max(1, toInt(str(vip, "aging"))) * ("年".equals(unit) ? 365L : "月".equals(unit) ? 30L : 1L);
        to.addProperty("viplevel", Math.max(toInt(str(to, "viplevel")), toInt(str(vip, "typeid"))) + "");
        to.addProperty("vip_util", String.valueOf(from + days * 86400));
        return ok("购买成功");
    }

    // ---------------------------------------------------------------- nobility

    /** v2/guizhulist?: noble levels; isusing marks the user's current one. */
    private Object guizuList(ApiServer.Req r) {
        JsonObject u = server.userOf(r);
        JsonArray data = shop.getAsJsonArray("guizu").deepCopy();
        data.forEach(e -> e.getAsJsonObject().addProperty("isusing", u != null && str(u, "guizhu").equals(str(e.getAsJsonObject(), "level")) ? "1" : "0"));
        return withPayTypes(with(with(ok(""), "data", data), "tequan", shop.get("tequan")));
    }

    /** ajax/buy_guizhu.php?id&roomnumber: a coin nobility is paid (renewal price at the same level, else the first month's); level and term go to the user. */
    private Object buyGuizu(ApiServer.Req r, JsonObject u) {
        JsonObject item = find(shop.getAsJsonArray("guizu"), "id", r.get("id"));
        if (item == null) {
            return error("201", "贵族不存在");
        }
        if (!"jinbi".equals(str(item, "buy_type"))) {
            return error("201", "该贵族需要支付购买");
        }
        boolean renew = str(u, "guizhu").equals(str(item, "level"));
        JsonObject refused = pay(u, str(item, renew ? "xufei" : "shouyue"));
        if (refused != null) {
            return refused;
        }
        u.addProperty("guizhu", str(item, "level"));
        u.addProperty("guizhu_vailddate", extend(renew ? str(u, "guizhu_vailddate") : "", "1", "月"));
        return ok(renew ? "续费成功" : "开通成功");
    }

    // ---------------------------------------------------------------- guards

    /** v2/vip/guard?roomnumber: the two guards (jianxi, tianshi) and their tiers; data is the default (jianxi) tiers. */
    private Object guardList(ApiServer.Req r) {
        JsonObject guard = shop.getAsJsonObject("guard");
        JsonObject out = with(ok(""), "data", guard.getAsJsonObject("jianxi").get("data"));
        out.add("jianxi", guard.get("jianxi").deepCopy());
        out.add("tianshi", guard.get("tianshi").deepCopy());
        return out;
    }

    /** ajax/buy_guard.php?guard_userid&type=tier id[&guard=jianxi|tianshi]: pays and guards the anchor (or extends it). */
    private Object buyGuard(ApiServer.Req r, JsonObject u) {
        JsonObject item = null;
        String kind = "";
        for (String k : new String[]{"jianxi", "tianshi"}) {
            JsonObject found = find(shop.getAsJsonObject("guard").getAsJsonObject(k).getAsJsonArray("data"), "id", r.get("type"));
            if (found != null && (r.get("guard").isEmpty() || r.get("guard").equals(k))) {
                item = found;
                kind = k;
            }
        }
        JsonObject anchor = server.userBy("id", r.get("guard_userid"));
        if (item == null || anchor == null) {
            return error("201", item == null ? "守护不存在" : "主播不存在");
        }
        JsonObject refused = pay(u, str(item, "price"));
        if (refused != null) {
            return refused;
        }
        JsonArray list = guards.computeIfAbsent(str(anchor, "id"), k -> new JsonArray());
        JsonObject mine = find(list, "userid", str(u, "id"));
        if (mine == null) {
            mine = new JsonObject();
            mine.addProperty("userid", str(u, "id"));
            list.add(mine);
        }
        mine.addProperty("guard", kind);
        mine.addProperty("expiration", extend(str(mine, "expiration"), str(item, "validity"), "天"));
        return ok("开通守护成功");
    }

    /**
     * index.php?action=getuserlist&roomnumber[&guard=1|&guibin=1]: guard=1 the room anchor's guards (level 1 jianxi, 2 tianshi),
     * else the people in the room now (as the relay has them), guibin=1 only those whose nobility runs.
     */
    private Object roomUsers(ApiServer.Req r) {
        JsonArray data = new JsonArray();
        JsonObject anchor = server.userBy("haoma", r.get("roomnumber"));
        if ("1".equals(r.get("guard"))) {
            for (JsonElement e : anchor == null ? new JsonArray() : guards.getOrDefault(str(anchor, "id"), new JsonArray())) {
                JsonObject g = e.getAsJsonObject();
                LocalDateTime until = LocalDateTime.parse(str(g, "expiration"), TIME);
                if (until.isAfter(LocalDateTime.now())) {
                    JsonObject row = roomUser(server.userBy("id", str(g, "userid")), "1");
                    row.addProperty("level", "tianshi".equals(str(g, "guard")) ? "2" : "1");
                    row.addProperty("vailddate", String.valueOf(until.atZone(ZoneId.systemDefault()).toEpochSecond()));
                    data.add(row);
                }
            }
        } else {
            for (JsonObject u : server.relay.people(r.get("roomnumber"))) {
                if (!"1".equals(r.get("guibin")) || noble(u)) {
                    data.add(roomUser(u, "0"));
                }
            }
        }
        return with(ok(""), "data", data);
    }

    /** Nobility runs: guizhu above 0 and guizhu_vailddate not passed (none never ends). */
    static boolean noble(JsonObject u) {
        String until = str(u, "guizhu_vailddate");
        return toInt(str(u, "guizhu")) > 0 && (until.isEmpty() || LocalDateTime.parse(until, TIME).isAfter(LocalDateTime.now()));
    }

    private static JsonObject roomUser(JsonObject u, String usertype) {
        JsonObject row = new JsonObject();
        row.addProperty("userid", str(u, "id"));
        row.addProperty("usernumber", str(u, "haoma"));
        row.addProperty("nickname", str(u, "nickname"));
        row.addProperty("viplevel", str(u, "viplevel"));
        row.addProperty("richlevel", str(u, "rank_id"));
        row.addProperty("totalcost", str(u, "total_send_gift"));
        row.addProperty("guizhu", str(u, "guizhu"));
        row.addProperty("update_avatar_time", str(u, "update_avatar_time"));
        row.addProperty("usertype", usertype);
        return row;
    }
}
