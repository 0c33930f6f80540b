package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * 服务替身中首页直播列表之外的首页数据：同目录 seed-home.json 的 adbanner 各类型广告
 * （金刚区的实名认证、游戏房间、外部浏览器入口，关注页的 mobile_fav）并入 v2/adbanner 所读的种子。
 */
class HomeApi {

    static void register(ApiServer server, File dir) {
        JsonObject seed;
        try {
            String text = new String(Files.readAllBytes(new File(dir, "seed-home.json").toPath()), StandardCharsets.UTF_8);
            seed = JsonParser.parseString(text.replace("{host}", "http://127.0.0.1:" + server.port())).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject types = server.seed.getAsJsonObject("adbanner").getAsJsonObject("types");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("adbanner").entrySet()) {
            if (!types.has(e.getKey())) {
                types.add(e.getKey(), new JsonArray());
            }
            types.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
        }
    }
}
