package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import lib.util.AppUtil;

/**
 * Local replacement of the app's HTTP API (v2/... and iumobile/apis/index.php?action=... under ApiUrls.mainHost)
 * for local runs and tests: listens on 127.0.0.1, keeps its state (users, tokens, debug reports) in memory,
 * loaded at start from seed.json beside it ({host} becomes this server's address), and serves files/.
 * Answers are flat JSON: code/api_code ("200" is success), msg/api_msg, the payload at the top level.
 * A new endpoint registers in routes as "path", "path?action=name" or a prefix ending in "/" (the rest in Req.tail).
 */
public class ApiServer {

    /** An endpoint: answers a JsonObject (sent as JSON) or a File (sent as it is). */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** An endpoint for the signed-in user. */
    public interface UserHandler {
        Object handle(JsonObject user) throws Exception;
    }

    /** A request: the GET query and the POST form (multipart or urlencoded) in params, uploaded files in files. */
    public static class Req {
        public final String path;
        public final Headers headers;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public String tail = "";

        Req(String path, Headers headers) {
            this.path = path;
            this.headers = headers;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        /** The token parameter, else the Authorization header. */
        public String token() {
            String t = get("token");
            return t.isEmpty() ? String.valueOf(headers.getFirst("Authorization")) : t;
        }
    }

    private static ApiServer shared;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File filesDir;
    private final SecureRandom random = new SecureRandom();
    RoomRelay relay;
    public final JsonObject seed;
    public final Map<String, Handler> routes = new LinkedHashMap<>();
    public final Map<String, String> tokens = new HashMap<>(); // token -> user id
    public final List<Map<String, String>> debugReports = new ArrayList<>();
    /** Gifts sent, one entry per send (from, to, giftid, num, coin, time in seconds); records and ranks are computed from it. */
    public final List<JsonObject> giftLog = new ArrayList<>();
    /** Uploaded files (name under files/ -> file, e.g. avatars, live covers), served like the files in files/. */
    public final Map<String, File> uploaded = new HashMap<>();
    /** User id -> when the user last called with a valid token (ms). */
    public final Map<String, Long> lastActive = new HashMap<>();
    /** Finished shows, one per show (userid, start, end in seconds). */
    public final List<JsonObject> showLog = new ArrayList<>();
    /** User id -> check-in times (seconds). */
    public final Map<String, List<Long>> signs = new HashMap<>();
    /** Shares reported (userid, roomnumber, task id, time in seconds). */
    public final List<JsonObject> shares = new ArrayList<>();
    /** User id -> bullet messages (danmu) sent in rooms. */
    public final Map<String, Integer> bullets = new HashMap<>();

