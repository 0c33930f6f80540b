package server;

import static server.ApiServer.error;
import static server.ApiServer.merge;
import static server.ApiServer.ok;
import static server.ApiServer.page;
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
 * Post endpoints of the server replacement (posts, likes, comments, paid videos) and uploads.
 * Posts, likes, comments and purchases start from seed-dynamic.json ({host} becomes this server) and are kept in memory.
 * A post with a vod_id is a video, which names a file the server serves; live=1 is the author's live (listed while
 * he is live, with id empty and vod_id his room's id).
 */
class DynamicApi {

    private final ApiServer server;
    private final JsonArray posts;
    private final JsonObject likes;   // post id -> ids of users who liked it
    private final JsonArray comments;
    private final JsonObject buys;    // user id -> ids of posts bought
    private final List<String> reports = new ArrayList<>();
    private final Map<String, File> uploads = new HashMap<>(); // name under files/post/ -> the uploaded file
    private final Map<String, File> objects = new HashMap<>(); // object name in the bucket -> the file PUT
    private final Random random = new Random();
    private final String paidPrice;           // a paid video's price, set by the server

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
        server.routes.put("v2/post/mylist", r -> server.signedIn(r, u -> page(r, api.items(u, api.filter(r).and(p -> str(u, "id").equals(str(p, "user_id")))))));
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
        server.routes.put("v2/post", r -> server.signedIn(r, u -> api.publish(r, u)));
        server.routes.put("files/post/", r -> api.uploads.containsKey(r.tail) ? api.uploads.get(r.tail) : null);
        server.routes.put("iumobile/apis/index.php?action=upload_cover", r -> server.signedIn(r, u -> r.files.containsKey("upload_cover")
                ? api.userImage(r, u, "upload_cover", "live_banner") : api.uploadFile(r, u)));
        server.routes.put("iumobile/apis/index.php?action=avatar", r -> server.signedIn(r, u -> api.userImage(r, u, "avatar", "avatar")));
        // the object store's domain is this server, by name (localhost): the SDK sends an empty Host header for an IP;
        // under an own domain objects are addressed by name (no bucket); the app's are under OssCache's static_data/uploaddata/photo/
        server.seed.getAsJsonObject("config").addProperty("upload_file_aliyun_oss_domain", "http://localhost:" + server.port());
        server.routes.put("static_data/", api::ossObject);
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

    /** The author's live room; null when he is not live. */
    private JsonObject livingRoom(String userId) {
        for (JsonElement e : server.seed.getAsJsonArray("lives")) {
            JsonObject room = e.getAsJsonObject();
            if (userId.equals(str(room, "anchor_id")) && str(room, "endtime").isEmpty()) {
                return room;
            }
        }
        return null;
    }

