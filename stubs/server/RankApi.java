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
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Rank, clan, ad slot and video top endpoints of the server replacement.
 * Ranks are computed from server.giftLog per period (day/week/month/total): anchors by coins received,
 * spenders by coins sent, a gift's rank by how many were received or sent; clan ranks count members only.
 * Clans, ad slots and video top prices come from seed-rank.json; joining, quitting and ad covers change it.
 */
class RankApi {

    private final ApiServer server;
    private final JsonObject seed;
    /** Ad id -> the uploaded cover file. */
    private final Map<String, File> covers = new HashMap<>();

    private RankApi(ApiServer server, JsonObject seed) {
        this.server = server;
        this.seed = seed;
    }

    static void register(ApiServer server, File dir) {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "seed-rank.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        RankApi api = new RankApi(server, seed);
        server.routes.put("v2/rankinglist/plateformreceive", r -> page(r, rank(server, periodStart(r.get("type")), "to", "coin", o -> true)));
        server.routes.put("v2/rankinglist/platform", r -> page(r, rank(server, periodStart(r.get("type")), "from", "coin", o -> true)));
        server.routes.put("v2/rankinglist/giftstarlist", r -> api.giftStars());
        server.routes.put("v2/rankinglist/giftstarrank", api::giftStarRank);
        server.routes.put("v2/clan_top_minxing", r -> api.clanRank(r, "to"));
        server.routes.put("v2/clan_top_fuhao", r -> api.clanRank(r, "from"));
        server.routes.put("v2/clan_list", r -> page(r, api.clanList()));
        server.routes.put("v2/clan_detail", api::clanDetail);
        server.routes.put("ajax/applyjoinclan.php", r -> server.signedIn(r, u -> api.joinClan(r, u)));
        server.routes.put("ajax/applyquitclan.php", r -> server.signedIn(r, u -> api.quitClan(r, u)));
        server.routes.put("v2/ad/list", api::adList);
        server.routes.put("ad/cover/", r -> api.covers.get(r.tail));
        server.routes.put("v2/post_top_list", r -> {
            JsonObject out = with(ok(""), "data", seed.get("videotop_prices"));
            out.addProperty("androidalitype", str(seed.getAsJsonObject("ads"), "androidalitype"));
            out.addProperty("androidwxtype", str(seed.getAsJsonObject("ads"), "androidwxtype"));
            return out;
        });
    }

    // ---------------------------------------------------------------- ranks

    /** Start of the period in seconds: day today 00:00, week this Monday, month the 1st, else (total) 0. */
    static long periodStart(String type) {
        LocalDate today = LocalDate.now();
        switch (type) {
            case "day":
                return today.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            case "week":
                return today.with(DayOfWeek.MONDAY).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            case "month":
                return today.withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            default:
                return 0;
        }
    }

    /**
     * Gifts since from (seconds) that pass filter, summed per key (to receiver / from sender) over field
     * (coin or num), largest first; each row {total, receiver_id|consumer_id, receiver|consumer}.
     */
    static List<JsonObject> rank(ApiServer server, long from, String key, String field, Predicate<JsonObject> filter) {
        Map<String, Long> sums = new LinkedHashMap<>();
        for (JsonObject g : server.giftLog) {
            if (toLong(str(g, "time")) >= from && filter.test(g)) {
                sums.merge(str(g, key), toLong(str(g, field)), Long::sum);
            }
        }
        String role = "to".equals(key) ? "receiver" : "consumer";
        List<JsonObject> out = new ArrayList<>();
        sums.entrySet().stream().sorted((a, b) -> Long.compare(b.getValue(), a.getValue())).forEach(e -> {
            JsonObject u = server.userBy("id", e.getKey());
            if (u != null) {
                JsonObject item = new JsonObject();
                item.addProperty("total", String.valueOf(e.getValue()));
                item.addProperty(role + "_id", e.getKey());
                item.add(role, server.publicUser(u));
                out.add(item);
            }
        });
        return out;
    }

    /** giftstarlist: the gift catalogue {gift_id, gift_name, img}. */
    private Object giftStars() {
        JsonArray data = new JsonArray();
        for (JsonElement e : server.seed.getAsJsonArray("gifts")) {
            JsonObject star = new JsonObject();
            star.addProperty("gift_id", str(e.getAsJsonObject(), "id"));
            star.addProperty("gift_name", str(e.getAsJsonObject(), "name"));
            star.addProperty("img", str(e.getAsJsonObject(), "icon"));
            data.add(star);
        }
        return with(ok(""), "data", data);
    }

    /** giftstarrank?type=receiver|sender&gid: how many of the gift each received or sent. */
    private Object giftStarRank(ApiServer.Req r) {
        String key = "sender".equals(r.get("type")) ? "from" : "to";
        String gid = r.get("gid");
        return page(r, rank(server, 0, key, "num", g -> gid.equals(str(g, "giftid"))));
    }

