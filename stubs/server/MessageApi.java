package server;

import static server.ApiServer.error;
import static server.ApiServer.ok;
import static server.ApiServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 服务替身中消息、系统消息、会话相关的接口。
 * 系统消息取自同目录的 seed-message.json（新的在前）；聊天的图片、语音经 message_upload 存到临时目录，
 * 由 chat/file/ 发回。App 以 userid 和令牌登录 XMPP 服务器（.ci/prosody.sh 启动的 prosody），
 * 所以每次登录发出新令牌时，同名账号的密码随之设为该令牌。
 */
class MessageApi {

    static void register(ApiServer server, File dir) {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "seed-message.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        List<JsonObject> notices = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("http_address", server.baseUrl() + "files/" + str(n, "page"));
            notices.add(n);
        }
        server.routes.put("v2/notice/list", r -> server.userOf(r) == null ? error("598", "登录已失效，请重新登录")
                : ApiServer.page(r, notices));

        File uploads;
        try {
            uploads = Files.createTempDirectory("chat-files").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.routes.put("iumobile/apis/index.php?action=message_upload", r -> {
            byte[] bytes = r.files.get("file");
            if (server.userOf(r) == null) {
                return error("598", "登录已失效，请重新登录");
            }
            if (bytes == null) {
                return error("500", "没有文件");
            }
            String name = UUID.randomUUID().toString();
            Files.write(new File(uploads, name).toPath(), bytes);
            JsonObject out = ok("上传成功");
            out.addProperty("file", server.baseUrl() + "chat/file/" + name);
            return out;
        });
        server.routes.put("chat/file/", r -> {
            File f = new File(uploads, r.tail);
            return f.isFile() && f.getParentFile().equals(uploads) ? f : null;
        });

        ApiServer.Handler login = server.routes.get("v2/users/login");
        server.routes.put("v2/users/login", r -> {
            Object out = login.handle(r);
            JsonObject o = (JsonObject) out;
            if ("200".equals(str(o, "code"))) {
                registerXmpp(str(o.getAsJsonObject("user"), "id"), str(o, "token"));
            }
            return out;
        });
    }

    /** 用 .ci/prosody.sh 建立或更新 XMPP 账号；prosody 不可用时只打印原因，HTTP 接口照常工作。 */
    static void registerXmpp(String userid, String password) {
        try {
            Process p = new ProcessBuilder(".ci/prosody.sh", "register", userid, password)
                    .redirectErrorStream(true).start();
            String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                System.err.println("MessageApi: XMPP account " + userid + " not registered: " + output);
            }
        } catch (IOException | InterruptedException e) {
            System.err.println("MessageApi: XMPP account " + userid + " not registered: " + e);
        }
    }
}
