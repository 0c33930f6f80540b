package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

/**
 * 服务替身中账号：注册、验证码、找回和修改密码、账号保护的接口。
 * 不真的发短信：发出的验证码记在 seed 的 "sms"（手机号 → {code, from}）里，测试从那里读。
 * 新账号按 seed-account.json 的 new_user 建立；开了账号保护（protect 为 "1"）的用户登录后，
 * 新令牌须先通过 protect/vaildate 的验证码，v2/users 才回 200。
 */
class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ApiServer server, File dir) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "seed-account.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject newUser = seed.getAsJsonObject("new_user");
        JsonObject sms = new JsonObject();
        server.seed.add("sms", sms);
        Set<String> unverified = new HashSet<>(); // 开了账号保护、尚未验证的令牌

        // v2/users/code?mobile&from：from=reg 要求号码未注册，findpwd 要求已注册；发 6 位验证码
        server.routes.put("v2/users/code", r -> {
            String mobile = r.get("mobile");
            String from = r.get("from");
            if (!mobile.matches("1\\d{10}")) {
                return ApiServer.error("500", "手机号格式不正确");
            }
            JsonObject u = server.userBy("phone", mobile);
            if ("reg".equals(from) && u != null) {
                return ApiServer.error("500", "该手机号已注册");
            }
            if ("findpwd".equals(from) && u == null) {
                return ApiServer.error("500", "该手机号未注册");
            }
            sendCode(sms, mobile, from);
            return ApiServer.ok("验证码已发送");
        });

        // v2/users/register?mobile&code&password：验证码对了就建账号
        server.routes.put("v2/users/register", r -> {
            String mobile = r.get("mobile");
            if (!takeCode(sms, mobile, "reg", r.get("code"))) {
                return ApiServer.error("500", "验证码错误");
            }
            if (server.userBy("phone", mobile) != null) {
                return ApiServer.error("500", "该手机号已注册");
            }
            if (r.get("password").isEmpty()) {
                return ApiServer.error("500", "密码不能为空");
            }
            int max = 0;
            for (JsonElement e : server.seed.getAsJsonArray("users")) {
                max = Math.max(max, ApiServer.toInt(ApiServer.str(e.getAsJsonObject(), "id")));
            }
            String id = String.valueOf(max + 1);
            JsonObject u = newUser.deepCopy();
            u.addProperty("id", id);
            u.addProperty("haoma", id);
            u.addProperty("im_uid", id);
            u.addProperty("phone", mobile);
            u.addProperty("unique_id", mobile);
            u.addProperty("password", r.get("password"));
            u.addProperty("nickname", ApiServer.str(newUser, "nickname") + id);
            u.addProperty("reg_time", String.valueOf(System.currentTimeMillis() / 1000));
            JsonObject oauth = new JsonObject();
            oauth.addProperty("type", "1");
            oauth.addProperty("external_name", mobile);
            oauth.addProperty("force", "0");
            JsonArray oauths = new JsonArray();
            oauths.add(oauth);
            u.add("oauths", oauths);
            server.seed.getAsJsonArray("users").add(u);
            return ApiServer.ok("注册成功");
        });

        // v2/users/reset-pwd?mobile&password&code：找回密码
        server.routes.put("v2/users/reset-pwd", r -> {
            JsonObject u = server.userBy("phone", r.get("mobile"));
            if (u == null) {
                return ApiServer.error("500", "该手机号未注册");
            }
            if (!takeCode(sms, r.get("mobile"), "findpwd", r.get("code"))) {
                return ApiServer.error("500", "验证码错误");
            }
            if (r.get("password").isEmpty()) {
                return ApiServer.error("500", "密码不能为空");
            }
            u.addProperty("password", r.get("password"));
            return ApiServer.ok("密码已重置");
        });

        // v2/users/set-pwd?password：已登录用户改密码
        server.routes.put("v2/users/set-pwd", r -> {
            JsonObject u = server.userOf(r);
            if (u == null) {
                return ApiServer.error("598", "登录已失效，请重新登录");
            }
            if (r.get("password").isEmpty()) {
                return ApiServer.error("500", "密码不能为空");
            }
            u.addProperty("password", r.get("password"));
            return ApiServer.ok("密码设置成功");
        });

        // 登录成功时，开了账号保护的用户的新令牌先记为未验证，并向绑定的手机发验证码
        ApiServer.Handler login = server.routes.get("v2/users/login");
        server.routes.put("v2/users/login", r -> {
            Object out = login.handle(r);
            JsonObject o = (JsonObject) out;
            if ("200".equals(ApiServer.str(o, "code"))) {
                JsonObject u = server.userBy("id", ApiServer.str(o.getAsJsonObject("user"), "id"));
                if ("1".equals(ApiServer.str(u, "protect"))) {
                    unverified.add(ApiServer.str(o, "token"));
                    sendCode(sms, ApiServer.str(u, "phone"), "protect");
                }
            }
            return out;
        });

        // v2/users?：未验证的令牌回 597
        ApiServer.Handler users = server.routes.get("v2/users");
        server.routes.put("v2/users", r -> unverified.contains(r.token()) ? ApiServer.error("597", "账号保护已开启，请输入验证码") : users.handle(r));

        // v2/protect/vaildate?code：验证码对了令牌即可用
        server.routes.put("v2/protect/vaildate", r -> {
            JsonObject u = server.userOf(r);
            if (u == null) {
                return ApiServer.error("598", "登录已失效，请重新登录");
            }
            if (!takeCode(sms, ApiServer.str(u, "phone"), "protect", r.get("code"))) {
                return ApiServer.error("500", "验证码错误");
            }
            unverified.remove(r.token());
            return ApiServer.ok("验证成功");
        });
    }

    private static void sendCode(JsonObject sms, String mobile, String from) {
        JsonObject entry = new JsonObject();
        entry.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        entry.addProperty("from", from);
        sms.add(mobile, entry);
    }

    /** 验证码与该号码最近一次发出的（同一用途）相符时用掉它并返回 true。 */
    private static boolean takeCode(JsonObject sms, String mobile, String from, String code) {
        JsonObject entry = sms.getAsJsonObject(mobile);
        if (entry == null || !from.equals(ApiServer.str(entry, "from")) || !ApiServer.str(entry, "code").equals(code)) {
            return false;
        }
        sms.remove(mobile);
        return true;
    }
}
