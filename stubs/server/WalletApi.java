package server;

import static server.ApiServer.error;
import static server.ApiServer.ok;
import static server.ApiServer.page;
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
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wallet endpoints of the server replacement: balance, income, exchange, withdrawal, promotion, tasks,
 * level and live time. Charge tiers, past charges, game and promotion income, tasks and past live sessions
 * come from seed-wallet.json; the promotion records from the charges and withdrawals of the users one referred;
 * gift records read server.giftLog, live time adds the shows in server.showLog;
 * exchanges (ticket to balance at the user's JF_XNB) and withdrawals take from ticket and are kept in memory.
 * Charging goes only through the payment chooser, whose stand-ins answer unpaid, so nothing here adds balance.
 */
class WalletApi {

    private final ApiServer server;
    private final JsonObject seed;
    private final Map<String, List<JsonObject>> exchanges = new HashMap<>(); // user id -> exchanges, newest first
    private final Map<String, List<JsonObject>> withdrawals = new HashMap<>(); // user id -> withdrawals, newest first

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
        server.routes.put("v2/usercharge", r -> server.signedIn(r, u -> page(r, api.seedList("charge_log", u))));
        server.routes.put("v2/user/gift/send/list", r -> server.signedIn(r, u -> api.gifts(r, u, "from", "to", "receiver")));
        server.routes.put("v2/user/gift/receive/list", r -> server.signedIn(r, u -> api.gifts(r, u, "to", "from", "consumer")));
        server.routes.put("v2/withdraw-time", r -> server.signedIn(r, api::withdrawInfo));
        server.routes.put("v2/withdraw", r -> server.signedIn(r, u -> api.withdraw(r, u)));
        server.routes.put("v2/withdraw/list", r -> server.signedIn(r, u -> page(r, api.withdrawals.getOrDefault(str(u, "id"), new ArrayList<>()))));
        server.routes.put("v2/exchange", r -> server.signedIn(r, u -> api.exchange(r, u)));
        server.routes.put("v2/exchange/list", r -> server.signedIn(r, u -> page(r, api.exchanges.getOrDefault(str(u, "id"), new ArrayList<>()))));
        server.routes.put("v2/game/shouyi", r -> server.signedIn(r, api::gameIncome));
        server.routes.put("v2/game/shouyi_jilu", r -> server.signedIn(r, u -> page(r, api.between(r, api.seedList("game_log", u)))));
        server.routes.put("v2/xingtan/yongjin", r -> server.signedIn(r, u -> page(r, api.between(r, api.referralIncome(u, true)))));
        server.routes.put("v2/xingtan/tuiguang", r -> server.signedIn(r, u -> page(r, api.between(r, api.referralIncome(u, false)))));
        server.routes.put("v2/my/shows", r -> server.signedIn(r, u -> page(r, api.referred(u))));
        server.routes.put("v2/xingtan/detail", r -> {
            JsonObject out = ok("");
            out.addProperty("info", str(api.seed, "xingtan_detail"));
            return out;
        });
        server.routes.put("v2/task/list", r -> server.signedIn(r, api::taskList));
        server.routes.put("v2/task/ling", r -> server.signedIn(r, u -> api.claimTask(r, u)));
        server.routes.put("v2/total_time_today", r -> server.signedIn(r, u -> api.liveTime(u, LocalDate.now(), LocalDate.now())));
        server.routes.put("v2/live_time_all", r -> server.signedIn(r, u -> api.liveTime(u, LocalDate.MIN, LocalDate.MAX)));
        server.routes.put("v2/live_anytime", r -> server.signedIn(r, u -> api.liveTimeBetween(r, u)));
    }

    /** The user's list under key in the seed (a copy); entries days_ago days back get their date (yyyy-MM-dd) and created_at. */
    private List<JsonObject> seedList(String key, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray a = seed.getAsJsonObject(key).getAsJsonArray(str(u, "id"));
        for (JsonElement e : a == null ? new JsonArray() : a) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (o.has("days_ago")) {
                o.addProperty("date", LocalDate.now().minusDays(toInt(str(o, "days_ago"))).toString());
                o.addProperty("created_at", String.valueOf(LocalDate.now().minusDays(toInt(str(o, "days_ago"))).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
            }
            out.add(o);
        }
        return out;
    }

    /** Keeps the items whose date is within start..end (yyyy-MM-dd; empty is open). */
    private List<JsonObject> between(ApiServer.Req r, List<JsonObject> items) {
        items.removeIf(o -> !r.get("start").isEmpty() && str(o, "date").compareTo(r.get("start")) < 0
                || !r.get("end").isEmpty() && str(o, "date").compareTo(r.get("end")) > 0);
        return items;
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    // ---------------------------------------------------------------- charges and gift records

    /** v2/chargelist?: charge tiers (balance yuan gets balanceget) and the pay types open on Android. */
    private Object chargeList(ApiServer.Req r) {
        JsonObject out = with(ok(""), "data", seed.get("charges"));
        out.addProperty("androidalitype", str(seed, "androidalitype"));
        out.addProperty("androidwxtype", str(seed, "androidwxtype"));
        return out;
    }

    /**
     * Gifts sent (me is from) or received (me is to), newest first: {created_at, the other (who), item{name, icon}};
     * name and icon from the gift catalogue.
     */
    private Object gifts(ApiServer.Req r, JsonObject u, String me, String other, String who) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject log : server.giftLog) {
            if (!str(u, "id").equals(str(log, me))) {
                continue;
            }
            JsonObject gift = RoomApi.gift(server, str(log, "giftid"));
            if (gift == null) {
                continue; // a danmu: counted in bullet_count
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("name", str(gift, "name"));
            detail.addProperty("icon", str(gift, "icon"));
            JsonObject item = new JsonObject();
            item.addProperty("created_at", str(log, "time"));
            JsonObject person = server.userBy("id", str(log, other));
            item.add(who, person == null ? new JsonObject() : server.publicUser(person));
            item.add("item", detail);
            items.add(0, item);
        }
        JsonObject out = page(r, items);
        out.add("items", out.remove("data"));
        out.addProperty("bullet_count", String.valueOf(server.bullets.getOrDefault(str(u, "id"), 0)));
        return out;
    }

    // ---------------------------------------------------------------- income: withdrawal and exchange

    private JsonObject rules() {
        return seed.getAsJsonObject("withdraw");
    }

    private List<JsonObject> withdrawnToday(JsonObject u) {
        long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        List<JsonObject> out = new ArrayList<>(withdrawals.getOrDefault(str(u, "id"), new ArrayList<>()));
        out.removeIf(o -> Long.parseLong(str(o, "created_at")) < dayStart);
        return out;
    }

    /** v2/withdraw-time?: the rules (JF_TIXIAN income per yuan, XNB_TI_MIN/MAX limits), count withdrawn today, remain left today. */
    private Object withdrawInfo(JsonObject u) {
        JsonObject out = ApiServer.merge(ok(""), rules());
        int used = withdrawnToday(u).size();
        out.addProperty("count", String.valueOf(used));
        out.addProperty("remain", String.valueOf(Math.max(0, toInt(str(rules(), "per_day")) - used)));
        out.addProperty("tixian_money", String.valueOf(toInt(str(u, "ticket")) / toInt(str(rules(), "JF_TIXIAN"))));
        return out;
    }

    /**
     * v2/withdraw?amount(yuan)&type=point: needs verification (person_verify 3, else 103), WeChat bound (oauth type 4,
     * else 104) and a phone (oauth type 1, else 105); amount×JF_TIXIAN within the limits and the ticket, with a
     * withdrawal left today; takes the ticket and keeps a pending record. Income by source (moneyfrom) answers 201.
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

    /** v2/exchange?amount: amount of ticket to balance at the user's JF_XNB (rounded down); refused beyond the ticket; by source 201. */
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

    /** v2/game/shouyi?: game and promotion income totals (seed). */
    private Object gameIncome(JsonObject u) {
        JsonObject income = seed.getAsJsonObject("game_income").getAsJsonObject(str(u, "id"));
        return income == null ? ok("") : ApiServer.merge(ok(""), income);
    }

    // ---------------------------------------------------------------- tasks

    private final Map<String, List<String>> claimed = new HashMap<>(); // user id -> claimed task ids

    /** Task status: 0 open, 1 done and claimable, 2 claimed. */
    private int taskStatus(JsonObject u, String id) {
        if (claimed.getOrDefault(str(u, "id"), new ArrayList<>()).contains(id)) {
            return 2;
        }
        return taskDone(u, id) ? 1 : 0;
    }

    /** 101 the profile holds every field the edit screens save and an avatar, 103 a share reported today, 105 checked in today. */
    private boolean taskDone(JsonObject u, String id) {
        switch (id) {
            case "101":
                boolean full = !str(u, "avatar").isEmpty();
                for (String key : PersonalApi.PROFILE) {
                    full &= !str(u, key).isEmpty();
                }
                return full;
            case "103":
                return server.shares.stream().anyMatch(s -> str(u, "id").equals(str(s, "userid"))
                        && day(toInt(str(s, "time"))).equals(LocalDate.now()));
            case "105":
                return PersonalApi.signedOn(server.signs.getOrDefault(str(u, "id"), new ArrayList<>()), LocalDate.now());
            default:
                return false;
        }
    }

    private static LocalDate day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** v2/task/list?: tasks {id, name, value (experience), status, btntxt}. */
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

    /** v2/task/ling?id: claims a done task, adding its value to the user's exp; open or claimed ones are refused. */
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

    // ---------------------------------------------------------------- live time

    /** The user's live seconds on the days from..to (inclusive): seeded sessions (days_ago days back) and finished shows (by their start). */
    private long liveSeconds(JsonObject u, LocalDate from, LocalDate to) {
        long total = 0;
        JsonArray sessions = seed.getAsJsonObject("live_sessions").getAsJsonArray(str(u, "id"));
        for (JsonElement e : sessions == null ? new JsonArray() : sessions) {
            LocalDate day = LocalDate.now().minusDays(toInt(str(e.getAsJsonObject(), "days_ago")));
            if (!day.isBefore(from) && !day.isAfter(to)) {
                total += toInt(str(e.getAsJsonObject(), "seconds"));
            }
        }
        for (JsonObject show : server.showLog) {
            LocalDate day = day(toInt(str(show, "start")));
            if (str(u, "id").equals(str(show, "userid")) && !day.isBefore(from) && !day.isAfter(to)) {
                total += toInt(str(show, "end")) - toInt(str(show, "start"));
            }
        }
        return total;
    }

    /** v2/my/shows?: the users who named this user as referrer, with their live time, their own referrals and sign-up date. */
    private List<JsonObject> referred(JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : referrals(me)) {
            JsonObject row = new JsonObject();
            row.addProperty("userid", str(u, "id"));
            row.addProperty("usernumber", str(u, "haoma"));
            row.addProperty("nickname", str(u, "nickname"));
            row.addProperty("kaibo_time", String.valueOf(liveSeconds(u, LocalDate.MIN, LocalDate.MAX)));
            row.addProperty("qixia_shows", String.valueOf(referrals(u).size()));
            row.addProperty("regtime", day(toInt(str(u, "reg_time"))).toString());
            out.add(row);
        }
        return out;
    }

    /**
     * v2/xingtan/yongjin, v2/xingtan/tuiguang: the charges (giftid 722) and, with withdrawn, the withdrawals (721) of
     * the users who named this user as referrer, newest first; each with its amount (money) and his share of it (shouyi).
     */
    private List<JsonObject> referralIncome(JsonObject me, boolean withdrawn) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : referrals(me)) {
            List<JsonObject> records = seedList("charge_log", u);
            records.forEach(c -> c.addProperty("giftid", "722"));
            for (JsonObject w : withdrawn ? withdrawals.getOrDefault(str(u, "id"), new ArrayList<>()) : new ArrayList<JsonObject>()) {
                JsonObject c = w.deepCopy();
                c.addProperty("giftid", "721");
                records.add(c);
            }
            for (JsonObject c : records) {
                JsonObject row = new JsonObject();
                row.addProperty("userid", str(u, "id"));
                row.addProperty("usernumber", str(u, "haoma"));
                row.addProperty("nickname", str(u, "nickname"));
                row.addProperty("money", str(c, "amount"));
                row.addProperty("shouyi", String.valueOf((int) (toInt(str(c, "amount")) * Double.parseDouble(str(seed, "referral_share")))));
                row.addProperty("created_at", str(c, "created_at"));
                row.addProperty("date", day(toInt(str(c, "created_at"))).toString());
                row.addProperty("giftid", str(c, "giftid"));
                out.add(row);
            }
        }
        out.sort(Comparator.comparing((JsonObject o) -> -toInt(str(o, "created_at"))));
        return out;
    }

    /** The users whose referrer (tuijianren) is this user's number. */
    private List<JsonObject> referrals(JsonObject me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : server.seed.getAsJsonArray("users")) {
            if (!str(me, "haoma").isEmpty() && str(me, "haoma").equals(str(e.getAsJsonObject(), "tuijianren"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** v2/total_time_today?, v2/live_time_all?: data[0].total_time in seconds. */
    private Object liveTime(JsonObject u, LocalDate from, LocalDate to) {
        JsonObject item = new JsonObject();
        item.addProperty("total_time", String.valueOf(liveSeconds(u, from, to)));
        JsonArray data = new JsonArray();
        data.add(item);
        return with(ok(""), "data", data);
    }

    /** v2/live_anytime?begin&end (yyyy-MM-dd): data.total_time in seconds; bad dates answer 201. */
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
