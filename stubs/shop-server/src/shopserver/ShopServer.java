// Stand-in for the shop back end: a small working replacement used by the tests and the start
// command; not the real server. It answers the mp_api (index.php?act=..&op=..) and /api/mall/...
// calls the app makes, computing every reply from the in-memory Store (seeded from data.json).
// HTTPS on port 443 of the address that www.shop.example resolves to (./hosts: 127.0.0.1), with the
// self-signed shop.p12. Each area's calls are in its own *Api class, registered in the constructor;
// its seed data in data-<area>.json. The helpers the areas share (the member check, the reply
// envelopes and paging, a JSON field's text, money, PNG and QR pictures) are here.
// System properties: shop.port (default 443), shop.dir.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class ShopServer {
    private static ShopServer running;

    private final Store store;
    private final int port;
    private final Map<String, Route> mpApi = new HashMap<>();  // "act/op" -> handler
    private final Map<String, Route> paths = new HashMap<>();  // exact path (/api/mall/..., downloads) -> handler

    /** Starts the server once per JVM; later calls return the running instance. */
    public static synchronized ShopServer start() {
        if (running == null) {
            try {
                running = new ShopServer();
            } catch (Exception e) {
                throw new IllegalStateException("shop server did not start", e);
            }
        }
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        ShopServer server = start();
        System.err.println("[shop] listening on port " + server.port);
        Thread.currentThread().join();
    }

    public Store store() { return store; }

    /** Registers the handler of an mp_api call, keyed "act/op". */
    void mp(String actOp, Route route) { mpApi.put(actOp, route); }

    /** Registers the handler of a path (/api/mall/..., downloads). */
    void path(String path, Route route) { paths.put(path, route); }

    /** Where the app's host names point (the hosts file in the tests), else the loopback address. */
    private static InetAddress address() {
        try {
            return InetAddress.getByName("www.shop.example");
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress();
        }
    }

    private ShopServer() throws Exception {
        Path dir = Paths.get(System.getProperty("shop.dir", "stubs/shop-server"));
        port = Integer.getInteger("shop.port", 443);
        store = new Store(dir.resolve("data.json"));

        mp("index/app_version", this::appVersion);
        mp("log/record", this::logRecord);
        mp("login/index", this::login);
        mp("member_index/index", r -> withMember(r, this::memberIndex));
        AreaApi.register(this);
        path("/download/myyj.apk", r -> new Reply(200, "application/vnd.android.package-archive", store.apk()));
        AccountApi.register(this);
        MineApi.register(this);
        OrderApi.register(this);
        GoodsApi.register(this);
        MerchantApi.register(this);
        TeamApi.register(this);
        HomeApi.register(this);

        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("shop.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(address(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
    }

    // ---- mp_api handlers

    /** act=index&op=app_version: the current version and where to get it. */
    private Reply appVersion(Request r) {
        JsonObject d = new JsonObject();
        d.addProperty("version", store.app("version"));
        d.addProperty("url", store.app("download_url"));
        d.addProperty("content", store.app("content"));
        return ok(d);
    }

    /** act=log&op=record: the app reports an error (type, platform, content, url, status). */
    private Reply logRecord(Request r) {
        JsonObject entry = new JsonObject();
        for (String f : new String[] {"type", "platform", "content", "url", "status"}) {
            entry.addProperty(f, r.get(f, ""));
        }
        entry.addProperty("time", System.currentTimeMillis() / 1000);
        store.addLog(entry);
        return ok(new JsonPrimitive("1"));
    }

    /** act=login&op=index: username + password (+ client) -> a new key. */
    private Reply login(Request r) {
        String name = r.get("username", "").trim(), password = r.get("password", "");
        if (name.isEmpty() || password.isEmpty()) return err("请输入用户名和密码");
        JsonObject m = store.memberByName(name);
        if (m == null || !password.equals(m.get("password").getAsString())) return err("用户名或密码错误");
        String id = m.get("member_id").getAsString();
        JsonObject d = new JsonObject();
        d.addProperty("username", m.get("member_name").getAsString());
        d.addProperty("userid", id);
        d.addProperty("key", store.newSession(id));
        return ok(d);
    }

    /** act=member_index(&op=index): the logged-in member's account summary. */
    private Reply memberIndex(JsonObject m) {
        JsonObject info = m.deepCopy();
        info.remove("password");
        info.add("user_name", m.get("member_name"));
        info.add("avatar", m.get("member_avatar"));
        JsonObject d = new JsonObject();
        d.add("member_info", info);
        return ok(d);
    }

    /** Keeps the file as the upload at /data/upload/folder/name (replacing one kept there before), served at its url. */
    JsonObject keepUpload(String folder, String name, String type, byte[] bytes) {
        String url = "/data/upload/" + folder + "/" + name;
        JsonArray uploads = store.list("uploads");
        for (int i = uploads.size() - 1; i >= 0; i--) {
            if (url.equals(uploads.get(i).getAsJsonObject().get("url").getAsString())) uploads.remove(i);
        }
        JsonObject up = new JsonObject();
        up.addProperty("file_name", name);
        up.addProperty("url", url);
        up.addProperty("content_type", type == null ? "application/octet-stream" : type);
        up.addProperty("size", bytes.length);
        up.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        uploads.add(up);
        return up;
    }

    /** A picture that the data names and no upload holds: a small solid square, its colour from its path. */
    private static Reply placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 256f, 0.5f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        return new Reply(200, "image/png", png(image));
    }

    // ---- helpers for handlers

    /** The member whose session key is the request's "key" parameter, or null. */
    JsonObject member(Request r) {
        return store.memberByKey(r.get("key"));
    }

    interface MemberRoute { Reply handle(JsonObject member) throws Exception; }

    /** The route with the request's member (see member); needLogin() when nobody is logged in. */
    Reply withMember(Request r, MemberRoute route) throws Exception {
        return withMember(r, needLogin(), route);
    }

    /** The route with the request's member (see member); the reply loggedOut when nobody is logged in. */
    Reply withMember(Request r, Reply loggedOut, MemberRoute route) throws Exception {
        JsonObject m = member(r);
        return m == null ? loggedOut : route.handle(m);
    }

    /** The text of a field: "" when absent or null, a nested object or array as its JSON. */
    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An amount with two decimals (half up). */
    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The picture as PNG bytes. */
    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** A 240 x 240 QR code of the text, black on white, as a picture of the type (BufferedImage.TYPE_*). */
    static BufferedImage qr(String text, int imageType) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), imageType);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        }
        return image;
    }

    static Reply ok(JsonElement datas) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("datas", datas);
        return json(200, o);
    }

    /** An mp_api list reply: datas {field: page of items}, with hasmore and page_total beside it. */
    static Reply okList(String field, List<? extends JsonElement> all, Request r) {
        Page p = page(all, r.integer("curpage", 1), r.integer("page", 10));
        JsonObject d = new JsonObject();
        d.add(field, p.items);
        return okPage(d, p);
    }

    /** An mp_api reply of one page of a list: datas, with the page's hasmore and page_total beside it. */
    static Reply okPage(JsonElement datas, Page p) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("hasmore", p.hasMore);
        o.addProperty("page_total", p.pageTotal);
        o.add("datas", datas);
        return json(200, o);
    }

    static Reply err(String message) { return mpError(400, message); }

    static Reply needLogin() { return mpError(403, "请登录"); }

    private static Reply mpError(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("error", message);
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("datas", e);
        return json(code >= 404 ? code : 200, o); // 400/403 travel as HTTP 200, as the app expects
    }

    static Reply mallOk(JsonElement data, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.add("data", data);
        o.addProperty("msg", msg);
        return json(200, o);
    }

    static Reply mallError(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", msg);
        return json(200, o);
    }

    static Reply json(int status, JsonObject o) {
        return new Reply(status, "application/json; charset=utf-8", o.toString().getBytes(UTF_8));
    }

    /** One page (1-based pageNo, size items) of a list. */
    static Page page(List<? extends JsonElement> all, int pageNo, int size) {
        size = Math.max(size, 1);
        pageNo = Math.max(pageNo, 1);
        Page p = new Page();
        p.pageTotal = Math.max(1, (all.size() + size - 1) / size);
        for (int i = (pageNo - 1) * size; i < Math.min(all.size(), pageNo * size); i++) p.items.add(all.get(i));
        p.hasMore = pageNo < p.pageTotal;
        return p;
    }

    static final class Page {
        final JsonArray items = new JsonArray();
        boolean hasMore;
        int pageTotal;
    }

    // ---- HTTP plumbing

    interface Route { Reply handle(Request r) throws Exception; }

    static final class Reply {
        final int status; final String type; final byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    /** A request: query and form parameters merged (form wins), plus uploaded files by field name. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Upload> files = new HashMap<>();

        Request(String path) { this.path = path; }

        public String get(String name) { return params.get(name); }

        public String get(String name, String fallback) { return params.getOrDefault(name, fallback); }

        public int integer(String name, int fallback) {
            try { return Integer.parseInt(params.get(name).trim()); } catch (RuntimeException e) { return fallback; }
        }
    }

    public static final class Upload {
        public final String filename, contentType; public final byte[] bytes;
        Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename; this.contentType = contentType; this.bytes = bytes;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = dispatch(parse(ex));
        } catch (Exception e) {
            e.printStackTrace();
            reply = mpError(500, "服务器错误：" + e);
        }
        System.err.println("[shop] " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host")
                + ex.getRequestURI() + " -> " + reply.status);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        ex.getResponseBody().write(reply.body);
        ex.close();
    }

    private Reply dispatch(Request r) throws Exception {
        synchronized (store) {
            if (r.path.endsWith("/mp_api/index.php")) {
                Route route = mpApi.get(r.get("act", "") + "/" + r.get("op", "index"));
                return route != null ? route.handle(r) : mpError(404, "unknown act/op");
            }
            Route route = paths.get(r.path);
            if (route != null) return route.handle(r);
            JsonObject up = store.find("uploads", "url", r.path);
            if (up != null) {
                return new Reply(200, up.get("content_type").getAsString(), Base64.getDecoder().decode(up.get("data").getAsString()));
            }
        }
        if (r.path.startsWith("/data/upload/")) return placeholder(r.path);
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "unknown path");
        return json(404, o);
    }

    private static Request parse(HttpExchange ex) throws IOException {
        // A path that starts with "//" (https://host//mp_api/...) is read by URI as an authority; keep it a path.
        java.net.URI uri = ex.getRequestURI();
        String path = uri.getRawAuthority() == null ? uri.getPath() : "//" + uri.getRawAuthority() + uri.getPath();
        Request r = new Request(path);
        parseForm(uri.getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return r;
        Matcher boundary = BOUNDARY.matcher(type);
        if (type.startsWith("multipart/form-data") && boundary.find()) parseMultipart(body, boundary.group(1), r);
        else if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, UTF_8), r.params);
        return r;
    }

    private static void parseForm(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*(\\S+)");

    /** multipart/form-data, decoded via ISO-8859-1 so each char is one byte of the body. */
    private static void parseMultipart(byte[] body, String boundary, Request r) {
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = NAME.matcher(head), file = FILENAME.matcher(head), type = PART_TYPE.matcher(head);
            if (!name.find()) continue;
            String field = utf8(name.group(1));
            byte[] bytes = content.getBytes(ISO_8859_1);
            if (file.find()) {
                r.files.put(field, new Upload(utf8(file.group(1)), type.find() ? type.group(1) : null, bytes));
            } else {
                r.params.put(field, new String(bytes, UTF_8));
            }
        }
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(ISO_8859_1), UTF_8);
    }
}