    /** clan_top_minxing / clan_top_fuhao?type&id: only what the clan's members received (to) or sent (from). */
    private Object clanRank(ApiServer.Req r, String key) {
        JsonObject clan = clan(r.get("id"));
        if (clan == null) {
            return error("500", "家族不存在");
        }
        JsonArray members = clan.getAsJsonArray("members");
        return page(r, rank(server, periodStart(r.get("type")), key, "coin", g -> members.contains(new JsonPrimitive(str(g, key)))));
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- clans

    private JsonObject clan(String id) {
        for (JsonElement e : seed.getAsJsonArray("clans")) {
            if (id.equals(str(e.getAsJsonObject(), "clanid"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject clanOf(String userid) {
        for (JsonElement e : seed.getAsJsonArray("clans")) {
            if (e.getAsJsonObject().getAsJsonArray("members").contains(new JsonPrimitive(userid))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A clan for the app: member and anchor counts and the leader's nickname and avatar computed. */
    private JsonObject clanView(JsonObject clan) {
        JsonObject o = clan.deepCopy();
        o.remove("members");
        o.remove("actors");
        o.addProperty("member_num", String.valueOf(clan.getAsJsonArray("members").size()));
        o.addProperty("actor_num", String.valueOf(clan.getAsJsonArray("actors").size()));
        JsonObject leader = server.userBy("id", str(clan, "leaderid"));
        o.addProperty("nickname", leader == null ? "" : str(leader, "nickname"));
        o.addProperty("avatar", leader == null ? "" : str(leader, "avatar"));
        return o;
    }

    private List<JsonObject> clanList() {
        List<JsonObject> out = new ArrayList<>();
        seed.getAsJsonArray("clans").forEach(e -> out.add(clanView(e.getAsJsonObject())));
        return out;
    }

    /** clan_detail?id: with the current user's inclan, allowjoin (in no clan) and allowquit (a member, not the leader). */
    private Object clanDetail(ApiServer.Req r) {
        JsonObject clan = clan(r.get("id"));
        if (clan == null) {
            return error("500", "家族不存在");
        }
        JsonObject u = server.userOf(r);
        String uid = u == null ? "" : str(u, "id");
        JsonObject view = clanView(clan);
        boolean in = clan == clanOf(uid);
        view.addProperty("inclan", in ? "1" : "0");
        view.addProperty("allowjoin", u != null && clanOf(uid) == null ? "1" : "0");
        view.addProperty("allowquit", in && !uid.equals(str(clan, "leaderid")) ? "1" : "0");
        return with(ok(""), "data", view);
    }

    private Object joinClan(ApiServer.Req r, JsonObject u) {
        JsonObject clan = clan(r.get("clanid"));
        if (clan == null) {
            return error("500", "家族不存在");
        }
        if (clanOf(str(u, "id")) != null) {
            return error("500", "你已经在一个家族里了");
        }
        clan.getAsJsonArray("members").add(str(u, "id"));
        return ok("已加入家族");
    }

    private Object quitClan(ApiServer.Req r, JsonObject u) {
        JsonObject clan = clan(r.get("clanid"));
        if (clan == null || clan != clanOf(str(u, "id"))) {
            return error("500", "你不在这个家族里");
        }
        if (str(u, "id").equals(str(clan, "leaderid"))) {
            return error("500", "族长不能退出家族");
        }
        clan.getAsJsonArray("members").remove(new JsonPrimitive(str(u, "id")));
        clan.getAsJsonArray("actors").remove(new JsonPrimitive(str(u, "id")));
        return ok("已退出家族");
    }

    // ---------------------------------------------------------------- ad slots

    /**
     * v2/ad/list: type=user&userid the slots the user bought, type=room&touserid the slots promoting that anchor
     * (with price, slots left (the slots less the ads running now), days and pay types); POST type=save&id&userid&img
     * changes one's own slot cover.
     */
    private Object adList(ApiServer.Req r) throws Exception {
        JsonObject ads = seed.getAsJsonObject("ads");
        if ("save".equals(r.get("type"))) {
            return server.signedIn(r, u -> saveCover(r, u, ads));
        }
        String field = "room".equals(r.get("type")) ? "touserid" : "userid";
        String id = "room".equals(r.get("type")) ? r.get("touserid") : r.get("userid");
        JsonArray data = new JsonArray();
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        int taken = 0;
        for (JsonElement e : ads.getAsJsonArray("list")) {
            JsonObject ad = e.getAsJsonObject();
            taken += str(ad, "starttime").compareTo(now) <= 0 && now.compareTo(str(ad, "endtime")) <= 0 ? 1 : 0;
            if (id.equals(str(ad, field))) {
                JsonObject item = ad.deepCopy();
                JsonObject receiver = server.userBy("id", str(ad, "touserid"));
                if (receiver != null) {
                    item.add("receiver", server.publicUser(receiver));
                }
                data.add(item);
            }
        }
        JsonObject out = with(ok(""), "data", data);
        for (String k : new String[]{"price", "vaildate", "androidwxtype", "androidalitype"}) {
            out.addProperty(k, str(ads, k));
        }
        out.addProperty("left_num", String.valueOf(Math.max(0, toInt(str(ads, "slots")) - taken)));
        return out;
    }

    private Object saveCover(ApiServer.Req r, JsonObject u, JsonObject ads) throws IOException {
        byte[] img = r.files.get("img");
        if (img == null || img.length == 0) {
            return error("500", "请选择图片");
        }
        for (JsonElement e : ads.getAsJsonArray("list")) {
            JsonObject ad = e.getAsJsonObject();
            if (r.get("id").equals(str(ad, "id")) && str(u, "id").equals(str(ad, "userid"))) {
                File f = File.createTempFile("adcover", ".png");
                f.deleteOnExit();
                Files.write(f.toPath(), img);
                covers.put(str(ad, "id"), f);
                String cover = server.baseUrl() + "ad/cover/" + str(ad, "id");
                ad.addProperty("img", cover);
                JsonObject out = ok("保存成功");
                out.addProperty("cover", cover);
                return out;
            }
        }
        return error("500", "广告位不存在");
    }
}
