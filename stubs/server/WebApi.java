package server;

import static server.ApiServer.ok;
import static server.ApiServer.str;

import com.google.gson.JsonObject;

import java.io.File;

/**
 * Web and share endpoints of the server replacement.
 * The pages are files under files/ (served by ApiServer); the share chooser reports a share with
 * v2/share/success, kept in server.shares (user id, roomnumber, task id, time).
 */
class WebApi {

    private final ApiServer server;

    private WebApi(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server, File dir) {
        WebApi api = new WebApi(server);
        server.routes.put("v2/share/success", r -> server.signedIn(r, u -> api.shareSuccess(r, u)));
    }

    /** v2/share/success?[roomnumber][&id]: one share by the signed-in user. */
    private Object shareSuccess(ApiServer.Req r, JsonObject u) {
        JsonObject share = new JsonObject();
        share.addProperty("userid", str(u, "id"));
        share.addProperty("roomnumber", r.get("roomnumber"));
        share.addProperty("id", r.get("id"));
        share.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        server.shares.add(share);
        return ok("分享成功");
    }
}
