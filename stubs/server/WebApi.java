package server;

import static server.ApiServer.error;
import static server.ApiServer.ok;
import static server.ApiServer.str;

import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务替身中网页与分享的接口。
 * 网页本身是 files/ 下的页面（ApiServer 提供）；分享成功由分享选择页以 v2/share/success 上报，
 * 记在内存里（用户 id、房间号 roomnumber、任务 id、时间）。
 */
class WebApi {

    private final ApiServer server;
    private final List<JsonObject> shares = new ArrayList<>();

    private WebApi(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server, File dir) {
        WebApi api = new WebApi(server);
        server.routes.put("v2/share/success", api::shareSuccess);
    }

    /** v2/share/success?[roomnumber][&id]：登录用户的一次分享成功。 */
    private Object shareSuccess(ApiServer.Req r) {
        JsonObject u = server.userOf(r);
        if (u == null) {
            return error("598", "登录已失效，请重新登录");
        }
        JsonObject share = new JsonObject();
        share.addProperty("userid", str(u, "id"));
        share.addProperty("roomnumber", r.get("roomnumber"));
        share.addProperty("id", r.get("id"));
        share.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
        synchronized (shares) {
            shares.add(share);
        }
        return ok("分享成功");
    }
}