    public static synchronized ApiServer shared() {
        if (shared == null) {
            try {
                shared = start(0, System.getProperty("api.seed", "stubs/server/seed.json"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return shared;
    }

    public static ApiServer start(int port, String seedPath) throws IOException {
        return new ApiServer(port, new File(seedPath));
    }

    private ApiServer(int port, File seedFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        filesDir = new File(seedFile.getAbsoluteFile().getParentFile(), "files");
        String text = new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8);
        seed = JsonParser.parseString(text.replace("{host}", "http://127.0.0.1:" + port())).getAsJsonObject();
        routes.put("files/", r -> file(r.tail));
        routes.put("v2/config", r -> merge(ok(""), seed.getAsJsonObject("config")));
        routes.put("v2/ios_welcome", r -> with(ok(""), "imgs", seed.get("welcome")));
        routes.put("v2/users/login", this::login);
        routes.put("v2/users", r -> signedIn(r, u -> merge(ok(""), selfView(u))));
        routes.put("qr/", this::qrCode);
        routes.put("v2/adbanner", this::adBanner);
        routes.put("apis/avatar.php", this::avatar);
        routes.put("v2/tags/anchor", this::anchorTags);
        routes.put("v2/live/list/hot", r -> page(r, rooms(r, LIVING, HOT)));
        routes.put("v2/live/list/toutiao", r -> page(r, rooms(r, LIVING.and(o -> "1".equals(str(o, "recommend"))), HOT)));
        routes.put("v2/live/list/new", r -> page(r, rooms(r, LIVING, Comparator.comparing((JsonObject o) -> toInt(str(o, "created_at"))).reversed())));
        routes.put("v2/live/list/nearby/", this::nearby);
        routes.put("v2/live/list/anchor-tag/", r -> page(r, rooms(r, o -> hasTag(o, r.tail), LIVE_FIRST)));
        routes.put("v2/live/list/follow", this::followList);
        routes.put("v2/show_list_cate", this::showListCate);
        routes.put("iumobile/apis/index.php?action=app_update", this::appUpdate);
        routes.put("iumobile/apis/index.php?action=debug", this::debug);
        routes.put("v2/region/province", r -> regions(null));
        routes.put("v2/region/city/", r -> regions(r.tail));
        routes.put("v2/region/cities", r -> regions(""));
        // each area registers its endpoints in its own file (its data in seed-AREA.json beside it)
        File dir = seedFile.getAbsoluteFile().getParentFile();
        AccountApi.register(this, dir);
        PersonalApi.register(this, dir);
        ShopApi.register(this, dir);
        UserApi.register(this, dir);
        HomeApi.register(this, dir);
        MessageApi.register(this, dir);
        DynamicApi.register(this, dir);
        WalletApi.register(this, dir);
        RankApi.register(this, dir);
        RoomApi.register(this, dir);
        ShowApi.register(this, dir);
        WebApi.register(this, dir);
        http.createContext("/", this::dispatch);
        http.setExecutor(executor);
        http.start();
        relay = RoomRelay.start(this);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The room relay's address (ws://127.0.0.1:PORT). */
    public String relayUrl() {
        return relay.url();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        try {
            relay.stop();
        } catch (InterruptedException ignored) {
        }
        synchronized (ApiServer.class) {
            if (shared == this) {
                shared = null;
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ApiServer server = start(port, System.getProperty("api.seed", "stubs/server/seed.json"));
        System.out.println(server.baseUrl());
    }

    // ---------------------------------------------------------------- dispatch

    private void dispatch(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            Req req = new Req(ex.getRequestURI().getPath().replaceFirst("^/+", ""), ex.getRequestHeaders());
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseBody(ex, req);
            } else if ("PUT".equalsIgnoreCase(ex.getRequestMethod())) {
                req.files.put("PUT", ex.getRequestBody().readAllBytes()); // the object store's PUT: the whole body
            }
            Handler h = find(req);
            synchronized (this) {
                out = h == null ? null : h.handle(req);
            }
            if (out == null) {
                status = 404;
                out = error("404", "接口不存在: " + req.path + (req.get("action").isEmpty() ? "" : "?action=" + req.get("action")));
            }
        } catch (Exception e) {
            status = 500;
            out = error("500", "服务器错误: " + e);
        }
        boolean isFile = out instanceof File;
        byte[] bytes = isFile ? Files.readAllBytes(((File) out).toPath()) : out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", isFile ? contentType((File) out) : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** "path?action=x" first, then the path itself, then the longest "prefix/". */
    private Handler find(Req req) {
        Handler h = routes.get(req.path + "?action=" + req.get("action"));
        if (h == null) {
            h = routes.get(req.path);
        }
        String best = null;
        for (String key : routes.keySet()) {
            if (h == null && key.endsWith("/") && req.path.startsWith(key) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        if (best != null) {
            req.tail = req.path.substring(best.length());
            h = routes.get(best);
        }
        return h;
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data (HttpManager's MultipartBody.FORM) or an urlencoded form. */
    private static void parseBody(HttpExchange ex, Req req) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
            return;
        }
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            String name = attr(part, "name");
            if (split < 0 || name == null) {
                continue;
            }
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (attr(part.substring(0, split), "filename") != null) {
                req.files.put(name, bytes);
            } else {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- answers

    public static JsonObject ok(String msg) {
        return error("200", msg);
    }

    public static JsonObject error(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("api_code", code);
        o.addProperty("msg", msg);
        o.addProperty("api_msg", msg);
        return o;
    }

    static JsonObject with(JsonObject o, String key, JsonElement value) {
        o.add(key, value == null ? new JsonArray() : value.deepCopy());
        return o;
    }

    static JsonObject merge(JsonObject o, JsonObject fields) {
        fields.entrySet().forEach(e -> o.add(e.getKey(), e.getValue().deepCopy()));
        return o;
    }

    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    File file(String name) throws IOException {
        if (uploaded.containsKey(name)) {
            return uploaded.get(name);
        }
        File f = new File(filesDir, name);
        return f.isFile() && f.getCanonicalPath().startsWith(filesDir.getCanonicalPath()) ? f : null;
    }

    private static String contentType(File f) {
        String n = f.getName();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
    }

    // ---------------------------------------------------------------- users

    public JsonObject userBy(String field, String value) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            if (!value.isEmpty() && value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The token's user (his last activity noted); null when signed out or the token is unknown. */
    public JsonObject userOf(Req req) {
        String id = tokens.get(req.token());
        if (id != null) {
            lastActive.put(id, System.currentTimeMillis());
        }
        return id == null ? null : userBy("id", id);
    }

    /** Calls f with the given user; 598 (signed out) when there is none. */
    public Object signedIn(JsonObject user, UserHandler f) throws Exception {
        return user == null ? error("598", "登录已失效，请重新登录") : f.handle(user);
    }

    /** Calls f with the token's user; 598 when signed out or the token is unknown. */
    public Object signedIn(Req r, UserHandler f) throws Exception {
        return signedIn(userOf(r), f);
    }

    /** The ids userId follows (the one follow table; an empty list is added for a new user). */
    public JsonArray followsOf(String userId) {
        JsonObject table = seed.getAsJsonObject("follows");
        if (!table.has(userId)) {
            table.add(userId, new JsonArray());
        }
        return table.getAsJsonArray(userId);
    }

    /** The ids of the users who follow userId. */
    public List<String> fansOf(String userId) {
        List<String> out = new ArrayList<>();
        seed.getAsJsonObject("follows").keySet().forEach(k -> {
            if (follows(k, userId)) {
                out.add(k);
            }
        });
        return out;
    }

    /** Whether userId follows targetId. */
    public boolean follows(String userId, String targetId) {
        return followsOf(userId).contains(new JsonPrimitive(targetId));
    }

    /** The user as shown to himself: public fields, his promotion link and its QR picture. */
    JsonObject selfView(JsonObject u) {
        JsonObject out = publicUser(u);
        out.addProperty("qr_link", qrLink(u));
        out.addProperty("qr_code", baseUrl() + "qr/" + str(u, "id") + ".png");
        return out;
    }

    /** The registration link carrying the user's code, as the app's task share builds it. */
    private String qrLink(JsonObject u) {
        return baseUrl() + "iumobile/h5/reg.php?u=" + str(u, "id");
    }

    /** qr/{id}.png: the QR picture of that user's promotion link. */
    private Object qrCode(Req r) throws IOException, WriterException {
        JsonObject u = userBy("id", r.tail.replace(".png", ""));
        if (u == null) {
            return null;
        }
        BitMatrix m = new QRCodeWriter().encode(qrLink(u), BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File png = File.createTempFile("qr_", ".png");
        png.deleteOnExit();
        ImageIO.write(img, "png", png);
        return png;
    }

    /** The user as others see him: without the password, his follow_num and fans_num from the follow table. */
    public JsonObject publicUser(JsonObject u) {
        JsonObject copy = u.deepCopy();
        copy.remove("password");
        copy.addProperty("follow_num", String.valueOf(followsOf(str(u, "id")).size()));
        copy.addProperty("fans_num", String.valueOf(fansOf(str(u, "id")).size()));
        return copy;
    }

    /** v2/users/login?username&password: the username is the phone, the account or the number. */
    private Object login(Req r) {
        String name = r.get("username");
        JsonObject u = userBy("phone", name);
        u = u != null ? u : userBy("unique_id", name);
        u = u != null ? u : userBy("haoma", name);
        if (u == null) {
            return error("500", "账号不存在");
        }
        if (!str(u, "password").equals(r.get("password"))) {
            return error("500", "密码错误");
        }
        String id = str(u, "id");
        tokens.values().removeIf(id::equals);
        byte[] raw = new byte[16];
        random.nextBytes(raw);
        StringBuilder token = new StringBuilder();
        for (byte b : raw) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), id);
        JsonObject out = ok("登录成功");
        out.addProperty("token", token.toString());
        out.add("user", selfView(u));
        lastActive.put(id, System.currentTimeMillis());
        return out;
    }

    /** apis/avatar.php?uid= or usernumber=: sends the user's avatar file. */
    private Object avatar(Req r) throws IOException {
        JsonObject u = r.get("uid").isEmpty() ? userBy("haoma", r.get("usernumber")) : userBy("id", r.get("uid"));
        String avatar = u == null ? "" : str(u, "avatar");
        return avatar.contains("/files/") ? file(avatar.substring(avatar.lastIndexOf("/files/") + 7)) : null;
    }

    // ---------------------------------------------------------------- start chain

    /** v2/adbanner?[type=]: the seed's ads of type (default without), with the scrolling notice. */
    private Object adBanner(Req r) {
        JsonObject ad = seed.getAsJsonObject("adbanner");
        String type = r.get("type").isEmpty() ? "default" : r.get("type");
        JsonObject out = with(ok(""), "data", ad.getAsJsonObject("types").get(type));
        out.addProperty("notice", str(ad, "notice"));
        out.addProperty("noticeurl", str(ad, "noticeurl"));
        return out;
    }

    /** action=app_update&version=: 200 with the version's fields when the seed's is newer than the app's, else 201. */
    private Object appUpdate(Req r) {
        JsonObject update = seed.getAsJsonObject("app_update");
        if (AppUtil.compareVersion(str(update, "version"), r.get("version")) <= 0) {
            return error("201", "已是最新版本");
        }
        return merge(ok("发现新版本"), update);
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Regions: provinces for a null provinceId, every city for "", else the province's cities; each {id, code, region_name, pinyin}. */
    private Object regions(String provinceId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("provinces")) {
            JsonObject province = e.getAsJsonObject().deepCopy();
            JsonArray cities = (JsonArray) province.remove("cities");
            if (provinceId == null) {
                out.add(province);
            } else if (provinceId.isEmpty() || provinceId.equals(str(province, "id"))) {
                out.addAll(cities);
            }
        }
        return with(ok(""), "data", out);
    }

    /** The code of the region city a city name names (杭州市 or 杭州 is 0571); the name itself when no city has it. */
    String cityCode(String name) {
        for (JsonElement p : seed.getAsJsonArray("provinces")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
                if (!name.isEmpty() && name.startsWith(str(c.getAsJsonObject(), "region_name"))) {
                    return str(c.getAsJsonObject(), "code");
                }
            }
        }
        return name;
    }

    /** action=debug&reason=&par0..: the app's reports (answers it could not parse), kept in memory. */
    private Object debug(Req r) {
        Map<String, String> report = new LinkedHashMap<>(r.params);
        debugReports.add(report);
        System.err.println("[ApiServer] debug: " + report.get("reason"));
        return ok("");
    }

    // ---------------------------------------------------------------- live lists

    private static final Predicate<JsonObject> LIVING = o -> str(o, "endtime").isEmpty();
    private static final Comparator<JsonObject> HOT = Comparator.comparing((JsonObject o) -> -toInt(str(o, "people_num")));
    private static final Comparator<JsonObject> LIVE_FIRST = Comparator.comparing((JsonObject o) -> LIVING.test(o) ? 0 : 1).thenComparing(HOT);

    private static boolean hasTag(JsonObject room, String tagId) {
        return room.getAsJsonArray("tags").contains(new JsonPrimitive(tagId));
    }

    /** v2/tags/anchor?parentid=: 101 hot categories, 102 game categories; all without parentid. */
    private Object anchorTags(Req r) {
        JsonArray data = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("tags")) {
            if (r.get("parentid").isEmpty() || r.get("parentid").equals(str(e.getAsJsonObject(), "parentid"))) {
                data.add(e);
            }
        }
        return with(ok(""), "data", data);
    }

    /** The seed's rooms kept, sorted by order, as LiveItems: without internal fields, with the anchor (is_follow for the viewer) and distance for lat/lng. */
    private List<JsonObject> rooms(Req r, Predicate<JsonObject> keep, Comparator<JsonObject> order) {
        List<JsonObject> picked = new ArrayList<>();
        seed.getAsJsonArray("lives").forEach(e -> picked.add(e.getAsJsonObject()));
        // a room's people are those in it on the relay now
        picked.forEach(o -> o.addProperty("people_num", String.valueOf(relay.people(str(userBy("id", str(o, "anchor_id")), "haoma")).size())));
        picked.removeIf(keep.negate());
        picked.sort(order);
        JsonObject viewer = userOf(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject room : picked) {
            JsonObject item = room.deepCopy();
            for (String k : new String[]{"anchor_id", "city", "tags", "recommend"}) {
                item.remove(k);
            }
            JsonObject anchor = publicUser(userBy("id", str(room, "anchor_id")));
            anchor.addProperty("is_follow", viewer != null && follows(str(viewer, "id"), str(room, "anchor_id")) ? "1" : "0");
            item.add("anchor", anchor);
            item.addProperty("type", "live");
            double km = distanceKm(room, r);
            if (km >= 0) {
                item.addProperty("distance", String.format("%.1fkm", km));
            }
            out.add(item);
        }
        return out;
    }

    /** Great-circle distance (km) from the request's lat/lng to the room; -1 when either lacks them. */
    private static double distanceKm(JsonObject room, Req r) {
        try {
            double la1 = Math.toRadians(Double.parseDouble(r.get("lat"))), lo1 = Math.toRadians(Double.parseDouble(r.get("lng")));
            double la2 = Math.toRadians(Double.parseDouble(str(room, "lat"))), lo2 = Math.toRadians(Double.parseDouble(str(room, "lng")));
            double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
            return 2 * 6371 * Math.asin(Math.sqrt(h));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** page counts from 0, num items a page (all by default). */
    static JsonObject page(Req r, List<JsonObject> items) {
        int num = r.get("num").isEmpty() ? items.size() : toInt(r.get("num"));
        int from = Math.min(items.size(), Math.max(0, toInt(r.get("page"))) * num);
        JsonArray data = new JsonArray();
        items.subList(from, Math.min(items.size(), from + num)).forEach(data::add);
        return with(ok(""), "data", data);
    }

    /** v2/live/list/nearby/{city code}?lat&lng: the live rooms in that city ("0" or empty for all), nearest first with a position. */
    private Object nearby(Req r) {
        String city = r.tail;
        Predicate<JsonObject> inCity = o -> city.isEmpty() || "0".equals(city) || city.equals(str(o, "city"));
        Comparator<JsonObject> near = Comparator.comparing((JsonObject o) -> distanceKm(o, r)).thenComparing(HOT);
        return page(r, rooms(r, LIVING.and(inCity), near));
    }

    /** v2/live/list/follow?: the anchors the user follows, live ones first. */
    private Object followList(Req r) throws Exception {
        return signedIn(r, u -> page(r, rooms(r, o -> follows(str(u, "id"), str(o, "anchor_id")), LIVE_FIRST)));
    }

    /** v2/show_list_cate?datatype=game: live rooms of the game categories (parentid 102), grouped by category; paged by room. */
    private Object showListCate(Req r) {
        JsonArray cates = new JsonArray();
        if (!"game".equals(r.get("datatype"))) {
            return with(ok(""), "data", cates);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement t : seed.getAsJsonArray("tags")) {
            String id = str(t.getAsJsonObject(), "id");
            if ("102".equals(str(t.getAsJsonObject(), "parentid"))) {
                for (JsonObject item : rooms(r, LIVING.and(o -> hasTag(o, id)), HOT)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", id);
                    row.addProperty("catename_phone", str(t.getAsJsonObject(), "name"));
                    row.add("item", item);
                    rows.add(row);
                }
            }
        }
        JsonObject cate = null;
        for (JsonElement e : page(r, rows).getAsJsonArray("data")) {
            JsonObject row = e.getAsJsonObject();
            if (cate == null || !str(cate, "id").equals(str(row, "id"))) {
                cate = new JsonObject();
                cate.addProperty("id", str(row, "id"));
                cate.addProperty("catename_phone", str(row, "catename_phone"));
                cate.add("data", new JsonArray());
                cates.add(cate);
            }
            cate.getAsJsonArray("data").add(row.get("item"));
        }
        return with(ok(""), "data", cates);
    }
}
