package server;

import static server.ApiServer.error;
import static server.ApiServer.merge;
import static server.ApiServer.ok;
import static server.ApiServer.publicUser;
import static server.ApiServer.str;
import static server.ApiServer.with;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 服务替身中个人中心、设置开关、资料编辑的接口。
 * 功能列表取自同目录的 seed-personal.json；开关和资料直接改在种子用户上，v2/users 随之返回新值。
 */
class PersonalApi {

    /** users/save 的参数名，与用户字段同名。 */
    private static final String[] PROFILE = {"birthday", "gender", "nickname", "summary", "emotion", "job",
            "hometown_province", "hometown_city", "shengao", "character"};

    static void register(ApiServer server, File dir) {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "seed-personal.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.routes.put("v2/personal_function_list", r ->
                with(with(ok(""), "data", seed.get("functions")), "data_top", seed.get("functions_top")));
        server.routes.put("v2/user/switch/push", r -> signedIn(server, r, u -> {
            u.getAsJsonObject("switchs").addProperty("push_on", flag(r.get("on_off")));
            return ok("设置成功");
        }));
        server.routes.put("v2/privacy/option", r -> signedIn(server, r, u -> {
            u.addProperty("privacy", flag(r.get("open")));
            return ok("设置成功");
        }));
        server.routes.put("v2/protect", r -> signedIn(server, r, u -> {
            if ("1".equals(r.get("open")) && boundMobile(u).isEmpty()) {
                return error("500", "请先绑定手机号");
            }
            u.addProperty("protect", flag(r.get("open")));
            return ok("设置成功");
        }));
        server.routes.put("v2/onetoone_set", r -> signedIn(server, r, u -> {
            if (ApiServer.toInt(r.get("money")) <= 0) {
                return error("500", "价格必须大于0");
            }
            u.addProperty("onetoone_open", flag(r.get("open")));
            u.addProperty("onetoone_money", r.get("money"));
            return ok("设置成功");
        }));
        server.routes.put("v2/users/save", r -> signedIn(server, r, u -> saveProfile(server, r, u)));
    }

    private interface UserAction {
        JsonObject run(JsonObject user);
    }

    /** 令牌无效时回 598，与 v2/users 相同。 */
    private static JsonObject signedIn(ApiServer server, ApiServer.Req r, UserAction action) {
        JsonObject u = server.userOf(r);
        return u == null ? error("598", "登录已失效，请重新登录") : action.run(u);
    }

    private static String flag(String v) {
        return "1".equals(v) ? "1" : "0";
    }

    private static String boundMobile(JsonObject u) {
        for (JsonElement e : u.getAsJsonArray("oauths")) {
            if ("1".equals(str(e.getAsJsonObject(), "type"))) {
                return str(e.getAsJsonObject(), "external_name");
            }
        }
        return "";
    }

    /** v2/users/save：只改带来的字段；空昵称、不在 50~250 的身高被拒；推荐人须是已有用户的号码，只能填一次。回答是改后的用户。 */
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
        return merge(ok("保存成功"), publicUser(u));
    }
}
