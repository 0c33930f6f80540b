package server;

import static server.ApiServer.error;
import static server.ApiServer.merge;
import static server.ApiServer.ok;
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
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Personal centre endpoints of the server replacement: switches, profile, binding, help and feedback,
 * about, hobbies, check-in and identity verification. The function list, help, about and help_page.php
 * pages, hobbies, check-in rewards and agents come from seed-personal.json (pages under files/);
 * switches, profile, bindings, hobbies and verification change the seed user, so v2/users answers them;
 * feedback is kept in the seed's feedback, check-ins in server.signs.
 */
class PersonalApi {

    /** users/save's parameters, named as the user's fields. */
    static final String[] PROFILE = {"birthday", "gender", "nickname", "summary", "emotion", "job",
            "hometown_province", "hometown_city", "shengao", "character"};

    static void register(ApiServer server, File dir) {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "seed-personal.json").toPath()),
                    StandardCharsets.UTF_8).replace("{host}", "http://127.0.0.1:" + server.port())).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.routes.put("v2/personal_function_list", r ->
                with(with(ok(""), "data", seed.get("functions")), "data_top", seed.get("functions_top")));
        server.routes.put("v2/user/switch/push", r -> server.signedIn(r, u -> {
            u.getAsJsonObject("switchs").addProperty("push_on", flag(r.get("on_off")));
            return ok("设置成功");
        }));
        server.routes.put("v2/privacy/option", r -> server.signedIn(r, u -> {
            u.addProperty("privacy", flag(r.get("open")));
            return ok("设置成功");
        }));
        server.routes.put("v2/protect", r -> server.signedIn(r, u -> {
            if ("1".equals(r.get("open")) && boundMobile(u).isEmpty()) {
                return error("500", "请先绑定手机号");
            }
            u.addProperty("protect", flag(r.get("open")));
            return ok("设置成功");
        }));
        server.routes.put("v2/onetoone_set", r -> server.signedIn(r, u -> {
            if (ApiServer.toInt(r.get("money")) <= 0) {
                return error("500", "价格必须大于0");
            }
            u.addProperty("onetoone_open", flag(r.get("open")));
            u.addProperty("onetoone_money", r.get("money"));
            return ok("设置成功");
        }));
        server.routes.put("v2/users/save", r -> server.signedIn(r, u -> saveProfile(server, r, u)));
        // bind's token parameter is the code or the third party's token; the session token is only in the Authorization header
        server.routes.put("v2/users/bind", r -> server.signedIn(sessionUser(server, r), u -> bind(server, r, u)));
        server.routes.put("v2/help/list", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("help")) {
                JsonObject q = e.getAsJsonObject().deepCopy();
                q.addProperty("url", server.baseUrl() + "files/" + str(q, "page"));
                data.add(q);
            }
            return with(with(ok(""), "data", data), "cate", seed.get("help_cate"));
        });
        // help_page.php?id: the page of that id, served as the about and help pages are
        for (String path : new String[]{"iumobile_beibei/apis/help_page.php", "app_site/apis/help_page.php"}) {
            server.routes.put(path, r -> seed.getAsJsonObject("help_pages").has(r.get("id"))
                    ? server.file(str(seed.getAsJsonObject("help_pages"), r.get("id"))) : null);
        }
        server.routes.put("iumobile/h5/game_bet.php", r -> server.file("game_bet.html"));
        server.routes.put("v2/about_page_list", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("about")) {
                JsonObject page = e.getAsJsonObject().deepCopy();
                page.addProperty("http_address", server.baseUrl() + "files/" + str(page, "page"));
                data.add(page);
            }
            return with(ok(""), "data", data);
        });
        // feedback is kept in the seed's feedback; the answer's message is in info
        JsonArray feedback = new JsonArray();
        server.seed.add("feedback", feedback);
        server.routes.put("ajax/feedback.php?action=save", r -> server.signedIn(r, u -> {
            if (r.get("textarea").trim().isEmpty()) {
                return info(error("500", "请填写反馈内容"));
            }
            JsonObject item = new JsonObject();
            item.addProperty("userid", str(u, "id"));
            item.addProperty("textarea", r.get("textarea"));
            item.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
            feedback.add(item);
            return info(ok("感谢您的反馈"));
        }));
        server.routes.put("v2/hobby/list", r -> with(ok(""), "data", seed.get("hobbies")));
        server.routes.put("v2/hobby/set", r -> server.signedIn(r, u -> {
            String[] names = r.get("hobby").isEmpty() ? new String[0] : r.get("hobby").split(",");
            if (names.length > 3) {
                return error("500", "最多选择3个爱好");
            }
            for (String name : names) {
                if (!seed.getAsJsonArray("hobbies").contains(new JsonPrimitive(name))) {
                    return error("500", "没有这个爱好：" + name);
                }
            }
            u.addProperty("hobby", r.get("hobby"));
            return ok("设置成功");
        }));
        Map<String, List<Long>> signs = server.signs;
        server.routes.put("ajax/room.php?action=sign", r -> server.signedIn(r, u -> {
            List<Long> times = signs.computeIfAbsent(str(u, "id"), k -> new ArrayList<>());
            if ("sign".equals(r.get("type"))) {
                JsonObject refused = signToday(seed, u, times);
                if (refused != null) {
                    return refused;
                }
            }
            JsonObject o = ok("");
            o.add("give_money", seed.get("sign_money").deepCopy());
            o.addProperty("leiji", streak(times));
            o.addProperty("jiangli", seed.get("sign_jiangli").getAsString());
            o.addProperty("issign", signedOn(times, LocalDate.now()) ? "1" : "0");
            return o;
        }));
        server.routes.put("v2/see-signin", r -> server.signedIn(r, u -> signList(signs.computeIfAbsent(str(u, "id"), k -> new ArrayList<>()))));
        server.routes.put("v2/signin", r -> server.signedIn(r, u -> {
            List<Long> times = signs.computeIfAbsent(str(u, "id"), k -> new ArrayList<>());
            JsonObject refused = signToday(seed, u, times);
            return refused != null ? refused : signList(times);
        }));
        registerIdentity(server, seed);
    }

    /** Identity verification: the form's token is the SMS code, the session token is only in the Authorization header. */
    private static void registerIdentity(ApiServer server, JsonObject seed) {
        server.routes.put("ajax/get_all_agent.php", r -> {
            JsonArray content = new JsonArray();
            for (JsonElement id : seed.getAsJsonArray("agents")) {
                JsonObject u = server.userBy("id", id.getAsString());
                JsonObject agent = new JsonObject();
                agent.addProperty("userid", str(u, "id"));
                agent.addProperty("nickname", str(u, "nickname"));
                agent.addProperty("usernumber", str(u, "haoma"));
                content.add(agent);
            }
            JsonObject o = with(ok(""), "content", content);
            o.addProperty("result", "200");
            return o;
        });
        // v2/userVerify (multipart): name, SMS code and id number required; with both photos it goes to review
        // (person_verify 2), without photos it is Alipay verification's first step: kept until v2/certification
        server.routes.put("v2/userVerify", r -> server.signedIn(sessionUser(server, r), u -> {
            if ("2".equals(str(u, "person_verify")) || "3".equals(str(u, "person_verify"))) {
                return error("500", "已提交过认证");
            }
            if (r.get("name").trim().isEmpty()) {
                return error("500", "请填写真实姓名");
            }
            if (!AccountApi.takeCode(server, r.get("phone"), "", r.get("token"))) {
                return error("500", "验证码错误");
            }
            if (r.get("id_card_no").trim().isEmpty()) {
                return error("500", "请填写证件号码");
            }
            boolean photos = r.files.containsKey("id_hand_pic") && r.files.containsKey("id_pic");
            if (!photos && (r.files.containsKey("id_hand_pic") || r.files.containsKey("id_pic"))) {
                return error("500", "请上传两张证件照片");
            }
            JsonObject verify = new JsonObject();
            for (String key : new String[]{"name", "phone", "id_card_no", "id_card_type", "banktype", "banknumber", "agentid"}) {
                verify.addProperty(key, r.get(key));
            }
            verify.addProperty("mode", photos ? "photo" : "alipay");
            if (photos) {
                verify.addProperty("id_hand_pic_bytes", r.files.get("id_hand_pic").length);
                verify.addProperty("id_pic_bytes", r.files.get("id_pic").length);
                u.addProperty("person_verify", "2");
            }
            u.add("verify", verify);
            return ok(photos ? "提交成功，请等待审核" : "资料已保存");
        }));
        // Alipay verification: answers the verification address in base64; there is no Alipay here, so the query never completes
        server.routes.put("v2/certification", r -> server.signedIn(r, u -> {
            if (!u.has("verify")) {
                return error("500", "请先填写认证资料");
            }
            String url = server.baseUrl() + "certify?userid=" + str(u, "id");
            return with(ok(""), "data", new JsonPrimitive(Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8))));
        }));
        server.routes.put("v2/certification_query", r -> server.signedIn(r, u -> error("500", "认证未完成")));
    }

    private static JsonObject sessionUser(ApiServer server, ApiServer.Req r) {
        String id = server.tokens.get(String.valueOf(r.headers.getFirst("Authorization")));
        return id == null ? null : server.userBy("id", id);
    }

    private static JsonObject info(JsonObject o) {
        o.addProperty("info", str(o, "msg"));
        return o;
    }

    /** v2/users/bind: type 1 phone (token is the code sent to it), type 4 WeChat (external_uid the openid); an account bound by another is refused. data is the user after. */
    private static JsonObject bind(ApiServer server, ApiServer.Req r, JsonObject u) {
        String type = r.get("type");
        String uid = r.get("external_uid");
        if (!"1".equals(type) && !"4".equals(type)) {
            return error("500", "不支持的绑定类型");
        }
        if (uid.isEmpty()) {
            return error("500", "1".equals(type) ? "请输入手机号" : "微信授权失败");
        }
        if ("1".equals(type) && !AccountApi.takeCode(server, uid, "", r.get("token"))) {
            return error("500", "验证码错误");
        }
        for (JsonElement e : server.seed.getAsJsonArray("users")) {
            JsonObject other = e.getAsJsonObject();
            if (other != u && (uid.equals(oauth(other, type, "external_uid")) || "1".equals(type) && uid.equals(boundMobile(other)))) {
                return error("500", "该账号已被其他用户绑定");
            }
        }
        if (!u.has("oauths")) {
            u.add("oauths", new JsonArray());
        }
        JsonArray oauths = u.getAsJsonArray("oauths");
        for (int i = oauths.size() - 1; i >= 0; i--) {
            if (type.equals(str(oauths.get(i).getAsJsonObject(), "type"))) {
                oauths.remove(i);
            }
        }
        JsonObject oa = new JsonObject();
        oa.addProperty("type", type);
        oa.addProperty("external_uid", uid);
        oa.addProperty("external_name", r.get("external_name"));
        oa.addProperty("force", "0");
        oauths.add(oa);
        return with(ok("绑定成功"), "data", server.publicUser(u));
    }

    private static String oauth(JsonObject u, String type, String field) {
        if (u.has("oauths")) {
            for (JsonElement e : u.getAsJsonArray("oauths")) {
                if (type.equals(str(e.getAsJsonObject(), "type"))) {
                    return str(e.getAsJsonObject(), field);
                }
            }
        }
        return "";
    }

    /** Checks in today: refused when done already; else keeps the time, adds day N's reward sign_money[N] (N at most 7) to the balance and returns null. */
    private static JsonObject signToday(JsonObject seed, JsonObject u, List<Long> times) {
        if (signedOn(times, LocalDate.now())) {
            return error("500", "今天已签到");
        }
        int day = Math.min(streak(times) + 1, 7);
        times.add(System.currentTimeMillis() / 1000);
        long reward = seed.getAsJsonArray("sign_money").get(day).getAsLong();
        u.addProperty("balance", String.valueOf(Long.parseLong(str(u, "balance")) + reward));
        return null;
    }

    /** Days checked in in a row up to today (up to yesterday when not yet today). */
    private static int streak(List<Long> times) {
        LocalDate day = signedOn(times, LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int n = 0;
        while (signedOn(times, day)) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    static boolean signedOn(List<Long> times, LocalDate day) {
        for (long t : times) {
            if (Instant.ofEpochSecond(t).atZone(ZoneId.systemDefault()).toLocalDate().equals(day)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject signList(List<Long> times) {
        JsonArray list = new JsonArray();
        times.forEach(list::add);
        JsonObject o = with(ok(""), "usersign_time", list);
        o.addProperty("message", "已连续签到" + streak(times) + "天");
        return o;
    }

    private static String flag(String v) {
        return "1".equals(v) ? "1" : "0";
    }

    private static String boundMobile(JsonObject u) {
        return oauth(u, "1", "external_name");
    }

    /** v2/users/save: changes only the fields sent; an empty nickname or a height outside 50..250 is refused; the referrer must be a user's number, set once. Answers the user after. */
    private static JsonObject saveProfile(ApiServer server, ApiServer.Req r, JsonObject u) {
        if (r.params.containsKey("nickname") && r.get("nickname").trim().isEmpty()) {
            return error("500", "昵称不能为空");
        }
        if (r.params.containsKey("shengao")) {
            int h = ApiServer.toInt(r.get("shengao"));
            if (h < 50 || h > 250) {
                return error("500", "身高不正确");
            }
        }
        if (r.params.containsKey("tuijianren")) {
            if (!str(u, "tuijianren").isEmpty()) {
                return error("500", "已填写过推荐人");
            }
            JsonObject referrer = server.userBy("haoma", r.get("tuijianren"));
            if (referrer == null || referrer == u) {
                return error("500", "推荐人不存在");
            }
            u.addProperty("tuijianren", r.get("tuijianren"));
            u.addProperty("tuijianrentip", "0");
        }
        for (String key : PROFILE) {
            if (r.params.containsKey(key)) {
                u.addProperty(key, r.get(key));
            }
        }
        return merge(ok("保存成功"), server.publicUser(u));
    }
}