    /** A post for the app (DynamicItem): counts, whether the viewer liked or bought it, the author. */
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
        item.add("user", server.publicUser(server.userBy("id", str(p, "user_id"))));
        return item;
    }

    /** The list filters: cateid, isvideo, onlyfree, playlet, city; a live post only while its author is live, and not in a category. */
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

    /** The posts kept, newest first. */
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

    /** v2/post/list/{uid}: all for uid 0, else that user's; follow=1 the followed users', zan=1 the liked, hot=1 by likes. */
    private Object list(ApiServer.Req r) throws Exception {
        JsonObject viewer = server.userOf(r);
        Predicate<JsonObject> keep = filter(r);
        if (!"0".equals(r.tail) && !r.tail.isEmpty()) {
            keep = keep.and(p -> r.tail.equals(str(p, "user_id")));
        }
        if ("1".equals(r.get("follow")) || "1".equals(r.get("zan"))) {
            Predicate<JsonObject> all = keep;
            return server.signedIn(viewer, u -> page(r, items(u, "1".equals(r.get("follow"))
                    ? all.and(p -> server.follows(str(u, "id"), str(p, "user_id"))) : all.and(p -> liked(str(p, "id"), u)))));
        }
        List<JsonObject> out = items(viewer, keep);
        if ("1".equals(r.get("hot"))) {
            out.sort(Comparator.comparing((JsonObject o) -> -toInt(str(o, "like_num"))));
        }
        return page(r, out);
    }

    /** v2/post/upset/0: the same filters, in random order. */
    private Object upset(ApiServer.Req r) {
        List<JsonObject> out = items(server.userOf(r), filter(r));
        Collections.shuffle(out, random);
        return page(r, out);
    }

    /** v2/post/detail/{id}: the post's fields at the top level; each view adds one to view_num. */
    private Object detail(ApiServer.Req r) {
        JsonObject p = post(r.tail);
        if (p == null) {
            return error("500", "动态不存在或已删除");
        }
        p.addProperty("view_num", String.valueOf(toInt(str(p, "view_num")) + 1));
        return merge(ok(""), item(p, server.userOf(r)));
    }

    /** v2/post/likelist/{id}?page&num: the like count and who liked (latest first). */
    private Object likeList(ApiServer.Req r) {
        JsonArray ids = ids(likes, r.tail);
        JsonArray people = new JsonArray();
        for (int i = ids.size() - 1; i >= 0; i--) {
            JsonObject u = server.userBy("id", ids.get(i).getAsString());
            if (u != null) {
                JsonObject like = new JsonObject();
                like.add("user", server.publicUser(u));
                people.add(like);
            }
        }
        JsonObject out = with(ok(""), "likepeople", people);
        out.addProperty("number", String.valueOf(ids.size()));
        return out;
    }

    /** v2/post/star|unstar/{id}: liking twice or unliking an unliked post is refused. */
    private Object star(ApiServer.Req r, boolean on) throws Exception {
        return server.signedIn(r, u -> {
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

    /** v2/post/delete/{id}: only the author deletes; its comments and likes go with it. */
    private Object delete(ApiServer.Req r) throws Exception {
        return server.signedIn(r, u -> {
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

    /** v2/report/post/{id}: keeps the report (once per user and post). */
    private Object report(ApiServer.Req r) throws Exception {
        return server.signedIn(r, u -> {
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

    /** v2/buy/photo?photoid=: a paid post takes photo_cost from the balance; free, own, bought posts and a short balance are refused. */
    private Object buy(ApiServer.Req r) throws Exception {
        return server.signedIn(r, u -> {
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

    /** The post's comments (CommentItem), newest first. */
    private List<JsonObject> commentsOf(String postId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : comments) {
            JsonObject c = e.getAsJsonObject();
            if (postId.equals(str(c, "target_id"))) {
                JsonObject item = c.deepCopy();
                item.remove("user_id");
                item.addProperty("created_at", toInt(str(c, "created_at")));
                item.add("user", server.publicUser(server.userBy("id", str(c, "user_id"))));
                out.add(item);
            }
        }
        out.sort(Comparator.comparing((JsonObject c) -> -c.get("created_at").getAsLong()));
        return out;
    }

    /** v2/comment/add/post/{id}?content=: an empty comment is refused; answers the post's comments. */
    private Object addComment(ApiServer.Req r) throws Exception {
        return server.signedIn(r, u -> {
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

    /** v2/comment/delete/{cid}: the commenter or the post's author deletes. */
    private Object deleteComment(ApiServer.Req r) throws Exception {
        return server.signedIn(r, u -> {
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
     * The configured upload_file_api_address (multipart, field file): keeps the video and answers {file: its name},
     * which the post names as video_address; it is served under files/post/{name}.
     */
    private Object uploadFile(ApiServer.Req r, JsonObject u) throws IOException {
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
     * The object store (upload_file_aliyun_oss_domain is this server, the own domain of bucket upload_file_aliyun_oss_name;
     * the path is the object name): a PUT whose OSS signature (Authorization: OSS id:signature over /bucket/object) matches
     * the configured AccessKey keeps the body, else it is refused; a GET answers the object kept.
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
        // The Content-MD5 header is used here only as part of the string to sign, and the body is
        // stored whatever its digest. Aliyun OSS differs: when Content-MD5 is sent, it also checks
        // the header against the body and refuses a PUT that does not match.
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

    /** Where the server serves an uploaded video or stored object of that name; other addresses stay as they are. */
    private String videoUrl(String name) {
        String object = "static_data/uploaddata/photo/" + name;
        return uploads.containsKey(name) ? server.baseUrl() + "files/post/" + name
                : objects.containsKey(object) ? server.baseUrl() + object : name;
    }

    private static String header(ApiServer.Req r, String name) {
        String v = r.headers.getFirst(name);
        return v == null ? "" : v;
    }

    /**
     * action=avatar (field avatar) and action=upload_cover (field upload_cover, the live cover): keeps the picture and sets
     * the user's field (avatar or live_banner) to its address under files/; a new avatar also updates update_avatar_time.
     */
    private Object userImage(ApiServer.Req r, JsonObject u, String part, String field) throws IOException {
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
     * v2/post (multipart): content required; a picture post brings img0..img8 (at least one), a video post video_address
     * (the uploaded file's or object's name; vod_id is where it is served); notfree=1 makes it paid at the seed's paid_price.
     */
    private Object publish(ApiServer.Req r, JsonObject u) throws IOException {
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
        p.addProperty("vod_id", videoUrl(r.get("video_address")));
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
