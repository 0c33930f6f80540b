package server;

import static server.ApiServer.error;
import static server.ApiServer.merge;
import static server.ApiServer.ok;
import static server.ApiServer.page;
import static server.ApiServer.publicUser;
import static server.ApiServer.str;
import static server.ApiServer.toInt;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * 服务替身中动态（帖子、点赞、评论、付费视频）与上传的接口。
 * 帖子、点赞、评论、购买记录取自同目录的 seed-dynamic.json（{host} 换成本服务地址），之后都保存在内存里。
 * 帖子里 vod_id 非空为视频，live=1 的是作者的直播（作者正在直播时以 id 空、vod_id=房间 id 出现在列表里）。
 */
class DynamicApi {

    private final ApiServer server;
    private final JsonArray posts;
    private final JsonObject likes;   // 帖子 id -> 点赞的用户 id
    private final JsonArray comments;
    private final JsonObject buys;    // 用户 id -> 买过的帖子 id
    private final List<String> reports = new ArrayList<>();
    private final Map<String, File> uploads = new HashMap<>(); // files/post/ 下的名字 -> 上传的文件
    private final Map<String, File> objects = new HashMap<>(); // 对象存储桶里的对象名 -> PUT 上来的文件
    private final Random random = new Random();
    private final String paidPrice;           // 收费视频的价格，由服务端定

    private DynamicApi(ApiServer server, JsonObject seed) {
        this.server = server;
        paidPrice = str(seed, "paid_price");
        posts = seed.getAsJsonArray("posts");
        likes = seed.getAsJsonObject("likes");
        comments = seed.getAsJsonArray("comments");
        buys = seed.getAsJsonObject("buys");
    }

