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
 * Home data of the server replacement beside the live lists: seed-home.json's ad types (the quick entries for
 * verification, game room and browser, the follow page's mobile_fav) join the seed v2/adbanner reads.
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
