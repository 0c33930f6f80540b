package server;

import static server.ApiServer.error;
import static server.ApiServer.ok;
import static server.ApiServer.page;
import static server.ApiServer.publicUser;
import static server.ApiServer.str;
import static server.ApiServer.toInt;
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
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * 服务替身中钱包、收益、兑换、提现、推广、任务、等级与直播时长的接口。
 * 充值档位、历史充值、游戏与推广收益、任务和直播时段来自 seed-wallet.json；
 * 送礼记录读 server.giftLog；兑换（收益 ticket 按用户 JF_XNB 换成 balance）和提现从 ticket 扣除并记在内存里。
 * 充值只经支付选择页，支付替身答未支付，所以这里没有生成订单或加余额的接口。
 */
class WalletApi {

    private final ApiServer server;
    private final JsonObject seed;
    private final Map<String, List<JsonObject>> exchanges = new HashMap<>(); // 用户 id -> 兑换记录，新的在前
    private final Map<String, List<JsonObject>> withdrawals = new HashMap<>(); // 用户 id -> 提现记录，新的在前

    private WalletApi(ApiServer server, JsonObject seed) {
        this.server = server;
        this.seed = seed;
    }

    static void register(ApiServer server, File dir) {
        WalletApi api;
        try {
            String text = new String(Files.readAllBytes(new File(dir, "seed-wallet.json").toPath()), StandardCharsets.UTF_8);
            api = new WalletApi(server, JsonParser.parseString(text).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.routes.put("v2/chargelist", api::chargeList);
        server.routes.put("v2/usercharge", r -> api.signedIn(r, u -> page(r, api.seedList("charge_log", u))));
        server.routes.put("v2/user/gift/send/list", r -> api.signedIn(r, u -> api.gifts(r, u, "from", "to", "receiver")));
        server.routes.put("v2/user/gift/receive/list", r -> api.signedIn(r, u -> api.gifts(r, u, "to", "from", "consumer")));
        server.routes.put("v2/withdraw-time", r -> api.signedIn(r, api::withdrawInfo));
        server.routes.put("v2/withdraw", r -> api.signedIn(r, u -> api.withdraw(r, u)));
        server.routes.put("v2/withdraw/list", r -> api.signedIn(r, u -> page(r, api.withdrawals.getOrDefault(str(u, "id"), new ArrayList<>()))));
        server.routes.put("v2/exchange", r -> api.signedIn(r, u -> api.exchange(r, u)));
        server.routes.put("v2/exchange/list", r -> api.signedIn(r, u -> page(r, api.exchanges.getOrDefault(str(u, "id"), new ArrayList<>()))));
        server.routes.put("v2/game/shouyi", r -> api.signedIn(r, api::gameIncome));
        server.routes.put("v2/game/shouyi_jilu", r -> api.signedIn(r, u -> page(r, api.between(r, api.seedList("game_log", u)))));
        server.routes.put("v2/xingtan/yongjin", r -> api.signedIn(r, u -> page(r, api.between(r, api.seedList("xingtan_log", u)))));
        server.routes.put("v2/xingtan/tuiguang", r -> api.signedIn(r, u -> page(r, api.between(r, api.seedList("promote_log", u)))));
        server.routes.put("v2/my/shows", r -> api.signedIn(r, u -> page(r, api.seedList("shows", u))));
        server.routes.put("v2/xingtan/detail", r -> {
            JsonObject out = ok("");
            out.addProperty("info", str(api.seed, "xingtan_detail"));
            return out;
        });
        server.routes.put("v2/task/list", r -> api.signedIn(r, api::taskList));
        server.routes.put("v2/task/ling", r -> api.signedIn(r, u -> api.claimTask(r, u)));
        server.routes.put("v2/total_time_today", r -> api.signedIn(r, u -> api.liveTime(u, LocalDate.now(), LocalDate.now())));
        server.routes.put("v2/live_time_all", r -> api.signedIn(r, u -> api.liveTime(u, LocalDate.MIN, LocalDate.MAX)));
        server.routes.put("v2/live_anytime", r -> api.signedIn(r, u -> api.liveTimeBetween(r, u)));
    }

    /** 令牌用户调用 f；未登录或令牌失效回 598。 */
    private Object signedIn(ApiServer.Req r, Function<JsonObject, Object> f) {
        JsonObject u = server.userOf(r);
        return u == null ? error("598", "登录已失效，请重新登录") : f.apply(u);
    }

    /** 种子里 key 下该用户的列表（副本）；记为 days_ago 天前的条目带上 date（yyyy-MM-dd）。 */
    private List<JsonObject> seedList(String key, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = seed.getAsJsonObject(key).getAsJsonArray(str(u, "id"));
        for (JsonElement e : a == null ? new JsonArray() : a) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (o.has("days_ago")) {
                o.addProperty("date", LocalDate.now().minusDays(toInt(str(o, "days_ago"))).toString());
            }
            out.add(o);
        }
        return out;
    }

    /** 按 start、end（yyyy-MM-dd，空为不限）筛 date 字段。 */
    private List<JsonObject> between(ApiServer.Req r, List<JsonObject> items) {
        items.removeIf(o -> !r.get("start").isEmpty() && str(o, "date").compareTo(r.get("start")) < 0
                || !r.get("end").isEmpty() && str(o, "date").compareTo(r.get("end")) > 0);
        return items;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    // ---------------------------------------------------------------- 充值与送礼记录

    /** v2/chargelist?：充值档位（balance 元得 balanceget）与安卓可用的支付方式。 */
    private Object chargeList(ApiServer.Req r) {
        JsonObject out = with(ok(""), "data", seed.get("charges"));
        out.addProperty("androidalitype", str(seed, "androidalitype"));
        out.addProperty("androidwxtype", str(seed, "androidwxtype"));
        return out;
    }

    /**
     * 送出（me 为 from）或收到（me 为 to）的礼物，新的在前：{created_at, 对方(who), item{name, icon}}；
     * 礼物名和图取当前礼物目录（v2/gift/list）。
     */
    private Object gifts(ApiServer.Req r, JsonObject u, String me, String other, String who) {
        Map<String, JsonObject> catalog = new HashMap<>();
        try {
            ApiServer.Handler list = server.routes.get("v2/gift/list");
            JsonObject all = list == null ? null : (JsonObject) list.handle(new ApiServer.Req("v2/gift/list", r.headers));
            if (all != null) {
                all.getAsJsonArray("data").forEach(e -> catalog.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject()));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject log : server.giftLog) {
            if (!str(u, "id").equals(str(log, me))) {
                continue;
            }
            JsonObject gift = catalog.getOrDefault(str(log, "giftid"), new JsonObject());
            JsonObject detail = new JsonObject();
            detail.addProperty("name", str(gift, "name"));
            detail.addProperty("icon", str(gift, "icon"));
            JsonObject item = new JsonObject();
            item.addProperty("created_at", str(log, "time"));
            JsonObject person = server.userBy("id", str(log, other));
            item.add(who, person == null ? new JsonObject() : publicUser(person));
            item.add("item", detail);
            items.add(0, item);
        }
        JsonObject out = page(r, items);
        out.add("items", out.remove("data"));
        out.addProperty("bullet_count", "0");
        return out;
    }

    // ---------------------------------------------------------------- 收益：提现与兑换

    private JsonObject rules() {
        return seed.getAsJsonObject("withdraw");
    }

    private List<JsonObject> withdrawnToday(JsonObject u) {
        long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        List<JsonObject> out = new ArrayList<>(withdrawals.getOrDefault(str(u, "id"), new ArrayList<>()));
        out.removeIf(o -> Long.parseLong(str(o, "created_at")) < dayStart);
        return out;
    }

    /** v2/withdraw-time?：提现规则（JF_TIXIAN 收益/元，XNB_TI_MIN/MAX 收益上下限），count 今日已提次数，remain 今日剩余次数。 */
    private Object withdrawInfo(JsonObject u) {
        JsonObject out = ApiServer.merge(ok(""), rules());
        int used = withdrawnToday(u).size();
        out.addProperty("count", String.valueOf(used));
        out.addProperty("remain", String.valueOf(Math.max(0, toInt(str(rules(), "per_day")) - used)));
        out.addProperty("tixian_money", String.valueOf(toInt(str(u, "ticket")) / toInt(str(rules(), "JF_TIXIAN"))));
        return out;
    }

    /**
     * v2/withdraw?amount(元)&type=point：要实名认证（person_verify 3，否则 103）、绑定微信（oauth 类型 4，否则 104）
     * 和手机（oauth 类型 1，否则 105）；amount×JF_TIXIAN 须在上下限内、不超过 ticket，且今日还有次数；
     * 成功时扣 ticket，记一条提现中的记录。按来源（moneyfrom）提现的收益不在这里，回 201。
     */
    private Object withdraw(ApiServer.Req r, JsonObject u) {
        if (!"3".equals(str(u, "person_verify"))) {
            return error("103", "请先完成实名认证");
        }
        if (!hasOauth(u, "4")) {
            return error("104", "请先绑定微信");
        }
        if (!hasOauth(u, "1")) {
            return error("105", "请先绑定手机号");
        }
        if (!r.get("moneyfrom").isEmpty()) {
            return error("201", "该收益暂不能提现");
        }
        int amount = toInt(r.get("amount"));
        int points = amount * toInt(str(rules(), "JF_TIXIAN"));
        if (amount <= 0 || points < toInt(str(rules(), "XNB_TI_MIN"))) {
            return error("201", "未达到最低提现金额");
        }
        if (points > toInt(str(rules(), "XNB_TI_MAX"))) {
            return error("201", "超过单次最高提现金额");
        }
        if (points > toInt(str(u, "ticket"))) {
            return error("201", "可提现收益不足");
        }
        if (withdrawnToday(u).size() >= toInt(str(rules(), "per_day"))) {
            return error("201", "今日提现次数已用完");
        }
        u.addProperty("ticket", String.valueOf(toInt(str(u, "ticket")) - points));
        JsonObject record = new JsonObject();
        record.addProperty("status", 0);
        record.addProperty("amount", String.valueOf(amount));
        record.addProperty("created_at", now());
        withdrawals.computeIfAbsent(str(u, "id"), k -> new ArrayList<>()).add(0, record);
        return ok("提现申请已提交");
    }

    private static boolean hasOauth(JsonObject u, String type) {
        JsonArray oauths = u.has("oauths") ? u.getAsJsonArray("oauths") : new JsonArray();
        for (JsonElement e : oauths) {
            if (type.equals(str(e.getAsJsonObject(), "type")) && !str(e.getAsJsonObject(), "external_name").isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** v2/exchange?amount：amount 点收益（ticket）按用户的 JF_XNB 换成 balance（取整）；收益不足拒绝。按来源兑换回 201。 */
    private Object exchange(ApiServer.Req r, JsonObject u) {
        if (!r.get("moneyfrom").isEmpty()) {
            return error("201", "该收益暂不能兑换");
        }
        int amount = toInt(r.get("amount"));
        if (amount <= 0) {
            return error("201", "兑换数量不正确");
        }
        if (amount > toInt(str(u, "ticket"))) {
            return error("201", "可兑换收益不足");
        }
        double rate = str(u, "JF_XNB").isEmpty() ? 0 : Double.parseDouble(str(u, "JF_XNB"));
        int got = (int) Math.floor(amount * rate);
        u.addProperty("ticket", String.valueOf(toInt(str(u, "ticket")) - amount));
        u.addProperty("balance", String.valueOf(toInt(str(u, "balance")) + got));
        JsonObject record = new JsonObject();
        record.addProperty("exchange_amount", String.valueOf(amount));
        record.addProperty("receive_amount", String.valueOf(got));
        record.addProperty("created_at", now());
        exchanges.computeIfAbsent(str(u, "id"), k -> new ArrayList<>()).add(0, record);
        return ok("兑换成功");
    }

    /** v2/game/shouyi?：游戏与推广收益汇总（种子）。 */
    private Object gameIncome(JsonObject u) {
        JsonObject income = seed.getAsJsonObject("game_income").getAsJsonObject(str(u, "id"));
        return income == null ? ok("") : ApiServer.merge(ok(""), income);
    }

    // ---------------------------------------------------------------- 任务

    /** 任务状态：0 未完成，1 已完成可领取，2 已领取。 */
    private final Map<String, List<String>> claimed = new HashMap<>(); // 用户 id -> 已领取的任务 id

    private int taskStatus(JsonObject u, String id) {
        if (claimed.getOrDefault(str(u, "id"), new ArrayList<>()).contains(id)) {
            return 2;
        }
        JsonArray done = seed.getAsJsonObject("task_done").getAsJsonArray(str(u, "id"));
        return done != null && done.contains(new JsonPrimitive(id)) ? 1 : 0;
    }

    /** v2/task/list?：任务 {id, name, value 经验, status, btntxt}。 */
    private Object taskList(JsonObject u) {
        JsonArray data = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            int status = taskStatus(u, str(t, "id"));
            t.addProperty("status", status);
            t.addProperty("btntxt", status == 0 ? "去完成" : status == 1 ? "领取" : "已领取");
            data.add(t);
        }
        return with(ok(""), "data", data);
    }

    /** v2/task/ling?id：领取已完成的任务，用户 exp 加任务的 value；未完成或已领取拒绝。 */
    private Object claimTask(ApiServer.Req r, JsonObject u) {
        JsonObject task = null;
        for (JsonElement e : seed.getAsJsonArray("tasks")) {
            task = r.get("id").equals(str(e.getAsJsonObject(), "id")) ? e.getAsJsonObject() : task;
        }
        if (task == null) {
            return error("201", "任务不存在");
        }
        int status = taskStatus(u, r.get("id"));
        if (status != 1) {
            return error("201", status == 2 ? "奖励已领取" : "任务还未完成");
        }
        claimed.computeIfAbsent(str(u, "id"), k -> new ArrayList<>()).add(r.get("id"));
        u.addProperty("exp", String.valueOf(toInt(str(u, "exp")) + toInt(str(task, "value"))));
        return ok("领取成功，经验+" + str(task, "value"));
    }

    // ---------------------------------------------------------------- 直播时长

    /** 用户在 from..to（含）之间各天的直播秒数之和；种子里每段记为 days_ago 天前。 */
    private long liveSeconds(JsonObject u, LocalDate from, LocalDate to) {
        long total = 0;
        JsonArray sessions = seed.getAsJsonObject("live_sessions").getAsJsonArray(str(u, "id"));
        for (JsonElement e : sessions == null ? new JsonArray() : sessions) {
            LocalDate day = LocalDate.now().minusDays(toInt(str(e.getAsJsonObject(), "days_ago")));
            if (!day.isBefore(from) && !day.isAfter(to)) {
                total += toInt(str(e.getAsJsonObject(), "seconds"));
            }
        }
        return total;
    }

    /** v2/total_time_today?、v2/live_time_all?：data[0].total_time 秒。 */
    private Object liveTime(JsonObject u, LocalDate from, LocalDate to) {
        JsonObject item = new JsonObject();
        item.addProperty("total_time", String.valueOf(liveSeconds(u, from, to)));
        JsonArray data = new JsonArray();
        data.add(item);
        return with(ok(""), "data", data);
    }

    /** v2/live_anytime?begin&end（yyyy-MM-dd）：data.total_time 秒；日期不对回 201。 */
    private Object liveTimeBetween(ApiServer.Req r, JsonObject u) {
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(r.get("begin"));
            to = LocalDate.parse(r.get("end"));
        } catch (RuntimeException e) {
            return error("201", "日期格式不正确");
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_time", String.valueOf(liveSeconds(u, from, to)));
        return with(ok(""), "data", data);
    }
}
