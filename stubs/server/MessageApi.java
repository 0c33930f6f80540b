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
 * Message endpoints of the server replacement: system notices and chat uploads.
 * Notices come from seed-message.json (newest first); chat pictures and voice go through message_upload to a
 * temporary folder and are served from chat/file/. The app signs in to XMPP (the prosody .ci/prosody.sh starts)
 * with its user id and token, so each sign-in sets that account's password to the new token.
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
        server.routes.put("v2/notice/list", r -> server.signedIn(r, u -> ApiServer.page(r, notices)));

        File uploads;
        try {
            uploads = Files.createTempDirectory("chat-files").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.routes.put("iumobile/apis/index.php?action=message_upload", r -> server.signedIn(r, u -> {
            byte[] bytes = r.files.get("file");
            if (bytes == null) {
                return error("500", "没有文件");
            }
            String name = UUID.randomUUID().toString();
            Files.write(new File(uploads, name).toPath(), bytes);
            JsonObject out = ok("上传成功");
            out.addProperty("file", server.baseUrl() + "chat/file/" + name);
            return out;
        }));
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

    /** Creates or updates the XMPP account with .ci/prosody.sh; without prosody it prints why and the HTTP side works on. */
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
