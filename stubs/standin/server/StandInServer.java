/*
 * Stand-in for the app's own REST server (the service behind ApiClient.URL_PREFIX): every endpoint of
 * api/AccountApi, api/AuthApi and AutoUpgrader.UpgradeApi, plus the pages and files their answers
 * link to. State is kept in memory; hospitals, stations, articles, the system config, the latest
 * versions and the seeded accounts come from the JSON files in the data folder. SMS codes are
 * written to System.out, standing in for the SMS gateway. Written from the app's callers and beans;
 * it uses no app classes and speaks their JSON by field name.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StandInServer {
    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final String MOBILE_PATTERN = "^1[0-9]{10}$";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final String imSecret = UUID.randomUUID().toString();
    private final Object lock = new Object();
    private final File dataDir;
    private HttpServer http;
    private ExecutorService pool;
    private int seq = 1000;

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>(); // by username
    private final Map<String, String> tokens = new HashMap<String, String>();           // token -> username
    private final Map<String, String> signupCodes = new HashMap<String, String>();      // mobile -> code
    private final Map<String, String> resetCodes = new HashMap<String, String>();       // mobile -> code
    private final Map<String, String> smsLog = new HashMap<String, String>();           // mobile -> last code
    private final Map<String, Rescue> rescues = new LinkedHashMap<String, Rescue>();
    private final Map<String, Visit> visits = new LinkedHashMap<String, Visit>();       // username/articleId
    private final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
    private final List<JsonObject> hospitals = new ArrayList<JsonObject>();
    private final List<JsonObject> stations = new ArrayList<JsonObject>();
    private final List<Article> articles = new ArrayList<Article>();
    private JsonObject system;
    private JsonObject versions;

    // ---- the JSON shapes (field names are the keys the app's beans use) ----

    /** AccountInfo; the transient fields are the server's own. */
    static final class Account {
        String id, username, fullName, gender, birthday, address, mobile, avatarUrl, authority, identity;
        boolean identified;
        transient String password, latitude, longitude, deviceToken, deviceType;
        transient JsonObject healthRecord = new JsonObject();
        transient DoctorInfo doctorInfo;
        transient Map<String, Card> cards = new HashMap<String, Card>();
        transient List<Contact> contacts = new ArrayList<Contact>();
    }

    /** UserModel. */
    static final class Ref {
        String id, username, fullName, avatarUrl, mobile;
    }

    static final class Card {
        String status, url;
    }

    /** DoctorInfoModel. */
    static final class DoctorInfo {
        String id;
        Ref user;
        String hospital, title, department;
        boolean certified;
        String certifiedDate, comment;
    }

    /** EmergencyContactModel. */
    static final class Contact {
        String id, username, contactName, mobile, phone, address, relationship;
        @SerializedName("default")
        boolean isDefault;
    }

    /** RescueModel. */
    static final class Rescue {
        String id, imGroupId, username;
        Ref caller;
        List<Saviour> saviours = new ArrayList<Saviour>();
        String address, latitude, longitude, createdDate, status, info;
        transient long createdAt;
        transient List<Act> activities = new ArrayList<Act>();
    }

    /** SaviourModel. */
    static final class Saviour {
        String id, status;
        int rating;
        String review, joinedDate, quitedDate, notifiedDate;
        Ref user;
        transient String username;
    }

    /** RescueActivityModel. */
    static final class Act {
        String id;
        Ref user;
        String action, data, date;
        transient String username;
    }

    /** ArticleModel. */
    static final class Article {
        String id, title, content, coverImageUrl, excerpt, url;
        int viewCount, likeCount, bookmarkCount, commentCount;
        boolean draft;
        String publishedDate, modifiedDate;
    }

    /** ArticleVisitModel. */
    static final class Visit {
        String id;
        Article article;
        boolean liked;
        String likedDate;
        boolean bookmarked;
        String bookmarkDate;
        transient String username;
    }

    static final class StoredFile {
        String contentType;
        byte[] data;
    }

    /** An error answered as ErrorMessage {title, message, detail}. */
    static final class ApiError extends Exception {
        final int status;
        final String title;

        ApiError(int status, String title, String detail) {
            super(detail);
            this.status = status;
            this.title = title;
        }
    }

    static final class Req {
        String method, path, base;
        String[] seg;
        Map<String, String> query = new HashMap<String, String>();
        String contentType, authorization;
        byte[] body;
    }

    static final class Reply {
        int status = 200;
        String contentType;
        byte[] body;
    }

    // ---- life cycle ----

    private StandInServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static StandInServer start(int port, File dataDir) {
        StandInServer s = new StandInServer(dataDir);
        try {
            s.load();
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "standin-server");
                t.setDaemon(true);
                return t;
            }
        });
        final StandInServer self = s;
        s.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                self.handle(exchange);
            }
        });
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getUrlPrefix() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The SMS gateway's log: the last code sent to this mobile, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (lock) {
            return smsLog.get(mobile);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = new File(args.length > 1 ? args[1] : "stubs/standin/server/data");
        StandInServer s = start(port, dir);
        System.out.println("listening on " + s.getUrlPrefix());
    }

    // ---- data files ----

    private JsonElement readData(String name) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(dataDir, name).toPath());
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
    }

    private void load() throws IOException {
        for (JsonElement e : readData("hospitals.json").getAsJsonArray()) hospitals.add(e.getAsJsonObject());
        for (JsonElement e : readData("stations.json").getAsJsonArray()) stations.add(e.getAsJsonObject());
        for (JsonElement e : readData("articles.json").getAsJsonArray()) articles.add(gson.fromJson(e, Article.class));
        system = readData("system.json").getAsJsonObject();
        versions = readData("version.json").getAsJsonObject();
        for (JsonElement e : readData("accounts.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Account a = gson.fromJson(o, Account.class);
            a.password = str(o, "password");
            if (a.id == null) a.id = UUID.randomUUID().toString();
            if (a.gender == null) a.gender = "NONE";
            if (a.authority == null) a.authority = "USER";
            if (o.has("cards")) {
                for (Map.Entry<String, JsonElement> c : o.getAsJsonObject("cards").entrySet()) {
                    Card card = new Card();
                    card.status = c.getValue().getAsString();
                    a.cards.put(c.getKey(), card);
                }
            }
            if (o.has("doctorInfo")) {
                a.doctorInfo = gson.fromJson(o.get("doctorInfo"), DoctorInfo.class);
                a.doctorInfo.id = nextId();
            }
            if (o.has("healthRecord")) a.healthRecord = o.getAsJsonObject("healthRecord");
            if (o.has("online")) {
                JsonObject on = o.getAsJsonObject("online");
                a.latitude = str(on, "latitude");
                a.longitude = str(on, "longitude");
                a.deviceToken = str(on, "deviceToken");
                a.deviceType = str(on, "deviceType");
            }
            accounts.put(a.username, a);
        }
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req q = new Req();
            q.method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) path = path.substring(1);
            while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
            q.path = path;
            q.seg = path.split("/");
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    int i = kv.indexOf('=');
                    String k = i < 0 ? kv : kv.substring(0, i);
                    String v = i < 0 ? "" : kv.substring(i + 1);
                    q.query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            q.base = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
            q.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            q.authorization = ex.getRequestHeaders().getFirst("Authorization");
            q.body = readAll(ex.getRequestBody());
            synchronized (lock) {
                reply = route(q);
            }
        } catch (ApiError e) {
            reply = error(e);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(new ApiError(500, "服务器错误", String.valueOf(e)));
        }
        if (reply.contentType != null) ex.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.body == null || reply.body.length == 0) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, reply.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(reply.body);
            out.close();
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private Reply json(int status, Object o) {
        Reply r = new Reply();
        r.status = status;
        r.contentType = "application/json;charset=UTF-8";
        r.body = (o instanceof JsonElement ? o.toString() : gson.toJson(o)).getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private Reply json(Object o) {
        return json(200, o);
    }

    private static Reply text(String contentType, String s) {
        Reply r = new Reply();
        r.contentType = contentType;
        r.body = s.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private static Reply empty() {
        return new Reply();
    }

    private Reply error(ApiError e) {
        JsonObject o = new JsonObject();
        o.addProperty("title", e.title);
        o.addProperty("message", "error.http." + e.status);
        o.addProperty("detail", e.getMessage());
        return json(e.status, o);
    }

    private static ApiError bad(String detail) {
        return new ApiError(400, "输入有误", detail);
    }

    private static ApiError notFound(String detail) {
        return new ApiError(404, "未找到", detail);
    }

    private static ApiError conflict(String detail) {
        return new ApiError(409, "操作冲突", detail);
    }

    private static ApiError forbidden(String detail) {
        return new ApiError(403, "无权操作", detail);
    }

    private static void method(Req q, String m) throws ApiError {
        if (!q.method.equals(m)) throw new ApiError(405, "不支持的请求", q.method + " " + q.path);
    }

    private JsonObject body(Req q) throws ApiError {
        try {
            JsonElement e = JsonParser.parseString(new String(q.body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        throw bad("请求内容不是有效的 JSON 对象");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date());
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    private static String abs(String base, String url) {
        return url == null || url.startsWith("http") ? url : base + url;
    }

    private static int intParam(Req q, String name, int dflt, int min) throws ApiError {
        String v = q.query.get(name);
        if (v == null) {
            if (dflt < min) throw bad("缺少参数 " + name);
            return dflt;
        }
        try {
            int n = Integer.parseInt(v.trim());
            if (n >= min) return n;
        } catch (NumberFormatException ignored) {
        }
        throw bad("参数 " + name + " 无效: " + v);
    }

    private static double coord(String v, double limit, String name) throws ApiError {
        try {
            double d = Double.parseDouble(v.trim());
            if (Math.abs(d) <= limit) return d;
        } catch (RuntimeException ignored) {
        }
        throw bad(name + " 无效: " + v);
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- routing ----

    private Reply route(Req q) throws ApiError {
        String p = q.path;
        String[] s = q.seg;
        if (p.equals("login")) {
            method(q, "POST");
            return login(q);
        } else if (p.equals("signup")) {
            method(q, "POST");
            return signup(q);
        } else if (p.equals("sms/signup") || p.equals("sms/password")) {
            method(q, "GET");
            return sms(q, p.equals("sms/signup"));
        } else if (p.equals("reset-password")) {
            method(q, "PATCH");
            return resetPassword(q);
        } else if (p.equals("articles")) {
            method(q, "GET");
            return articles(q);
        } else if (s.length == 3 && s[0].equals("android") && s[1].equals("version")) {
            method(q, "GET");
            return version(q, s[2]);
        } else if (s.length == 2 && s[0].equals("files")) {
            method(q, "GET");
            StoredFile f = files.get(s[1]);
            if (f == null) throw notFound("文件不存在: " + s[1]);
            Reply r = new Reply();
            r.contentType = f.contentType;
            r.body = f.data;
            return r;
        } else if (s.length == 2 && s[0].equals("pages")) {
            method(q, "GET");
            return staticPage(s[1]);
        } else if (s.length == 2 && s[0].equals("hospitals") && s[1].endsWith(".html")) {
            method(q, "GET");
            return hospitalPage(s[1].substring(0, s[1].length() - 5));
        } else if (s[0].equals("user")) {
            return user(q, auth(q));
        }
        throw notFound("没有这个接口: " + q.method + " /" + p);
    }

    private Account auth(Req q) throws ApiError {
        String h = q.authorization;
        if (h != null && h.startsWith("Bearer ")) {
            String username = tokens.get(h.substring(7).trim());
            if (username != null && accounts.containsKey(username)) return accounts.get(username);
        }
        throw new ApiError(401, "请先登录", "登录已失效或未登录，请重新登录");
    }

    private Reply user(Req q, Account me) throws ApiError {
        String[] s = q.seg;
        String m = q.method;
        String p = q.path.substring(4);
        if (p.startsWith("/")) p = p.substring(1);
        if (p.isEmpty()) {
            if (m.equals("PATCH")) return changeAccount(q, me);
            method(q, "GET");
            return json(accountInfo(me));
        } else if (p.equals("im")) {
            method(q, "GET");
            JsonObject o = new JsonObject();
            o.addProperty("username", me.username);
            o.addProperty("signature", sha256(imSecret + ":" + me.username));
            o.addProperty("uuid", me.id);
            return json(o);
        } else if (p.equals("system")) {
            method(q, "GET");
            JsonObject o = system.deepCopy();
            o.addProperty("aboutUrl", abs(q.base, str(o, "aboutUrl")));
            o.addProperty("agreementUrl", abs(q.base, str(o, "agreementUrl")));
            return json(o);
        } else if (p.equals("online")) {
            method(q, "PUT");
            return online(q, me);
        } else if (p.equals("avatar")) {
            method(q, "POST");
            me.avatarUrl = store(q, "avatar");
            return text("text/plain;charset=UTF-8", me.avatarUrl);
        } else if (s.length == 2 && s[1].equals("contacts")) {
            if (m.equals("POST")) return addContact(q, me);
            method(q, "GET");
            return json(me.contacts);
        } else if (s.length == 3 && s[1].equals("contacts")) {
            return contact(q, me, s[2]);
        } else if (s.length == 3 && s[1].equals("cards")) {
            return card(q, me, s[2]);
        } else if (p.equals("doctor_info")) {
            if (m.equals("PUT")) return updateDoctorInfo(q, me);
            method(q, "GET");
            return json(doctorInfo(me));
        } else if (p.equals("health_record")) {
            if (m.equals("PUT")) {
                JsonObject b = body(q);
                JsonObject rec = new JsonObject();
                for (String k : new String[]{"bloodType", "weight", "height", "allergies", "medicalConditions", "medications"}) {
                    if (b.has(k)) rec.add(k, b.get(k));
                }
                me.healthRecord = rec;
                return json(rec);
            }
            method(q, "GET");
            return json(me.healthRecord);
        } else if (s.length == 3 && s[1].equals("around")) {
            method(q, "GET");
            return around(q, me, s[2]);
        } else if (s.length >= 2 && s[1].equals("rescues")) {
            return rescues(q, me);
        } else if (s.length >= 3 && s[1].equals("articles")) {
            return userArticles(q, me);
        }
        throw notFound("没有这个接口: " + q.method + " /" + q.path);
    }

    // ---- accounts ----

    private Reply sms(Req q, boolean signup) throws ApiError {
        String mobile = q.query.get("mobile");
        if (mobile == null || !mobile.matches(MOBILE_PATTERN)) throw bad("请输入有效的手机号码");
        Account a = byMobile(mobile);
        if (signup && a != null) throw conflict("该手机号已注册");
        if (!signup && a == null) throw notFound("该手机号尚未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        (signup ? signupCodes : resetCodes).put(mobile, code);
        smsLog.put(mobile, code);
        System.out.println("SMS code for " + mobile + ": " + code);
        return empty();
    }

    private Account byMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (mobile.equals(a.mobile) || mobile.equals(a.username)) return a;
        }
        return null;
    }

    private Reply signup(Req q) throws ApiError {
        JsonObject b = body(q);
        String username = str(b, "username"), mobile = str(b, "mobile"), password = str(b, "password");
        String fullName = str(b, "fullName"), token = str(b, "token");
        if (empty(fullName)) throw bad("请输入姓名");
        if (mobile == null || !mobile.matches(MOBILE_PATTERN)) throw bad("请输入有效的手机号码");
        if (empty(username)) username = mobile;
        if (password == null || password.length() < 6) throw bad("密码至少需要6个字符");
        if (accounts.containsKey(username) || byMobile(mobile) != null) throw conflict("该手机号已注册");
        if (token == null || !token.equals(signupCodes.get(mobile))) throw new ApiError(400, "验证码错误，请重新获取", "验证码错误，请重新获取");
        signupCodes.remove(mobile);
        Account a = new Account();
        a.id = UUID.randomUUID().toString();
        a.username = username;
        a.mobile = mobile;
        a.fullName = fullName.trim();
        a.password = password;
        a.gender = "NONE";
        a.authority = "USER";
        accounts.put(username, a);
        return json(201, accountInfo(a));
    }

    private Reply resetPassword(Req q) throws ApiError {
        JsonObject b = body(q);
        String mobile = str(b, "mobile"), token = str(b, "token"), pwd = str(b, "newPassword");
        if (mobile == null || !mobile.matches(MOBILE_PATTERN)) throw bad("请输入有效的手机号码");
        Account a = byMobile(mobile);
        if (a == null) throw notFound("该手机号尚未注册");
        if (token == null || !token.equals(resetCodes.get(mobile))) throw new ApiError(400, "验证码错误，请重新获取", "验证码错误，请重新获取");
        if (pwd == null || pwd.length() < 6) throw bad("密码至少需要6个字符");
        resetCodes.remove(mobile);
        a.password = pwd;
        return text("text/plain;charset=UTF-8", "密码已重置");
    }

    private Reply login(Req q) throws ApiError {
        JsonObject b = body(q);
        String username = str(b, "username"), password = str(b, "password");
        if (empty(username) || empty(password)) throw bad("请输入用户名和密码");
        Account a = accounts.get(username.trim());
        if (a == null || !password.equals(a.password)) throw new ApiError(401, "登录失败", "用户名或密码错误");
        byte[] t = new byte[16];
        random.nextBytes(t);
        StringBuilder token = new StringBuilder();
        for (byte x : t) token.append(String.format("%02x", x & 0xff));
        tokens.put(token.toString(), a.username);
        JsonObject o = new JsonObject();
        o.addProperty("idToken", token.toString());
        return json(o);
    }

    private Account accountInfo(Account a) {
        a.identified = verified(a, "id_face") && verified(a, "id_back");
        return a;
    }

    private static boolean verified(Account a, String kind) {
        Card c = a.cards.get(kind);
        return c != null && "VERIFIED".equals(c.status);
    }

    private Reply changeAccount(Req q, Account me) throws ApiError {
        JsonObject b = body(q);
        String gender = str(b, "gender"), birthday = str(b, "birthday");
        if (gender != null) {
            gender = gender.toUpperCase();
            if (!gender.equals("MALE") && !gender.equals("FEMALE") && !gender.equals("NONE")) throw bad("性别无效: " + gender);
        }
        if (!empty(birthday)) {
            try {
                new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(birthday);
            } catch (java.text.ParseException e) {
                throw bad("生日格式无效: " + birthday);
            }
        }
        String fullName = str(b, "fullName");
        if (fullName != null && fullName.trim().isEmpty()) throw bad("姓名不能为空");
        if (fullName != null) me.fullName = fullName.trim();
        if (gender != null) me.gender = gender;
        if (b.has("birthday")) me.birthday = empty(birthday) ? null : birthday;
        if (b.has("address")) me.address = str(b, "address");
        if (b.has("identity")) me.identity = str(b, "identity");
        return json(accountInfo(me));
    }

    private Ref ref(String username) {
        Ref r = new Ref();
        r.username = username;
        Account a = accounts.get(username);
        if (a != null) {
            r.id = a.id;
            r.fullName = a.fullName;
            r.avatarUrl = a.avatarUrl;
            r.mobile = a.mobile;
        }
        return r;
    }

    // ---- contacts ----

    private Reply addContact(Req q, Account me) throws ApiError {
        Contact c = gson.fromJson(body(q), Contact.class);
        if (empty(c.contactName)) throw bad("请输入联系人姓名");
        if (empty(c.mobile) && empty(c.phone)) throw bad("请输入联系人电话");
        c.id = nextId();
        c.username = me.username;
        if (c.isDefault) clearDefault(me);
        me.contacts.add(c);
        return json(201, c);
    }

    private static void clearDefault(Account me) {
        for (Contact o : me.contacts) o.isDefault = false;
    }

    private Reply contact(Req q, Account me, String id) throws ApiError {
        Contact c = null;
        for (Contact o : me.contacts) {
            if (o.id.equals(id)) c = o;
        }
        if (c == null) throw notFound("联系人不存在: " + id);
        if (q.method.equals("DELETE")) {
            me.contacts.remove(c);
            return empty();
        } else if (q.method.equals("PATCH")) {
            JsonObject b = body(q);
            if (b.has("contactName") && empty(str(b, "contactName"))) throw bad("请输入联系人姓名");
            if (b.has("contactName")) c.contactName = str(b, "contactName");
            if (b.has("mobile")) c.mobile = str(b, "mobile");
            if (b.has("phone")) c.phone = str(b, "phone");
            if (b.has("address")) c.address = str(b, "address");
            if (b.has("relationship")) c.relationship = str(b, "relationship");
            if (b.has("default")) {
                boolean d = b.get("default").getAsBoolean();
                if (d) clearDefault(me);
                c.isDefault = d;
            }
            return json(c);
        }
        method(q, "GET");
        return json(c);
    }

    // ---- cards, uploads, doctor info ----

    private Reply card(Req q, Account me, String kind) throws ApiError {
        if (!kind.equals("id_face") && !kind.equals("id_back") && !kind.equals("doctor_certification")) {
            throw notFound("没有这种证件: " + kind);
        }
        Card c = me.cards.get(kind);
        if (q.method.equals("POST")) {
            if (c != null && "VERIFIED".equals(c.status)) throw conflict("该证件已通过认证，不能再修改");
            String url = store(q, kind);
            c = new Card();
            c.status = "PENDING";
            c.url = url;
            me.cards.put(kind, c);
            if (kind.equals("doctor_certification")) {
                DoctorInfo d = doctorInfo(me);
                d.certified = false;
                d.certifiedDate = null;
                d.comment = "证书已上传，等待审核";
            }
            return text("text/plain;charset=UTF-8", url);
        }
        method(q, "GET");
        JsonObject o = new JsonObject();
        o.add("user", gson.toJsonTree(ref(me.username)));
        o.addProperty("status", c == null ? "NOT_UPLOADED" : c.status);
        if (c != null && c.url != null) {
            JsonObject up = new JsonObject();
            up.addProperty("url", c.url);
            o.add("upload", up);
        }
        return json(o);
    }

    private DoctorInfo doctorInfo(Account me) {
        if (me.doctorInfo == null) {
            me.doctorInfo = new DoctorInfo();
            me.doctorInfo.id = nextId();
            me.doctorInfo.comment = "请上传执业证书，审核通过后成为认证医生";
        }
        me.doctorInfo.user = ref(me.username);
        me.doctorInfo.certified = verified(me, "doctor_certification");
        return me.doctorInfo;
    }

    private Reply updateDoctorInfo(Req q, Account me) throws ApiError {
        JsonObject b = body(q);
        DoctorInfo d = doctorInfo(me);
        if (b.has("hospital")) d.hospital = str(b, "hospital");
        if (b.has("title")) d.title = str(b, "title");
        if (b.has("department")) d.department = str(b, "department");
        return json(d);
    }

    /** Stores the multipart part named "file" and answers its URL. */
    private String store(Req q, String kind) throws ApiError {
        String ct = q.contentType;
        int bi = ct == null ? -1 : ct.indexOf("boundary=");
        if (ct == null || !ct.toLowerCase().startsWith("multipart/form-data") || bi < 0) {
            throw bad("需要 multipart/form-data 上传");
        }
        String boundary = ct.substring(bi + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = q.body;
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int end = indexOf(b, next, headEnd + 4);
            if (end < 0) break;
            String disposition = null;
            String partType = null;
            for (String line : head.split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition:")) disposition = line;
                if (l.startsWith("content-type:")) partType = line.substring(13).trim();
            }
            if (disposition != null && disposition.contains("name=\"file\"")) {
                if (end == headEnd + 4) throw bad("上传的文件是空的");
                String ext = "";
                int fi = disposition.indexOf("filename=\"");
                if (fi >= 0) {
                    String fn = disposition.substring(fi + 10);
                    fn = fn.substring(0, Math.max(0, fn.indexOf('"')));
                    int dot = fn.lastIndexOf('.');
                    if (dot >= 0 && fn.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) ext = fn.substring(dot).toLowerCase();
                }
                StoredFile f = new StoredFile();
                f.data = new byte[end - headEnd - 4];
                System.arraycopy(b, headEnd + 4, f.data, 0, f.data.length);
                f.contentType = ext.equals(".jpg") || ext.equals(".jpeg") ? "image/jpeg"
                        : ext.equals(".png") ? "image/png"
                        : partType != null && !partType.startsWith("multipart/") ? partType : "application/octet-stream";
                String name = kind + "-" + nextId() + ext;
                files.put(name, f);
                return q.base + "files/" + name;
            }
            pos = end + 2;
        }
        throw bad("缺少文件字段 file");
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- position and what is around ----

    private Reply online(Req q, Account me) throws ApiError {
        JsonObject b = body(q);
        String lat = str(b, "latitude"), lon = str(b, "longitude");
        if (lat == null || lon == null) throw bad("缺少位置");
        coord(lat, 90, "latitude");
        coord(lon, 180, "longitude");
        me.latitude = lat.trim();
        me.longitude = lon.trim();
        if (b.has("deviceToken")) me.deviceToken = str(b, "deviceToken");
        if (b.has("deviceType")) me.deviceType = str(b, "deviceType");
        return empty();
    }

    private Reply around(Req q, Account me, String what) throws ApiError {
        int radius = intParam(q, "radius", -1, 0);
        final JsonArray out = new JsonArray();
        if (!what.equals("stations") && !what.equals("hospitals") && !what.equals("volunteers") && !what.equals("rescues")) {
            throw notFound("没有这个接口: " + q.method + " /" + q.path);
        }
        if (me.latitude == null) return json(out); // never online: nothing is known to be near
        double lat = Double.parseDouble(me.latitude), lon = Double.parseDouble(me.longitude);
        List<Object[]> found = new ArrayList<Object[]>(); // {distance, element}
        if (what.equals("stations") || what.equals("hospitals")) {
            for (JsonObject o : what.equals("stations") ? stations : hospitals) {
                double d = distance(lat, lon, Double.parseDouble(str(o, "latitude")), Double.parseDouble(str(o, "longitude")));
                if (d > radius) continue;
                JsonObject c = o.deepCopy();
                c.addProperty("distance", String.valueOf(Math.round(d)));
                if (what.equals("hospitals")) c.addProperty("detailsUrl", q.base + "hospitals/" + str(o, "id") + ".html");
                found.add(new Object[]{d, c});
            }
        } else if (what.equals("volunteers")) {
            for (Account a : accounts.values()) {
                if (a == me || a.latitude == null) continue;
                if (!"VOLUNTEER".equals(a.authority) && !"DOCTOR".equals(a.authority)) continue;
                double d = distance(lat, lon, Double.parseDouble(a.latitude), Double.parseDouble(a.longitude));
                if (d > radius) continue;
                JsonObject c = new JsonObject();
                c.add("user", gson.toJsonTree(ref(a.username)));
                c.addProperty("latitude", a.latitude);
                c.addProperty("longitude", a.longitude);
                found.add(new Object[]{d, c});
            }
        } else {
            for (Rescue r : rescues.values()) {
                if (!"OPENED".equals(r.status)) continue;
                double d = distance(lat, lon, Double.parseDouble(r.latitude), Double.parseDouble(r.longitude));
                if (d <= radius) found.add(new Object[]{d, gson.toJsonTree(fill(r))});
            }
        }
        Collections.sort(found, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Double.compare((Double) a[0], (Double) b[0]);
            }
        });
        for (Object[] f : found) out.add((JsonElement) f[1]);
        return json(out);
    }

    // ---- rescues ----

    private Rescue fill(Rescue r) {
        r.caller = ref(r.username);
        for (Saviour s : r.saviours) s.user = ref(s.username);
        for (Act a : r.activities) a.user = ref(a.username);
        return r;
    }

    private void log(Rescue r, String username, String action, String data) {
        Act a = new Act();
        a.id = nextId();
        a.username = username;
        a.action = action;
        a.data = data;
        a.date = now();
        r.activities.add(a);
    }

    private Rescue rescue(String id) throws ApiError {
        Rescue r = rescues.get(id);
        if (r == null) throw notFound("求救不存在: " + id);
        return r;
    }

    private static Saviour saviourOf(Rescue r, String username) {
        for (Saviour s : r.saviours) {
            if (s.username.equals(username)) return s;
        }
        return null;
    }

    private Reply rescues(Req q, Account me) throws ApiError {
        String[] s = q.seg;
        String m = q.method;
        if (s.length == 2) {
            if (m.equals("POST")) return createRescue(q, me);
            method(q, "GET");
            String query = q.query.get("query");
            String status = null, caller = null;
            if (query != null) {
                for (String term : query.trim().split("\\s+")) {
                    if (term.isEmpty()) continue;
                    int i = term.indexOf(':');
                    String k = i < 0 ? term : term.substring(0, i).toLowerCase();
                    if (k.equals("status")) status = term.substring(i + 1);
                    else if (k.equals("caller")) caller = term.substring(i + 1);
                    else throw bad("不支持的查询条件: " + term);
                }
            }
            List<Rescue> list = new ArrayList<Rescue>();
            for (Rescue r : rescues.values()) {
                boolean mine = r.username.equals(me.username) || saviourOf(r, me.username) != null;
                if (!mine) continue;
                if (status != null && !r.status.equalsIgnoreCase(status)) continue;
                if (caller != null && !r.username.equalsIgnoreCase(caller)) continue;
                list.add(r);
            }
            return page(q, list);
        }
        String id = s[2];
        if (s.length == 3 && (id.equals("created") || id.equals("joined"))) {
            method(q, "GET");
            List<Rescue> list = new ArrayList<Rescue>();
            for (Rescue r : rescues.values()) {
                if (id.equals("created") ? r.username.equals(me.username) : saviourOf(r, me.username) != null) list.add(r);
            }
            return page(q, list);
        }
        Rescue r = rescue(id);
        if (s.length == 3) {
            method(q, "GET");
            return json(fill(r));
        }
        String action = s[3];
        if (s.length == 4 && action.equals("activities")) {
            method(q, "GET");
            fill(r);
            return json(r.activities);
        } else if (s.length == 4 && action.equals("end")) {
            method(q, "PUT");
            JsonObject b = body(q);
            String endType = str(b, "endType");
            if (!"FINISH".equals(endType) && !"CANCEL".equals(endType)) throw bad("结束方式无效: " + endType);
            if (!r.username.equals(me.username)) throw forbidden("只有求救发起人可以结束求救");
            if (!"OPENED".equals(r.status)) throw conflict("该求救已结束");
            r.status = endType.equals("FINISH") ? "FINISHED" : "CANCELLED";
            JsonObject data = new JsonObject();
            data.addProperty("endType", endType);
            data.addProperty("reason", str(b, "reason"));
            log(r, me.username, "ENDED", data.toString());
            return json(fill(r));
        } else if (s.length == 4 && action.equals("join")) {
            method(q, "PUT");
            if (!"OPENED".equals(r.status)) throw conflict("该求救已结束");
            if (r.username.equals(me.username)) throw forbidden("不能加入自己发起的求救");
            if (saviourOf(r, me.username) != null) throw conflict("您已加入该求救");
            Saviour sv = new Saviour();
            sv.id = nextId();
            sv.status = "JOINED";
            sv.username = me.username;
            sv.joinedDate = now();
            r.saviours.add(sv);
            log(r, me.username, "JOINED", null);
            JsonObject o = new JsonObject();
            o.addProperty("id", sv.id);
            o.add("user", gson.toJsonTree(ref(me.username)));
            o.addProperty("joinedDate", sv.joinedDate);
            o.addProperty("quited", false);
            return json(o);
        } else if (s.length == 4 && action.equals("quit")) {
            method(q, "PUT");
            Saviour sv = saviourOf(r, me.username);
            if (sv == null) throw conflict("您没有加入该求救");
            if (!"OPENED".equals(r.status)) throw conflict("该求救已结束");
            r.saviours.remove(sv);
            log(r, me.username, "QUITED", null);
            return json(fill(r));
        } else if (s.length == 5 && action.equals("saviours")) {
            method(q, "PUT");
            JsonObject b = body(q);
            if (!r.username.equals(me.username)) throw forbidden("只有求救发起人可以评价");
            Saviour sv = null;
            for (Saviour x : r.saviours) {
                if (x.id.equals(s[4])) sv = x;
            }
            if (sv == null) throw notFound("参与者不存在: " + s[4]);
            int rating;
            try {
                rating = b.get("rating").getAsInt();
            } catch (RuntimeException e) {
                throw bad("评分无效");
            }
            if (rating < 1 || rating > 5) throw bad("评分需在1到5之间");
            sv.rating = rating;
            if (b.has("review")) sv.review = str(b, "review");
            sv.user = ref(sv.username);
            return json(sv);
        }
        throw notFound("没有这个接口: " + q.method + " /" + q.path);
    }

    private Reply createRescue(Req q, Account me) throws ApiError {
        JsonObject b = body(q);
        String lat = str(b, "latitude"), lon = str(b, "longitude");
        if (empty(lat) || empty(lon)) {
            lat = me.latitude;
            lon = me.longitude;
        }
        if (lat == null || lon == null) throw bad("缺少求救位置");
        coord(lat, 90, "latitude");
        coord(lon, 180, "longitude");
        Rescue r = new Rescue();
        r.id = nextId();
        r.imGroupId = "@TGS#" + r.id + UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase();
        r.username = me.username;
        r.address = str(b, "address");
        r.latitude = lat.trim();
        r.longitude = lon.trim();
        r.info = str(b, "info");
        r.createdAt = System.currentTimeMillis();
        r.createdDate = now();
        r.status = "OPENED";
        rescues.put(r.id, r);
        log(r, me.username, "STARTED", r.info);
        return json(201, fill(r));
    }

    /** A Spring-style page of rescues, newest first. */
    private Reply page(Req q, List<Rescue> list) throws ApiError {
        Collections.sort(list, new Comparator<Rescue>() {
            @Override
            public int compare(Rescue a, Rescue b) {
                return a.createdAt != b.createdAt ? Long.compare(b.createdAt, a.createdAt)
                        : Integer.compare(Integer.parseInt(b.id), Integer.parseInt(a.id));
            }
        });
        for (Rescue r : list) fill(r);
        return json(paging(q, list));
    }

    private JsonObject paging(Req q, List<?> list) throws ApiError {
        int page = intParam(q, "page", 0, 0);
        int size = intParam(q, "size", 20, 1);
        int from = (int) Math.min((long) page * size, list.size());
        int to = (int) Math.min((long) from + size, list.size());
        JsonObject o = new JsonObject();
        o.add("content", gson.toJsonTree(list.subList(from, to)));
        o.addProperty("totalElements", list.size());
        o.addProperty("totalPages", (list.size() + size - 1) / size);
        o.addProperty("number", page);
        o.addProperty("size", size);
        o.addProperty("numberOfElements", to - from);
        o.addProperty("first", page == 0);
        o.addProperty("last", to >= list.size());
        return o;
    }

    // ---- articles ----

    private Article article(String id) throws ApiError {
        for (Article a : articles) {
            if (a.id.equals(id) && !a.draft) return prepared(a);
        }
        throw notFound("文章不存在: " + id);
    }

    private Article prepared(Article a) {
        int n = 0;
        for (Visit v : visits.values()) {
            if (v.bookmarked && v.article == a) n++;
        }
        a.bookmarkCount = n;
        return a;
    }

    private Reply articles(Req q) throws ApiError {
        List<Article> list = new ArrayList<Article>();
        for (Article a : articles) {
            if (!a.draft) list.add(prepared(a));
        }
        Collections.sort(list, new Comparator<Article>() {
            @Override
            public int compare(Article a, Article b) {
                return String.valueOf(b.publishedDate).compareTo(String.valueOf(a.publishedDate));
            }
        });
        return json(paging(q, list));
    }

    private Reply userArticles(Req q, Account me) throws ApiError {
        String[] s = q.seg;
        if (s.length == 3 && s[2].equals("bookmarks")) {
            method(q, "GET");
            List<Visit> list = new ArrayList<Visit>();
            for (Visit v : visits.values()) {
                if (v.username.equals(me.username) && v.bookmarked) {
                    prepared(v.article);
                    list.add(v);
                }
            }
            Collections.sort(list, new Comparator<Visit>() {
                @Override
                public int compare(Visit a, Visit b) {
                    return b.bookmarkDate.compareTo(a.bookmarkDate);
                }
            });
            return json(paging(q, list));
        }
        if (s.length != 4) throw notFound("没有这个接口: " + q.method + " /" + q.path);
        Article a = article(s[2]);
        String key = me.username + "/" + a.id;
        Visit v = visits.get(key);
        if (v == null) {
            v = new Visit();
            v.id = nextId();
            v.article = a;
            v.username = me.username;
            visits.put(key, v);
        }
        if (s[3].equals("visit")) {
            method(q, "GET");
            a.viewCount++;
        } else if (s[3].equals("bookmark") || s[3].equals("unbookmark")) {
            method(q, "PUT");
            v.bookmarked = s[3].equals("bookmark");
            v.bookmarkDate = v.bookmarked ? now() : null;
        } else {
            throw notFound("没有这个接口: " + q.method + " /" + q.path);
        }
        prepared(a);
        return json(v);
    }

    // ---- version and pages ----

    private Reply version(Req q, String type) throws ApiError {
        JsonElement e = versions.get(type);
        if (e == null || !e.isJsonObject()) throw notFound("没有这种版本: " + type);
        JsonObject o = e.getAsJsonObject().deepCopy();
        o.addProperty("url", abs(q.base, str(o, "url")));
        return json(o);
    }

    private Reply staticPage(String name) throws ApiError {
        File f = new File(new File(dataDir, "pages"), name);
        if (!name.matches("[A-Za-z0-9_-]+\\.html") || !f.isFile()) throw notFound("页面不存在: " + name);
        try {
            return text("text/html;charset=UTF-8", new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Reply hospitalPage(String id) throws ApiError {
        for (JsonObject o : hospitals) {
            if (id.equals(str(o, "id"))) {
                StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
                sb.append(html(str(o, "name"))).append("</title></head><body><h2>").append(html(str(o, "name"))).append("</h2>");
                String[][] rows = {{"等级", "level"}, {"地址", "address"}, {"电话", "phone"}, {"主要科室", "mainDepartments"},
                        {"乘车路线", "route"}, {"简介", "introduction"}};
                for (String[] row : rows) {
                    if (str(o, row[1]) != null) {
                        sb.append("<p><b>").append(row[0]).append("：</b>").append(html(str(o, row[1]))).append("</p>");
                    }
                }
                return text("text/html;charset=UTF-8", sb.append("</body></html>").toString());
            }
        }
        throw notFound("医院不存在: " + id);
    }
}
