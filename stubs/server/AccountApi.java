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
 * Account endpoints of the server replacement: register, SMS codes, reset and set password, account protect.
 * No SMS is sent: each code is kept in the seed's "sms" (phone -> {code, from}), where the tests read it.
 * A new account is built from seed-account.json's new_user (which gives the seed users the fields they lack);
 * after a protected user (protect "1") signs in, the new token must pass protect/vaildate's code before v2/users answers 200.
 */
class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ApiServer server, File dir) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "seed-account.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject newUser = seed.getAsJsonObject("new_user");
        // every seed user carries a new account's fields: those he lacks come from new_user, his phone bound;
        // not imstatus, whose absence the app reads as free to chat
        for (JsonElement e : server.seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            newUser.entrySet().forEach(f -> {
                if (!u.has(f.getKey()) && !"imstatus".equals(f.getKey())) {
                    u.add(f.getKey(), f.getValue().deepCopy());
                }
            });
            if (!u.has("oauths")) {
                u.add("oauths", phoneBound(ApiServer.str(u, "phone")));
            }
        }
        JsonObject sms = new JsonObject();
        server.seed.add("sms", sms);
        Set<String> unverified = new HashSet<>(); // tokens of protected users not verified yet

        // v2/users/code?mobile&from: reg needs an unregistered number, findpwd a registered one; sends a 6-digit code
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

        // v2/users/register?mobile&code&password: builds the account when the code matches
        server.routes.put("v2/users/register", r -> {
            String mobile = r.get("mobile");
            if (!takeCode(server, mobile, "reg", r.get("code"))) {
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
            u.add("oauths", phoneBound(mobile));
            server.seed.getAsJsonArray("users").add(u);
            return ApiServer.ok("注册成功");
        });

        // v2/users/reset-pwd?mobile&password&code: forgotten password
        server.routes.put("v2/users/reset-pwd", r -> {
            JsonObject u = server.userBy("phone", r.get("mobile"));
            if (u == null) {
                return ApiServer.error("500", "该手机号未注册");
            }
            if (!takeCode(server, r.get("mobile"), "findpwd", r.get("code"))) {
                return ApiServer.error("500", "验证码错误");
            }
            if (r.get("password").isEmpty()) {
                return ApiServer.error("500", "密码不能为空");
            }
            u.addProperty("password", r.get("password"));
            return ApiServer.ok("密码已重置");
        });

        // v2/users/set-pwd?password: the signed-in user's new password
        server.routes.put("v2/users/set-pwd", r -> server.signedIn(r, u -> {
            if (r.get("password").isEmpty()) {
                return ApiServer.error("500", "密码不能为空");
            }
            u.addProperty("password", r.get("password"));
            return ApiServer.ok("密码设置成功");
        }));

        // on sign-in a protected user's new token starts unverified and a code goes to the bound phone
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

        // v2/users?: an unverified token gets 597
        ApiServer.Handler users = server.routes.get("v2/users");
        server.routes.put("v2/users", r -> unverified.contains(r.token()) ? ApiServer.error("597", "账号保护已开启，请输入验证码") : users.handle(r));

        // v2/protect/vaildate?code: the token works once the code matches
        server.routes.put("v2/protect/vaildate", r -> server.signedIn(r, u -> {
            if (!takeCode(server, ApiServer.str(u, "phone"), "protect", r.get("code"))) {
                return ApiServer.error("500", "验证码错误");
            }
            unverified.remove(r.token());
            return ApiServer.ok("验证成功");
        }));
    }

    /** The bindings of an account with only its phone bound. */
    private static JsonArray phoneBound(String mobile) {
        JsonObject oauth = new JsonObject();
        oauth.addProperty("type", "1");
        oauth.addProperty("external_name", mobile);
        oauth.addProperty("force", "0");
        JsonArray oauths = new JsonArray();
        oauths.add(oauth);
        return oauths;
    }

    private static void sendCode(JsonObject sms, String mobile, String from) {
        JsonObject entry = new JsonObject();
        entry.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        entry.addProperty("from", from);
        sms.add(mobile, entry);
    }

    /** True, using the code up, when it matches the last code sent to the number for the same purpose (from). */
    static boolean takeCode(ApiServer server, String mobile, String from, String code) {
        JsonObject sms = server.seed.getAsJsonObject("sms");
        JsonObject entry = mobile.isEmpty() ? null : sms.getAsJsonObject(mobile);
        if (entry == null || !from.equals(ApiServer.str(entry, "from")) || !ApiServer.str(entry, "code").equals(code)) {
            return false;
        }
        sms.remove(mobile);
        return true;
    }
}
