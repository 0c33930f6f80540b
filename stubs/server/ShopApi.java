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
 * 服务替身中商城：座驾、靓号、VIP、贵族、守护、我的道具与余额的接口。
 * 商品来自 seed-shop.json；购买从令牌用户的 balance 扣款（余额不足拒绝），
 * 商品记到 bb_id（对方靓号/用户号，空为自己）名下；拥有的座驾、靓号和守护关系保存在内存里。
 */
class ShopApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final ApiServer server;
    private final JsonObject shop;
    private final Map<String, JsonArray> horses = new HashMap<>(); // 用户 id -> 拥有的座驾（MyHorseItem）
    private final Map<String, JsonArray> numbers = new HashMap<>(); // 用户 id -> 拥有的靓号（MyLiangHaoItem）
    private final Map<String, JsonArray> guards = new HashMap<>(); // 主播 id -> 守护他的用户 {userid, guard, expiration}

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
        server.routes.put("v2/horse/buy/", api::buyHorse);
        server.routes.put("v2/users/horse", api::myHorses);
        server.routes.put("v2/users/horse/active/", api::activeHorse);
        server.routes.put("v2/haoma/list", api::haomaList);
        // 用户区登记了 "v2/search"（搜用户）；不带 action 的请求先找 "v2/search?action="，这里只接 type=haoma，其余转给它
        server.routes.put("v2/search?action=", api::search);
        server.routes.put("v2/haoma/buy/", api::buyHaoma);
        server.routes.put("v2/users/haoma", api::myNumbers);
        server.routes.put("v2/haoma/renew/", api::renewHaoma);
        server.routes.put("v2/users/haoma/active/", api::activeHaoma);
        server.routes.put("v2/vip/list", r -> with(with(ok(""), "data", api.shop.get("vips")), "type", api.shop.get("vip_types")));
        server.routes.put("v2/vip/buy/", api::buyVip);
        server.routes.put("v2/guizhulist", api::guizuList);
        server.routes.put("ajax/buy_guizhu.php", api::buyGuizu);
        server.routes.put("v2/vip/guard", api::guardList);
        server.routes.put("ajax/buy_guard.php", api::buyGuard);
        server.routes.put("iumobile/apis/index.php?action=getuserlist", api::roomUsers);
    }

    // ---------------------------------------------------------------- 付款

    /** 令牌用户付 price（金币）；未登录回 598，余额不足回 201；成功时返回 null。 */
    private JsonObject pay(JsonObject payer, String price) {
        if (payer == null) {
            return error("598", "登录已失效，请重新登录");
        }
        int balance = toInt(str(payer, "balance"));
        int cost = toInt(price);
        if (balance < cost) {
            return error("201", "余额不足，请先充值");
        }
        payer.addProperty("balance", String.valueOf(balance - cost));
        return null;
    }

    /** bb_id 指定的收货人（按靓号），空为付款人自己。 */
    private JsonObject receiver(ApiServer.Req r, JsonObject payer) {
        return r.get("bb_id").isEmpty() ? payer : server.userBy("haoma", r.get("bb_id"));
    }

    /** 从 from（空为现在）起延长 aging 个 aging_unit（天/月/年，缺省为 1）。 */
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

    // ---------------------------------------------------------------- 座驾

    private JsonObject horse(String id) {
        for (JsonElement g : shop.getAsJsonArray("horses")) {
            JsonObject h = find(g.getAsJsonObject().getAsJsonArray("horses"), "id", id);
            if (h != null) {
                return h;
            }
        }
        return null;
    }

    /** v2/horse/buy/{座驾id}?bb_id=：付款人扣款，座驾记到收货人名下（已有则续期）；第一辆自动启用。 */
    private Object buyHorse(ApiServer.Req r) {
        JsonObject horse = horse(r.tail);
        if (horse == null) {
            return error("201", "座驾不存在");
        }
        JsonObject payer = server.userOf(r);
        JsonObject to = payer == null ? null : receiver(r, payer);
        if (payer != null && to == null) {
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

    /** v2/users/horse?：令牌用户拥有的座驾。 */
    private Object myHorses(ApiServer.Req r) {
        JsonObject u = server.userOf(r);
        if (u == null) {
            return error("598", "登录已失效，请重新登录");
        }
        return with(ok(""), "data", horses.get(str(u, "id")));
    }

    /** v2/users/horse/active/{座驾id}?：启用自己拥有的一辆，其余停用。 */
    private Object activeHorse(ApiServer.Req r) {
        JsonObject u = server.userOf(r);
        if (u == null) {
            return error("598", "登录已失效，请重新登录");
        }
        JsonArray owned = horses.getOrDefault(str(u, "id"), new JsonArray());
        if (find(owned, "id", r.tail) == null) {
            return error("201", "您还没有这个座驾");
        }
        owned.forEach(e -> e.getAsJsonObject().addProperty("active", r.tail.equals(str(e.getAsJsonObject(), "id")) ? 1 : 0));
        return ok("启用成功");
    }

    // ---------------------------------------------------------------- 靓号

    /** 还没人拥有的靓号（不在谁的靓号里，也不是谁的 haoma）。 */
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

    /** 价格档 1..4：1-999、1000-9999、10000-49999、50000 以上（LiangHaoPricePopup 的四档）。 */
    private static final int[] PRICE_FROM = {0, 1, 1000, 10000, 50000, Integer.MAX_VALUE};

    /** v2/haoma/list?page&num[&digit=位数][&price=价格档，0 为不限][&sort=asc|desc]：待售靓号。 */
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

    /** 列表回答附上安卓可用的支付方式（人民币价的靓号走支付时用）。 */
    private JsonObject withPayTypes(JsonObject out) {
        out.addProperty("androidalitype", str(shop, "androidalitype"));
        out.addProperty("androidwxtype", str(shop, "androidwxtype"));
        return out;
    }

    /** v2/search?condition&type=haoma：号码中含 condition 的待售靓号；别的 type 交给 "v2/search" 的接口。 */
    private Object search(ApiServer.Req r) throws Exception {
        if (!"haoma".equals(r.get("type"))) {
            ApiServer.Handler other = server.routes.get("v2/search");
            return other == null ? null : other.handle(r);
        }
        List<JsonObject> items = freeHaoma();
        items.removeIf(o -> !str(o, "haoma").contains(r.get("condition")));
        return withPayTypes(ApiServer.page(r, items));
    }

    /** v2/haoma/buy/{靓号id}?bb_id=：金币价的靓号扣款后记到收货人的靓号里（启用后才是他的号码）；人民币价的要走支付。 */
    private Object buyHaoma(ApiServer.Req r) {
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
        JsonObject payer = server.userOf(r);
        JsonObject to = payer == null ? null : receiver(r, payer);
        if (payer != null && to == null) {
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

    /** v2/users/haoma?：令牌用户拥有的靓号。 */
    private Object myNumbers(ApiServer.Req r) {
        JsonObject u = server.userOf(r);
        return u == null ? error("598", "登录已失效，请重新登录") : with(ok(""), "data", numbers.get(str(u, "id")));
    }

    /** v2/haoma/renew/{靓号id}?：自己的靓号按原价续一期。 */
    private Object renewHaoma(ApiServer.Req r) {
        JsonObject u = server.userOf(r);
        JsonObject mine = u == null ? null : find(numbers.getOrDefault(str(u, "id"), new JsonArray()), "id", r.tail);
        if (u != null && mine == null) {
            return error("201", "您还没有这个靓号");
        }
        JsonObject refused = pay(u, mine == null ? "0" : str(mine.getAsJsonObject("haoma_info"), "price"));
        if (refused != null) {
            return refused;
        }
        JsonObject info = mine.getAsJsonObject("haoma_info");
        mine.addProperty("expiration", extend(str(mine, "expiration"), str(info, "aging"), str(info, "aging_unit")));
        return ok("续费成功");
    }

    /** v2/users/haoma/active/{靓号id}?：启用自己的一个靓号，它成为用户的号码（haoma）。 */
    private Object activeHaoma(ApiServer.Req r) {
        JsonObject u = server.userOf(r);
        if (u == null) {
            return error("598", "登录已失效，请重新登录");
        }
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

    /** v2/vip/buy/{套餐id}?bb_id=：扣款，收货人的 viplevel 取套餐种类，vip_util 顺延。 */
    private Object buyVip(ApiServer.Req r) {
        JsonObject vip = find(shop.getAsJsonArray("vips"), "id", r.tail);
        if (vip == null) {
            return error("201", "VIP 套餐不存在");
        }
        JsonObject payer = server.userOf(r);
        JsonObject to = payer == null ? null : receiver(r, payer);
        if (payer != null && to == null) {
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

    // ---------------------------------------------------------------- 贵族

    /** v2/guizhulist?：贵族等级，isusing 标出令牌用户当前的等级。 */
    private Object guizuList(ApiServer.Req r) {
        JsonObject u = server.userOf(r);
        JsonArray data = shop.getAsJsonArray("guizu").deepCopy();
        data.forEach(e -> e.getAsJsonObject().addProperty("isusing", u != null && str(u, "guizhu").equals(str(e.getAsJsonObject(), "level")) ? "1" : "0"));
        return withPayTypes(with(with(ok(""), "data", data), "tequan", shop.get("tequan")));
    }

    /** ajax/buy_guizhu.php?id&roomnumber：金币贵族扣款（已是该等级付续费价，否则付首月价），贵族等级与期限记到令牌用户。 */
    private Object buyGuizu(ApiServer.Req r) {
        JsonObject item = find(shop.getAsJsonArray("guizu"), "id", r.get("id"));
        if (item == null) {
            return error("201", "贵族不存在");
        }
        if (!"jinbi".equals(str(item, "buy_type"))) {
            return error("201", "该贵族需要支付购买");
        }
        JsonObject u = server.userOf(r);
        boolean renew = u != null && str(u, "guizhu").equals(str(item, "level"));
        JsonObject refused = pay(u, str(item, renew ? "xufei" : "shouyue"));
        if (refused != null) {
            return refused;
        }
        u.addProperty("guizhu", str(item, "level"));
        u.addProperty("guizhu_vailddate", extend(renew ? str(u, "guizhu_vailddate") : "", "1", "月"));
        return ok(renew ? "续费成功" : "开通成功");
    }

    // ---------------------------------------------------------------- 守护

    /** v2/vip/guard?roomnumber：见习、天使两种守护及价格档位；data 为默认（见习）的档位。 */
    private Object guardList(ApiServer.Req r) {
        JsonObject guard = shop.getAsJsonObject("guard");
        JsonObject out = with(ok(""), "data", guard.getAsJsonObject("jianxi").get("data"));
        out.add("jianxi", guard.get("jianxi").deepCopy());
        out.add("tianshi", guard.get("tianshi").deepCopy());
        return out;
    }

    /** ajax/buy_guard.php?guard_userid&type=档位id[&guard=jianxi|tianshi]：付款后成为该主播的守护（已是则顺延）。 */
    private Object buyGuard(ApiServer.Req r) {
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
        JsonObject u = server.userOf(r);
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
     * index.php?action=getuserlist&roomnumber[&guard=1|&guibin=1]：guard=1 时是该房间主播的守护（level 1 见习、2 天使），
     * 否则是此刻在房间里的人（房间中转登记的进房用户），guibin=1 时只取其中贵族未过期的人。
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

    /** 贵族未过期：guizhu 大于 0，期限 guizhu_vailddate 未到（没有期限的不过期）。 */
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