    static void register(ApiServer server, File dir) {
        JsonObject seed;
        try {
            String text = new String(Files.readAllBytes(new File(dir, "seed-dynamic.json").toPath()), StandardCharsets.UTF_8);
            seed = JsonParser.parseString(text.replace("{host}", "http://127.0.0.1:" + server.port())).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        DynamicApi api = new DynamicApi(server, seed);
        server.routes.put("v2/post/cate", r -> with(ok(""), "data", seed.get("cates")));
        server.routes.put("v2/post/list/", api::list);
        server.routes.put("v2/post/upset/", api::upset);
        server.routes.put("v2/post/mylist", r -> api.signedIn(r, u -> page(r, api.items(u, api.filter(r).and(p -> str(u, "id").equals(str(p, "user_id")))))));
        server.routes.put("v2/post/detail/", api::detail);
        server.routes.put("v2/post/isstar/", r -> with(ok(""), "data", new JsonPrimitive(api.liked(r.tail, server.userOf(r)) ? "1" : "0")));
        server.routes.put("v2/post/likelist/", api::likeList);
        server.routes.put("v2/post/star/", r -> api.star(r, true));
        server.routes.put("v2/post/unstar/", r -> api.star(r, false));
        server.routes.put("v2/post/delete/", api::delete);
        server.routes.put("v2/report/post/", api::report);
        server.routes.put("v2/buy/photo", api::buy);
        server.routes.put("v2/comment/list/post/", r -> page(r, api.commentsOf(r.tail)));
        server.routes.put("v2/comment/add/post/", api::addComment);
        server.routes.put("v2/comment/delete/", api::deleteComment);
        server.routes.put("v2/post", api::publish);
        server.routes.put("files/post/", r -> api.uploads.containsKey(r.tail) ? api.uploads.get(r.tail) : null);
        server.routes.put("iumobile/apis/index.php?action=upload_cover", r -> r.files.containsKey("upload_cover") ? api.userImage(r, "upload_cover", "live_banner") : api.uploadFile(r));
        server.routes.put("iumobile/apis/index.php?action=avatar", r -> api.userImage(r, "avatar", "avatar"));
        // 对象存储的域名指向本服务：用名字（localhost），因为该 SDK 对 IP 形式的域名发出空的 Host 头；
        // 自有域名下对象按对象名寻址（不带桶名），App 的对象都在 OssCache 的 static_data/uploaddata/photo/ 下。
        server.seed.getAsJsonObject("config").addProperty("upload_file_aliyun_oss_domain", "http://localhost:" + server.port());
        server.routes.put("static_data/", api::ossObject);
    }

    private interface UserAction {
        JsonObject run(JsonObject user);
    }

    /** 令牌无效时回 598，与 v2/users 相同。 */
    private JsonObject signedIn(ApiServer.Req r, UserAction action) {
        JsonObject u = server.userOf(r);
        return u == null ? error("598", "登录已失效，请重新登录") : action.run(u);
    }

    private JsonObject post(String id) {
        for (JsonElement e : posts) {
            if (!id.isEmpty() && id.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray ids(JsonObject map, String key) {
        if (!map.has(key)) {
            map.add(key, new JsonArray());
        }
        return map.getAsJsonArray(key);
    }

    private boolean liked(String postId, JsonObject u) {
        return u != null && ids(likes, postId).contains(new JsonPrimitive(str(u, "id")));
    }

    private boolean bought(JsonObject p, JsonObject u) {
        return u != null && ids(buys, str(u, "id")).contains(new JsonPrimitive(str(p, "id")));
    }

    /** 作者正在直播的房间；没有时为 null。 */
    private JsonObject livingRoom(String userId) {
        for (JsonElement e : server.seed.getAsJsonArray("lives")) {
            JsonObject room = e.getAsJsonObject();
            if (userId.equals(str(room, "anchor_id")) && str(room, "endtime").isEmpty()) {
                return room;
            }
        }
        return null;
    }

    private List<String> follows(JsonObject u) {
        List<String> out = new ArrayList<>();
        JsonArray ids = u == null ? null : server.seed.getAsJsonObject("follows").getAsJsonArray(str(u, "id"));
        if (ids != null) {
            ids.forEach(e -> out.add(e.getAsString()));
        }
        return out;
    }

    /** 给 App 看的帖子（DynamicItem）：计数、当前用户是否赞过/买过、作者。 */
    private JsonObject item(JsonObject p, JsonObject viewer) {
        JsonObject item = p.deepCopy();
        for (String k : new String[]{"cateid", "city", "playlet", "live"}) {
            item.remove(k);
        }
        String id = str(p, "id");
        if ("1".equals(str(p, "live"))) {
            item.addProperty("id", "");
            item.addProperty("vod_id", str(livingRoom(str(p, "user_id")), "id"));
            item.addProperty("viewer_source", "dynamic");
        }
        item.addProperty("like_num", String.valueOf(ids(likes, id).size()));
        item.addProperty("comment_num", String.valueOf(commentsOf(id).size()));
        item.addProperty("iszan", liked(id, viewer) ? "1" : "0");
        item.addProperty("is_buy", bought(p, viewer) ? "1" : "0");
        item.add("user", publicUser(server.userBy("id", str(p, "user_id"))));
        return item;
    }

    /** 列表的筛选参数：cateid、isvideo、onlyfree、playlet、city；直播帖只在作者直播时出现，且只在不分类的推荐里。 */
    private Predicate<JsonObject> filter(ApiServer.Req r) {
        Predicate<JsonObject> keep = p -> !"1".equals(str(p, "live")) || livingRoom(str(p, "user_id")) != null;
        if (!r.get("cateid").isEmpty()) {
            keep = keep.and(p -> r.get("cateid").equals(str(p, "cateid")));
        }
        if (!r.get("isvideo").isEmpty()) {
            boolean video = "1".equals(r.get("isvideo"));
            keep = keep.and(p -> !"1".equals(str(p, "live")) && video != str(p, "vod_id").isEmpty());
        }
        if ("1".equals(r.get("onlyfree"))) {
            keep = keep.and(p -> !"1".equals(str(p, "notfree")));
        }
        if (!r.get("playlet").isEmpty()) {
            keep = keep.and(p -> r.get("playlet").equals("1".equals(str(p, "playlet")) ? "1" : "0"));
        }
        if (!r.get("city").isEmpty() && !"0".equals(r.get("city"))) {
            keep = keep.and(p -> r.get("city").equals(str(p, "city")));
        }
        return keep;
    }

    /** 符合条件的帖子，新的在前。 */
    private List<JsonObject> items(JsonObject viewer, Predicate<JsonObject> keep) {
        List<JsonObject> picked = new ArrayList<>();
        posts.forEach(e -> picked.add(e.getAsJsonObject()));
        picked.removeIf(keep.negate());
        picked.sort(Comparator.comparing((JsonObject p) -> -toInt(str(p, "created_at"))));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : picked) {
            out.add(item(p, viewer));
        }
        return out;
    }

    /** v2/post/list/{uid}：uid 为 0 时是全部，否则该用户的帖子；follow=1 关注的人的，zan=1 赞过的，hot=1 按赞数排。 */
    private Object list(ApiServer.Req r) {
        JsonObject viewer = server.userOf(r);
        Predicate<JsonObject> keep = filter(r);
        if (!"0".equals(r.tail) && !r.tail.isEmpty()) {
            keep = keep.and(p -> r.tail.equals(str(p, "user_id")));
        }
        if ("1".equals(r.get("follow")) || "1".equals(r.get("zan"))) {
            if (viewer == null) {
                return error("598", "登录已失效，请重新登录");
            }
            List<String> follows = follows(viewer);
            keep = "1".equals(r.get("follow")) ? keep.and(p -> follows.contains(str(p, "user_id")))
                    : keep.and(p -> liked(str(p, "id"), viewer));
        }
        List<JsonObject> out = items(viewer, keep);
        if ("1".equals(r.get("hot"))) {
            out.sort(Comparator.comparing((JsonObject o) -> -toInt(str(o, "like_num"))));
        }
        return page(r, out);
    }

    /** v2/post/upset/0：同样的筛选，次序随机。 */
    private Object upset(ApiServer.Req r) {
        List<JsonObject> out = items(server.userOf(r), filter(r));
        Collections.shuffle(out, random);
        return page(r, out);
    }

    /** v2/post/detail/{id}：帖子字段放在顶层；每看一次 view_num 加一。 */
    private Object detail(ApiServer.Req r) {
        JsonObject p = post(r.tail);
        if (p == null) {
            return error("500", "动态不存在或已删除");
        }
        p.addProperty("view_num", String.valueOf(toInt(str(p, "view_num")) + 1));
        return merge(ok(""), item(p, server.userOf(r)));
    }

    /** v2/post/likelist/{id}?page&num：赞数和点赞的人（后赞的在前）。 */
    private Object likeList(ApiServer.Req r) {
        JsonArray ids = ids(likes, r.tail);
        JsonArray people = new JsonArray();
        for (int i = ids.size() - 1; i >= 0; i--) {
            JsonObject u = server.userBy("id", ids.get(i).getAsString());
            if (u != null) {
                JsonObject like = new JsonObject();
                like.add("user", publicUser(u));
                people.add(like);
            }
        }
        JsonObject out = with(ok(""), "likepeople", people);
        out.addProperty("number", String.valueOf(ids.size()));
        return out;
    }

    /** v2/post/star|unstar/{id}：赞过再赞、没赞过取消都被拒。 */
    private Object star(ApiServer.Req r, boolean on) {
        return signedIn(r, u -> {
            if (post(r.tail) == null) {
                return error("500", "动态不存在或已删除");
            }
            JsonArray ids = ids(likes, r.tail);
            JsonPrimitive me = new JsonPrimitive(str(u, "id"));
            if (on == ids.contains(me)) {
                return error("500", on ? "已经赞过了" : "还没有赞过");
            }
            if (on) {
                ids.add(me);
            } else {
                ids.remove(me);
            }
            return ok(on ? "点赞成功" : "已取消");
        });
    }

    /** v2/post/delete/{id}：只有作者能删，评论和赞一起删掉。 */
    private Object delete(ApiServer.Req r) {
        return signedIn(r, u -> {
            JsonObject p = post(r.tail);
            if (p == null || !str(u, "id").equals(str(p, "user_id"))) {
                return error("500", "只能删除自己的动态");
            }
            posts.remove(p);
            likes.remove(r.tail);
            for (int i = comments.size() - 1; i >= 0; i--) {
                if (r.tail.equals(str(comments.get(i).getAsJsonObject(), "target_id"))) {
                    comments.remove(i);
                }
            }
            return ok("删除成功");
        });
    }

    /** v2/report/post/{id}：记下举报（同一人对同一帖只记一次）。 */
    private Object report(ApiServer.Req r) {
        return signedIn(r, u -> {
            if (post(r.tail) == null) {
                return error("500", "动态不存在或已删除");
            }
            String key = str(u, "id") + ":" + r.tail;
            if (reports.contains(key)) {
                return ok("已经举报过了，请等待处理");
            }
            reports.add(key);
            return ok("举报成功，我们会尽快处理");
        });
    }

    /** v2/buy/photo?photoid=：付费帖从余额里扣 photo_cost；免费帖、自己的帖、已买过的、余额不足都被拒。 */
    private Object buy(ApiServer.Req r) {
        return signedIn(r, u -> {
            JsonObject p = post(r.get("photoid"));
            if (p == null) {
                return error("500", "动态不存在或已删除");
            }
            if (!"1".equals(str(p, "notfree")) || str(u, "id").equals(str(p, "user_id"))) {
                return error("500", "无需购买");
            }
            if (bought(p, u)) {
                return error("500", "已经购买过了");
            }
            long cost = Long.parseLong(str(p, "photo_cost"));
            long balance = Long.parseLong(str(u, "balance").isEmpty() ? "0" : str(u, "balance"));
            if (balance < cost) {
                return error("500", "余额不足，请先充值");
            }
            u.addProperty("balance", String.valueOf(balance - cost));
            ids(buys, str(u, "id")).add(str(p, "id"));
            return ok("购买成功");
        });
    }

    /** 帖子的评论（CommentItem），新的在前。 */
    private List<JsonObject> commentsOf(String postId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : comments) {
            JsonObject c = e.getAsJsonObject();
            if (postId.equals(str(c, "target_id"))) {
                JsonObject item = c.deepCopy();
                item.remove("user_id");
                item.addProperty("created_at", toInt(str(c, "created_at")));
                item.add("user", publicUser(server.userBy("id", str(c, "user_id"))));
                out.add(item);
            }
        }
        out.sort(Comparator.comparing((JsonObject c) -> -c.get("created_at").getAsLong()));
        return out;
    }

    /** v2/comment/add/post/{id}?content=：空评论被拒；回答是该帖的评论。 */
    private Object addComment(ApiServer.Req r) {
        return signedIn(r, u -> {
            if (post(r.tail) == null) {
                return error("500", "动态不存在或已删除");
            }
            if (r.get("content").trim().isEmpty()) {
                return error("500", "评论内容不能为空");
            }
            int next = 1;
            for (JsonElement e : comments) {
                next = Math.max(next, toInt(str(e.getAsJsonObject(), "id")) + 1);
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(next));
            c.addProperty("target_id", r.tail);
            c.addProperty("user_id", str(u, "id"));
            c.addProperty("content", r.get("content").trim());
            c.addProperty("created_at", String.valueOf(System.currentTimeMillis() / 1000));
            comments.add(c);
            JsonArray data = new JsonArray();
            commentsOf(r.tail).forEach(data::add);
            return with(ok("评论成功"), "data", data);
        });
    }

    /** v2/comment/delete/{cid}：评论人或帖子作者可删。 */
    private Object deleteComment(ApiServer.Req r) {
        return signedIn(r, u -> {
            for (JsonElement e : comments) {
                JsonObject c = e.getAsJsonObject();
                if (r.tail.equals(str(c, "id"))) {
                    JsonObject p = post(str(c, "target_id"));
                    String me = str(u, "id");
                    if (!me.equals(str(c, "user_id")) && (p == null || !me.equals(str(p, "user_id")))) {
                        return error("500", "只能删除自己的评论");
                    }
                    comments.remove(c);
                    return ok("删除成功");
                }
            }
            return error("500", "评论不存在");
        });
    }

    /**
     * 配置的 upload_file_api_address（multipart，字段 file）：存下上传的视频，回 {file: 临时名}，发帖时作 video_address，
     * 之后在 files/post/临时名 下可取。
     */
    private Object uploadFile(ApiServer.Req r) throws IOException {
        JsonObject u = server.userOf(r);
        if (u == null) {
            return error("598", "登录已失效，请重新登录");
        }
        byte[] bytes = r.files.get("file");
        if (bytes == null || bytes.length == 0) {
            return error("500", "请选择要上传的文件");
        }
        String name = str(u, "id") + "_" + System.currentTimeMillis() + ".mp4";
        File f = File.createTempFile("upload_", ".mp4");
        f.deleteOnExit();
        Files.write(f.toPath(), bytes);
        uploads.put(name, f);
        JsonObject out = ok("上传成功");
        out.addProperty("file", name);
        return out;
    }

    /**
     * 对象存储（配置的 upload_file_aliyun_oss_domain 指向本服务，作桶 upload_file_aliyun_oss_name 的自有域名，路径即对象名）：
     * PUT 按配置的 AccessKey 校验 OSS 签名（Authorization: OSS id:签名，资源为 /桶/对象名）后存下请求体，签名不符时拒绝；GET 取回存下的对象。
     */
    private Object ossObject(ApiServer.Req r) throws Exception {
        byte[] body = r.files.get("PUT");
        if (body == null) {
            return objects.get(r.path);
        }
        JsonObject config = server.seed.getAsJsonObject("config");
        StringBuilder ossHeaders = new StringBuilder();
        new java.util.TreeMap<>(r.headers).forEach((k, v) -> {
            if (k.toLowerCase().startsWith("x-oss-")) {
                ossHeaders.append(k.toLowerCase()).append(':').append(v.get(0).trim()).append('\n');
            }
        });
        String toSign = "PUT\n" + header(r, "Content-MD5") + "\n" + header(r, "Content-Type") + "\n" + header(r, "Date") + "\n"
                + ossHeaders + "/" + str(config, "upload_file_aliyun_oss_name") + "/" + r.path;
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new javax.crypto.spec.SecretKeySpec(str(config, "upload_file_aliyun_access_key").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = "OSS " + str(config, "upload_file_aliyun_access_id") + ":"
                + java.util.Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
        if (!expected.equals(r.headers.getFirst("Authorization"))) {
            throw new SecurityException("SignatureDoesNotMatch");
        }
        File f = File.createTempFile("oss_", ".bin");
        f.deleteOnExit();
        Files.write(f.toPath(), body);
        objects.put(r.path, f);
        return ok("");
    }

    private static String header(ApiServer.Req r, String name) {
        String v = r.headers.getFirst(name);
        return v == null ? "" : v;
    }

    /**
     * action=avatar（字段 avatar）与 action=upload_cover（字段 upload_cover，开播封面）：存下图片，
     * 用户的 field（avatar 或 live_banner）改为它在 files/ 下的地址；换头像时 update_avatar_time 也更新，头像地址随之改变。
     */
    private Object userImage(ApiServer.Req r, String part, String field) throws IOException {
        JsonObject u = server.userOf(r);
        if (u == null) {
            return error("598", "登录已失效，请重新登录");
        }
        byte[] bytes = r.files.get(part);
        if (bytes == null || bytes.length == 0) {
            return error("500", "请选择图片");
        }
        String name = part + "/" + str(u, "id") + "_" + System.currentTimeMillis() + ".jpg";
        File f = File.createTempFile("image_", ".jpg");
        f.deleteOnExit();
        Files.write(f.toPath(), bytes);
        server.uploaded.put(name, f);
        u.addProperty(field, server.baseUrl() + "files/" + name);
        if ("avatar".equals(field)) {
            u.addProperty("update_avatar_time", String.valueOf(System.currentTimeMillis() / 1000));
        }
        return ok("上传成功");
    }

    /**
     * v2/post（multipart）：content 必填；图片帖带 img0..img8 文件（至少一张），视频帖带 video_address（已上传的文件名），
     * notfree=1 时收费，价格由服务端定（种子的 paid_price）。新帖排在最前。
     */
    private Object publish(ApiServer.Req r) throws IOException {
        JsonObject u = server.userOf(r);
        if (u == null) {
            return error("598", "登录已失效，请重新登录");
        }
        if (r.get("content").trim().isEmpty()) {
            return error("500", "请输入要发布的内容");
        }
        boolean video = !r.get("video_address").isEmpty();
        if (!video && r.files.isEmpty()) {
            return error("500", "请至少选择一张图片");
        }
        int next = 1;
        for (JsonElement e : posts) {
            next = Math.max(next, toInt(str(e.getAsJsonObject(), "id")) + 1);
        }
        String id = String.valueOf(next);
        JsonArray imgs = new JsonArray();
        for (int i = 0; i < 9; i++) {
            byte[] bytes = r.files.get("img" + i);
            if (bytes != null) {
                File f = File.createTempFile("post" + id + "_", ".jpg");
                f.deleteOnExit();
                Files.write(f.toPath(), bytes);
                uploads.put(id + "_" + i + ".jpg", f);
                imgs.add(server.baseUrl() + "files/post/" + id + "_" + i + ".jpg");
            }
        }
        boolean paid = video && "1".equals(r.get("notfree"));
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("user_id", str(u, "id"));
        p.addProperty("cateid", r.get("cateid"));
        p.addProperty("content", r.get("content").trim());
        p.addProperty("created_at", String.valueOf(System.currentTimeMillis() / 1000));
        p.addProperty("photo_type", video ? "video_upload" : "");
        p.addProperty("vod_id", r.get("video_address"));
        p.addProperty("notfree", paid ? "1" : "0");
        p.addProperty("photo_cost", paid ? paidPrice : "0");
        p.addProperty("view_num", "0");
        p.addProperty("city", r.get("city"));
        p.addProperty("playlet", "1".equals(r.get("playlet")) ? "1" : "0");
        p.add("imgs", imgs);
        posts.add(p);
        return ok("发布成功");
    }
}
