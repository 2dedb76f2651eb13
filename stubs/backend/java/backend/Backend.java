// Backend stand-in: a replacement for the app's server, which can't be had here (see stubs/backend).
// This file holds the in-memory state (seeded from stubs/backend/seed.json) and the 44 API paths of
// api/HuijiayiApi.java, answering in the {errorCode, error, token, data} envelope the app expects.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class Backend {
    static final int PAGE = 10, HOME_DOCTORS = 4, HOME_LESSONS = 6;
    static final long MINUTE = 60_000L, TOKEN_TTL = 7 * 24 * 60 * MINUTE, RENEW_LIMIT = 30 * 24 * 60 * MINUTE;
    static final Pattern MOBILE = Pattern.compile("^1[3-578]\\d{9}$");
    static final String OFFLINE = "医说已下架或不支持赞赏";

    /** A business error: errorCode + error in the envelope. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** errorCode 102: the token was renewed; the envelope carries the new one. */
    static final class Renewed extends RuntimeException {
        final String token;

        Renewed(String token) {
            super("登录已更新");
            this.token = token;
        }
    }

    static final class User {
        int id, fans, applyStatus = -1;
        boolean doctor;
        double income;
        String mobile = "", username = "", face = "", sex = "", birthday = "";
        String truename = "", headPic = "", zhicheng = "", keshi = "", hospital = "", content = "", diseaseId = "",
                renzhengName = "", renzhengRemark = "";
        Map<String, Object> application;
    }

    static final class Session {
        final int userId;
        final long issued = System.currentTimeMillis();
        String uuid, replacedBy;
        boolean expired;

        Session(int userId) {
            this.userId = userId;
        }
    }

    static final class Third { int id, userId; String type, openid, unionid, nickname, face; }

    static final class Course {
        int id, doctorId, status = 1, isFree = 1, listens, sales, supports, audioSeconds;
        boolean tips = true;
        String subject = "", content = "", headPic = "", price = "", fileUrl = "", fileSize = "", fileTime = "",
                addtime = "";
    }

    static final class Comment { int id, courseId, userId; String content, addtime; Reply reply; }

    static final class Reply { int id, doctorId; String content, addtime; }

    static final class Order {
        int id, userId, goodType, goodId, status;
        double amount;
        String payType, created, paid = "";
        final Map<Integer, Double> items = new LinkedHashMap<>();
    }

    static final class Card { int id, userId; String username, cardno, bank, province, city; }

    static final class Withdrawal { int id, userId; double amount; String date, remark; }

    static final class Sts { String keyId, secret, token; long expires; }

    static final class Blob {
        final String type, etag;
        final byte[] data;

        Blob(String type, byte[] data) {
            this.type = type;
            this.data = data;
            this.etag = Codec.hex(Codec.digest("MD5", data)).toUpperCase(Locale.ROOT);
        }
    }

    static final class Part { String filename, contentType; byte[] data; }

    /** One API call: its form fields (or multipart parts) and, once checked, the signed-in user. */
    static final class Req {
        final Map<String, String> form;
        final Map<String, Part> parts;
        User user;

        Req(Map<String, String> form, Map<String, Part> parts) {
            this.form = form;
            this.parts = parts;
        }

        String str(String k) {
            String v = form.get(k);
            if (v == null && parts.containsKey(k)) {
                v = new String(parts.get(k).data, StandardCharsets.UTF_8);
            }
            return v == null ? "" : v.trim();
        }

        int num(String k) {
            try {
                return (int) Double.parseDouble(str(k));
            } catch (NumberFormatException e) {
                throw new ApiError(1, "参数错误：" + k);
            }
        }

        int page() {
            return str("page").isEmpty() ? 1 : Math.max(1, num("page"));
        }
    }

    private enum Auth { NONE, OPTIONAL, SIGNED }

    private record Route(Auth auth, Function<Req, Object> handler) {
    }

    private final SecureRandom random = new SecureRandom();
    private final String base;
    private final JsonObject texts, pages;
    private final JsonArray banks, diseases, banners;
    private final Map<String, Route> routes = new HashMap<>();
    final Map<String, Blob> files = new ConcurrentHashMap<>();
    private final Map<Integer, User> users = new TreeMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Integer, Long> captchas = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>(); // mobile -> {code, expiry, tries}
    private final List<Third> thirds = new ArrayList<>();
    private final Map<Integer, Course> courses = new TreeMap<>();
    private final Map<Integer, Comment> comments = new TreeMap<>();
    private final List<int[]> follows = new ArrayList<>(); // {userId, doctorId}, oldest first
    private final Map<Integer, Order> orders = new TreeMap<>();
    private final Map<Integer, Card> cards = new TreeMap<>();
    private final List<Withdrawal> withdrawals = new ArrayList<>();
    private final Map<String, Sts> stsKeys = new HashMap<>();
    private int nextId = 1000, lastCaptcha = -1, uploads;

    Backend(String base, JsonObject seed) {
        this.base = base;
        texts = seed.getAsJsonObject("texts");
        pages = seed.getAsJsonObject("pages");
        banks = seed.getAsJsonArray("banks");
        diseases = seed.getAsJsonArray("diseases");
        banners = seed.getAsJsonArray("banners");
        load(seed);
        registerRoutes();
    }

    // ------------------------------------------------------------------------------------ seeding

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String k, int def) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    /** Seed records use the field names of the classes above; Gson fills them in. */
    private void load(JsonObject seed) {
        Gson gson = new Gson();
        for (User u : gson.fromJson(seed.get("users"), User[].class)) {
            u.applyStatus = u.doctor ? 1 : -1;
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonArray a = e.getAsJsonArray();
            follows.add(new int[] {a.get(0).getAsInt(), a.get(1).getAsInt()});
            users.get(a.get(1).getAsInt()).fans++;
        }
        for (Course c : gson.fromJson(seed.get("courses"), Course[].class)) {
            if (c.audioSeconds > 0) {
                String path = "media/audio/course-" + c.id + ".mp3";
                Blob mp3 = new Blob("audio/mpeg", Codec.silentMp3(c.audioSeconds));
                files.put(path, mp3);
                c.fileUrl = path;
                c.fileSize = String.format(Locale.ROOT, "%.2fM", mp3.data.length / 1024f / 1024);
                c.fileTime = Codec.duration(c.audioSeconds);
            }
            courses.put(c.id, c);
        }
        for (Comment c : gson.fromJson(seed.get("comments"), Comment[].class)) {
            if (c.reply != null) {
                c.reply.id = nextId++;
                c.reply.doctorId = courses.get(c.courseId).doctorId;
            }
            comments.put(c.id, c);
        }
        for (Card c : gson.fromJson(seed.get("cards"), Card[].class)) {
            c.id = nextId++;
            cards.put(c.id, c);
        }
        for (Withdrawal w : gson.fromJson(seed.get("withdrawals"), Withdrawal[].class)) {
            w.id = nextId++;
            withdrawals.add(w);
        }
    }

    // ------------------------------------------------------------------------- dispatch and auth

    boolean hasRoute(String path) {
        return routes.containsKey(path);
    }

    /** Runs one API path and returns the whole envelope as a JSON-ready map. */
    synchronized Map<String, Object> call(String path, Req req) {
        Route route = routes.get(path);
        try {
            if (route.auth() != Auth.NONE) {
                req.user = auth(req, route.auth() == Auth.SIGNED);
            }
            Object data = route.handler().apply(req);
            return obj("errorCode", 0, "error", "", "data", data);
        } catch (ApiError e) {
            return obj("errorCode", e.code, "error", e.getMessage());
        } catch (Renewed e) {
            return obj("errorCode", 102, "error", e.getMessage(), "token", e.token);
        }
    }

    /** token must be known, sign = md5(token + timestamp + device_uuid), same device as before. */
    private User auth(Req r, boolean required) {
        String token = r.str("token");
        if (token.isEmpty()) {
            if (required) {
                throw new ApiError(101, "请先登录");
            }
            return null;
        }
        Session s = sessions.get(token);
        String uuid = r.str("device_uuid");
        if (s == null || uuid.isEmpty() || r.str("timestamp").isEmpty()
                || !Codec.md5Hex(token + r.str("timestamp") + uuid).equals(r.str("sign"))
                || (s.uuid != null && !s.uuid.equals(uuid))) {
            throw new ApiError(101, "签名验证失败，请重新登录");
        }
        s.uuid = uuid;
        long age = System.currentTimeMillis() - s.issued;
        if (s.replacedBy != null || s.expired || age > TOKEN_TTL) {
            if (age > RENEW_LIMIT) {
                sessions.remove(token);
                throw new ApiError(101, "登录已过期，请重新登录");
            }
            if (s.replacedBy == null || !sessions.containsKey(s.replacedBy)) {
                s.replacedBy = newToken(s.userId);
                sessions.get(s.replacedBy).uuid = uuid;
            }
            throw new Renewed(s.replacedBy);
        }
        return users.get(s.userId);
    }

    private String newToken(int userId) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String token = Codec.hex(b);
        sessions.put(token, new Session(userId));
        return token;
    }

    private void registerRoutes() {
        route("login/captcha", Auth.NONE, this::captcha);
        route("login/smsCode", Auth.NONE, this::smsCode);
        route("login/mobileLogin", Auth.NONE, this::mobileLogin);
        route("login/thirdLogin", Auth.NONE, this::thirdLogin);
        route("login/bindMobile", Auth.NONE, this::bindMobile);
        route("login/logout", Auth.SIGNED, this::logout);
        route("service/index", Auth.OPTIONAL, this::index);
        route("service/doctorIndexList", Auth.OPTIONAL, this::doctorIndexList);
        route("service/doctorList", Auth.OPTIONAL, this::doctorList);
        route("service/doctorDetail", Auth.OPTIONAL, this::doctorDetail);
        route("service/doctorLessonList", Auth.OPTIONAL, this::doctorLessonList);
        route("service/doctorCourseDetail", Auth.OPTIONAL, this::courseDetail);
        route("service/courseCommentList", Auth.OPTIONAL, r -> commentPage(course(r), r.user, r.page()));
        route("service/doctorShareConfig", Auth.NONE, this::doctorShare);
        route("service/courseShareConfig", Auth.NONE, this::courseShare);
        route("service/courseListen", Auth.NONE, this::courseListen);
        route("service/uploadToken", Auth.NONE, this::uploadToken);
        route("service/uploadPic", Auth.NONE, this::uploadPic);
        route("user/doctorFollow", Auth.SIGNED, this::follow);
        route("user/doctorFollowList", Auth.SIGNED, this::followList);
        route("user/index", Auth.SIGNED, this::userIndex);
        route("user/userEdit", Auth.SIGNED, this::userEdit);
        route("user/mobileChange", Auth.SIGNED, this::mobileChange);
        route("user/orderUnified", Auth.SIGNED, this::orderUnified);
        route("user/orderQuery", Auth.SIGNED, this::orderQuery);
        route("user/userCourseList", Auth.SIGNED, this::userCourseList);
        route("user/userBuyList", Auth.SIGNED, this::userBuyList);
        route("user/courseCommentAdd", Auth.SIGNED, this::commentAdd);
        route("user/courseReplyAdd", Auth.SIGNED, this::replyAdd);
        route("user/courseReplyDel", Auth.SIGNED, this::replyDel);
        route("user/withdrawIndex", Auth.SIGNED, this::withdrawIndex);
        route("user/withdrawList", Auth.SIGNED, this::withdrawList);
        route("user/bankInfo", Auth.SIGNED, this::bankInfo);
        route("user/bankCheck", Auth.SIGNED, r -> obj("bank_info", bankCheck(r.str("cardno"))));
        route("user/bankStore", Auth.SIGNED, this::bankStore);
        route("doctor/applyIndex", Auth.SIGNED, r -> obj("apply_remark", remark("apply_remark"),
                "idcard_remark", remark("idcard_remark"), "zhengming_remark", remark("zhengming_remark")));
        route("doctor/applyStore", Auth.SIGNED, this::applyStore);
        route("doctor/doctorInfo", Auth.SIGNED, this::doctorInfo);
        route("doctor/doctorStore", Auth.SIGNED, this::doctorStore);
        route("course/courseList", Auth.SIGNED, this::courseList);
        route("course/courseInfo", Auth.SIGNED, this::courseInfo);
        route("course/courseStore", Auth.SIGNED, this::courseStore);
        route("course/courseBatchStore", Auth.SIGNED, this::courseBatchStore);
        route("course/courseSupportIndex", Auth.SIGNED, this::supportIndex);
        route("course/supportOrderCreate", Auth.SIGNED, this::supportOrder);
    }

    private void route(String path, Auth auth, Function<Req, Object> handler) {
        routes.put(path, new Route(auth, handler));
    }

    // ------------------------------------------------------------------------------------ helpers

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    private static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static boolean more(List<?> all, int page, int size) {
        return page * size < all.size();
    }

    /** Seeded URLs are relative to this server; stored absolute ones pass through. */
    private String abs(String url) {
        return url == null || url.isEmpty() || url.startsWith("http") ? (url == null ? "" : url) : base + url;
    }

    private String text(String key) {
        return texts.has(key) ? texts.get(key).getAsString() : "";
    }

    private Map<String, Object> remark(String key) {
        JsonObject o = texts.getAsJsonObject(key);
        return obj("title", s(o, "title"), "content", s(o, "content"), "pic_url", abs(s(o, "pic_url")));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new java.util.Date());
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static void require(boolean ok, String message) {
        if (!ok) {
            throw new ApiError(1, message);
        }
    }

    private String name(User u) {
        if (u == null) {
            return "";
        }
        if (!u.username.isEmpty()) {
            return u.username;
        }
        return u.mobile.length() == 11 ? u.mobile.substring(0, 3) + "****" + u.mobile.substring(7) : "用户" + u.id;
    }

    private User doctor(int id) {
        User d = users.get(id);
        require(d != null && d.doctor, "医生不存在");
        return d;
    }

    private void requireDoctor(User u) {
        if (!u.doctor) {
            throw new ApiError(1, "您还不是认证医生");
        }
    }

    // -------------------------------------------------------------------------------- login/

    private Object captcha(Req r) {
        long now = System.currentTimeMillis();
        captchas.values().removeIf(exp -> exp < now);
        int n;
        do {
            n = random.nextInt(10000);
        } while (captchas.containsKey(n));
        captchas.put(n, now + 10 * MINUTE);
        lastCaptcha = n;
        return obj("captcha_code", n * 8 + 7);
    }

    private Object smsCode(Req r) {
        String mobile = r.str("mobile");
        require(MOBILE.matcher(mobile).matches(), "请输入正确的手机号");
        Long exp = null;
        try {
            exp = captchas.remove(Integer.parseInt(r.str("captcha_code")));
        } catch (NumberFormatException ignored) {
            // not a number: no such captcha
        }
        if (exp == null || exp < System.currentTimeMillis()) {
            throw new ApiError(1000, "图形验证码错误");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, new String[] {code, String.valueOf(System.currentTimeMillis() + 10 * MINUTE), "0"});
        System.out.println("[backend] SMS code for " + mobile + ": " + code);
        return obj("verify_code", "", "message", "验证码已发送");
    }

    /** Checks and consumes the SMS code sent to this mobile (5 tries, 10 minutes). */
    private void checkSms(String mobile, String code) {
        require(MOBILE.matcher(mobile).matches(), "请输入正确的手机号");
        String[] sent = smsCodes.get(mobile);
        if (sent == null || Long.parseLong(sent[1]) < System.currentTimeMillis()) {
            smsCodes.remove(mobile);
            throw new ApiError(1, "验证码已过期，请重新获取");
        }
        if (!sent[0].equals(code)) {
            sent[2] = String.valueOf(Integer.parseInt(sent[2]) + 1);
            if (Integer.parseInt(sent[2]) >= 5) {
                smsCodes.remove(mobile);
            }
            throw new ApiError(1, "验证码错误");
        }
        smsCodes.remove(mobile);
    }

    private Map<String, Object> loginData(User u, int bound, int thirdId, String token) {
        Map<String, Object> info = obj("userid", u == null ? 0 : u.id, "username", name(u),
                "mobile", u == null ? "" : u.mobile, "face", u == null ? "" : abs(u.face),
                "sex", u == null ? "" : u.sex, "birthday", u == null ? "" : u.birthday,
                "is_doctor", u != null && u.doctor ? 1 : 0, "fans_num", u == null ? 0 : u.fans,
                "flow_num", u == null ? 0 : followed(u.id).size());
        return obj("token", token, "hasBindMobile", bound, "third_id", thirdId, "user_info", info);
    }

    private Object mobileLogin(Req r) {
        String mobile = r.str("mobile");
        checkSms(mobile, r.str("verify_code"));
        User u = userByMobile(mobile, null);
        return loginData(u, 1, 0, newToken(u.id));
    }

    /** The user with this mobile; a new one (named after the identity, if any) when there is none. */
    private User userByMobile(String mobile, Third t) {
        User u = users.values().stream().filter(x -> x.mobile.equals(mobile)).findFirst().orElse(null);
        if (u == null) {
            u = new User();
            u.id = nextId++;
            u.mobile = mobile;
            if (t != null) {
                u.username = t.nickname;
                u.face = t.face;
            }
            users.put(u.id, u);
        }
        return u;
    }

    /** After a thirdLogin without a bound phone: checks the SMS code, then links that identity (third_id) only. */
    private Object bindMobile(Req r) {
        String mobile = r.str("mobile");
        checkSms(mobile, r.str("verify_code"));
        int thirdId = r.str("third_id").isEmpty() ? 0 : r.num("third_id");
        Third t = thirds.stream().filter(x -> x.id == thirdId).findFirst().orElse(null);
        require(t != null, "授权信息无效，请重新登录");
        require(t.userId == 0, "该账号已绑定手机号");
        User u = userByMobile(mobile, t);
        t.userId = u.id;
        return loginData(u, 1, t.id, newToken(u.id));
    }

    private Object thirdLogin(Req r) {
        String type = r.str("loginType"), openid = r.str("openid");
        require(List.of("weixin", "qq", "weibo").contains(type), "不支持的登录方式");
        require(!openid.isEmpty(), "授权信息不完整");
        Third t = thirds.stream().filter(x -> x.type.equals(type) && x.openid.equals(openid)).findFirst().orElse(null);
        if (t == null) {
            t = new Third();
            t.id = nextId++;
            t.type = type;
            t.openid = openid;
            thirds.add(t);
        }
        t.unionid = r.str("unionid");
        t.nickname = r.str("nickname");
        t.face = r.str("face");
        User u = users.get(t.userId);
        if (u != null && !u.mobile.isEmpty()) {
            return loginData(u, 1, t.id, newToken(u.id));
        }
        return loginData(null, 0, t.id, "");
    }

    private Object logout(Req r) {
        String token = r.str("token");
        sessions.remove(token);
        sessions.values().removeIf(s -> token.equals(s.replacedBy));
        return obj();
    }

    // ------------------------------------------------------------------------------ service/

    private List<User> doctors(String diseaseId) {
        return users.values().stream().filter(u -> u.doctor && (diseaseId.isEmpty() || diseaseId.equals(u.diseaseId)))
                .collect(Collectors.toList());
    }

    private boolean follows(User viewer, int doctorId) {
        return viewer != null && follows.stream().anyMatch(f -> f[0] == viewer.id && f[1] == doctorId);
    }

    private List<User> followed(int userId) {
        List<User> list = new ArrayList<>();
        for (int k = follows.size() - 1; k >= 0; k--) {
            if (follows.get(k)[0] == userId) {
                list.add(users.get(follows.get(k)[1]));
            }
        }
        return list;
    }

    private Map<String, Object> doctorJson(User d, User viewer) {
        String last = courses.values().stream().filter(c -> c.doctorId == d.id && c.status == 1)
                .map(c -> c.addtime).max(String::compareTo).orElse("");
        return obj("doctor_id", d.id, "truename", d.truename, "face", abs(d.headPic), "face_small", abs(d.headPic),
                "zhicheng", d.zhicheng, "keshi", d.keshi, "hospital", d.hospital, "content", d.content,
                "fans_num", d.fans, "is_follow", follows(viewer, d.id), "last_uptime", last,
                "renzheng_name", d.renzhengName, "renzheng_remark", d.renzhengRemark, "space_name", "", "price", "");
    }

    private List<Map<String, Object>> doctorsJson(List<User> list, User viewer) {
        return list.stream().map(d -> doctorJson(d, viewer)).collect(Collectors.toList());
    }

    private boolean owns(User viewer, Course c) {
        return viewer != null && viewer.id == c.doctorId;
    }

    private boolean bought(User viewer, Course c) {
        return viewer != null && orders.values().stream()
                .anyMatch(o -> o.userId == viewer.id && o.goodType == 1 && o.status == 1 && o.items.containsKey(c.id));
    }

    private boolean unlocked(Course c, User viewer) {
        return c.isFree == 1 || "0".equals(c.price) || owns(viewer, c) || bought(viewer, c);
    }

    /** Public: published by a doctor. The owner also sees hidden ones; deleted ones are gone. */
    private boolean visible(Course c, User viewer) {
        User d = users.get(c.doctorId);
        return (c.status == 1 && d != null && d.doctor) || (c.status == 0 && owns(viewer, c));
    }

    private Course course(Req r) {
        Course c = courses.get(r.num("course_id"));
        require(c != null && visible(c, r.user), "医说不存在或已下架");
        return c;
    }

    /** A Lesson (model/DoctorSaid); file_url goes out AES-encrypted, or "" without audio. */
    private Map<String, Object> lesson(Course c, User viewer) {
        boolean has = owns(viewer, c) || bought(viewer, c);
        User d = users.get(c.doctorId);
        return obj("course_id", String.valueOf(c.id), "doctor_id", String.valueOf(c.doctorId),
                "subject", c.subject, "content", c.content, "head_pic", abs(c.headPic),
                "face", d == null ? "" : abs(d.headPic), "is_free", c.isFree, "price", c.price, "has_buy", has,
                "add_comment", unlocked(c, viewer), "addtime", c.addtime, "file_name", "",
                "file_url", c.fileUrl.isEmpty() ? "" : Codec.aesEncrypt(abs(c.fileUrl)),
                "file_size", c.fileSize, "file_time", c.fileTime, "listen_num", String.valueOf(c.listens),
                "support_num", c.supports, "total_money", "");
    }

    private List<Course> lessonsOf(int doctorId, User viewer) {
        List<Course> list = courses.values().stream().filter(c -> c.doctorId == doctorId && visible(c, viewer))
                .collect(Collectors.toList());
        list.sort(Comparator.comparingInt((Course c) -> c.id).reversed());
        return list;
    }

    private Object index(Req r) {
        List<Map<String, Object>> imgs = new ArrayList<>();
        for (JsonElement e : banners) {
            JsonObject b = e.getAsJsonObject();
            imgs.add(obj("img", abs(s(b, "img")), "type", i(b, "type", 0), "object_id", i(b, "object_id", 0),
                    "link", abs(s(b, "link"))));
        }
        List<Course> recent = courses.values().stream().filter(c -> c.status == 1 && visible(c, null))
                .sorted(Comparator.comparingInt((Course c) -> c.id).reversed()).limit(HOME_LESSONS)
                .collect(Collectors.toList());
        return obj("img_list", imgs, "lesson_list", recent.stream().map(c -> lesson(c, r.user)).collect(Collectors.toList()),
                "doctor_list", doctorPage(1, r.user), "column_list", columns());
    }

    private Map<String, Object> doctorPage(int page, User viewer) {
        List<User> all = doctors("");
        return obj("list", doctorsJson(slice(all, page, HOME_DOCTORS), viewer), "page", page,
                "hasMore", more(all, page, HOME_DOCTORS));
    }

    private List<Map<String, Object>> columns() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : diseases) {
            JsonObject o = e.getAsJsonObject();
            list.add(obj("id", s(o, "id"), "sort", s(o, "sort"), "subject", s(o, "subject"),
                    "small_pic", abs(s(o, "small_pic"))));
        }
        return list;
    }

    private String diseaseName(String id) {
        for (JsonElement e : diseases) {
            if (s(e.getAsJsonObject(), "id").equals(id)) {
                return s(e.getAsJsonObject(), "subject");
            }
        }
        return "";
    }

    private Object doctorIndexList(Req r) {
        return obj("doctor_list", doctorPage(r.page(), r.user));
    }

    private Object doctorList(Req r) {
        String eid = r.str("eid");
        List<User> all = doctors(eid);
        String title = eid.isEmpty() ? text("all_doctors_title") : diseaseName(eid);
        require(!title.isEmpty(), "分类不存在");
        return obj("title", title, "total", all.size(), "list", doctorsJson(slice(all, r.page(), PAGE), r.user),
                "hasMore", more(all, r.page(), PAGE));
    }

    private Object doctorDetail(Req r) {
        User d = doctor(r.num("doctor_id"));
        List<Course> all = lessonsOf(d.id, r.user);
        return obj("doctor_info", doctorJson(d, r.user), "lesson_list", obj("list",
                slice(all, 1, PAGE).stream().map(c -> lesson(c, r.user)).collect(Collectors.toList()),
                "page", 1, "hasMore", more(all, 1, PAGE)));
    }

    private Object doctorLessonList(Req r) {
        User d = doctor(r.num("doctor_id"));
        List<Course> all = lessonsOf(d.id, r.user);
        return obj("total", all.size(), "list", slice(all, r.page(), PAGE).stream().map(c -> lesson(c, r.user))
                .collect(Collectors.toList()), "hasMore", more(all, r.page(), PAGE));
    }

    private Object courseDetail(Req r) {
        Course c = course(r);
        User d = users.get(c.doctorId);
        JsonObject st = texts.getAsJsonObject("statement");
        return obj("course_info", lesson(c, r.user),
                "doctor_info", obj("truename", d.truename, "doctor_id", d.id, "fans_num", d.fans, "hospital", d.hospital),
                "comment_list", commentPage(c, r.user, 1),
                "statement", obj("phone", s(st, "phone"), "content", s(st, "content")));
    }

    private Map<String, Object> commentPage(Course c, User viewer, int page) {
        boolean isDoctor = owns(viewer, c);
        List<Comment> all = comments.values().stream().filter(x -> x.courseId == c.id)
                .sorted(Comparator.comparingInt((Comment x) -> x.id).reversed()).collect(Collectors.toList());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment x : slice(all, page, PAGE)) {
            User u = users.get(x.userId);
            List<Map<String, Object>> replies = new ArrayList<>();
            if (x.reply != null) {
                replies.add(obj("reply_id", String.valueOf(x.reply.id), "username", users.get(x.reply.doctorId).truename,
                        "content", x.reply.content, "addtime", x.reply.addtime));
            }
            list.add(obj("comment_id", String.valueOf(x.id), "username", name(u),
                    "face", abs(u == null || u.face.isEmpty() ? text("default_face") : u.face),
                    "content", x.content, "addtime", x.addtime, "can_reply", isDoctor && x.reply == null,
                    "reply_list", replies));
        }
        return obj("list", list, "page", page, "hasMore", more(all, page, PAGE), "can_del", isDoctor,
                "can_reply", isDoctor);
    }

    private Map<String, Object> share(String title, String content, String pic, String link) {
        Map<String, Object> info = obj("title", title, "content", content, "pic", pic, "link", link);
        return obj("title", title, "content", content, "pic", pic, "link", link, "wx", info, "wxzone", info,
                "qq", info, "qzone", info, "weibo", obj("title", title + " " + content, "content", content,
                        "pic", pic, "link", link));
    }

    private Object doctorShare(Req r) {
        User d = doctor(r.num("doctor_id"));
        return share(d.truename + " " + d.zhicheng + "｜" + text("app_name"), d.hospital + " " + d.keshi,
                abs(d.headPic), base + "share/doctor/" + d.id);
    }

    private Object courseShare(Req r) {
        Course c = course(r);
        User d = users.get(c.doctorId);
        return share(c.subject, d.truename + "：" + c.content, abs(c.headPic), base + "share/course/" + c.id);
    }

    private Object courseListen(Req r) {
        Course c = courses.get(r.num("course_id"));
        require(c != null && c.status != 2, "医说不存在");
        c.listens++;
        return obj("listen_num", c.listens);
    }

    private Object uploadToken(Req r) {
        require("course".equals(r.str("file_type")), "不支持的文件类型");
        Sts s = new Sts();
        byte[] b = new byte[24];
        random.nextBytes(b);
        String h = Codec.hex(b);
        s.keyId = "STS." + h.substring(0, 16);
        s.secret = h.substring(16);
        s.token = Codec.md5Hex(h + System.nanoTime());
        s.expires = System.currentTimeMillis() + 60 * MINUTE;
        stsKeys.put(s.keyId, s);
        return obj("AccessKeyId", s.keyId, "AccessKeySecret", s.secret, "SecurityToken", s.token,
                "Expiration", Instant.ofEpochMilli(s.expires).toString(), "status", 200);
    }

    private Object uploadPic(Req r) {
        String type = r.str("picType");
        require(List.of("face", "course_head_pic", "id_pic", "zhengming_pic").contains(type), "图片类型错误");
        Part f = r.parts.get("file");
        require(f != null && f.data.length > 0, "请选择图片");
        boolean png = f.contentType != null && f.contentType.contains("png");
        String stored = type + "-" + (++uploads) + (png ? ".png" : ".jpg");
        files.put("media/upload/" + stored, new Blob(png ? "image/png" : "image/jpeg", f.data));
        String src = base + "media/upload/" + stored;
        return obj("pic_type", type, "tempname", stored, "thumb", src, "src", src,
                "name", f.filename == null ? stored : f.filename);
    }

    // --------------------------------------------------------------------------------- user/

    private Object follow(Req r) {
        User me = r.user, d = doctor(r.num("doctor_id"));
        require(me.id != d.id, "不能关注自己");
        boolean now = !follows(me, d.id);
        if (now) {
            follows.add(new int[] {me.id, d.id});
            d.fans++;
        } else {
            follows.removeIf(f -> f[0] == me.id && f[1] == d.id);
            d.fans--;
        }
        return obj("fans_num", d.fans, "is_follow", now);
    }

    private Object followList(Req r) {
        List<User> all = followed(r.user.id);
        return obj("title", text("follow_title"), "total", all.size(),
                "list", doctorsJson(slice(all, r.page(), PAGE), r.user), "hasMore", more(all, r.page(), PAGE));
    }

    private Map<String, Object> doctorInfoJson(User u) {
        return obj("head_pic", abs(u.headPic), "pic_url", abs(u.headPic), "truename", u.truename, "keshi_name", u.keshi,
                "disease_name", diseaseName(u.diseaseId), "hospital", u.hospital, "content", u.content,
                "diseaseid", u.diseaseId);
    }

    private Object userIndex(Req r) {
        User u = r.user;
        return obj("user_info", obj("username", name(u), "is_doctor", u.doctor ? 1 : 0, "fans_num", u.fans,
                        "face", abs(u.face), "mobile", u.mobile, "birthday", u.birthday, "sex", u.sex,
                        "apply_status", u.applyStatus),
                "doctor_info", doctorInfoJson(u), "service_url", base + "page/service", "help_url", base + "page/help");
    }

    private Object userEdit(Req r) {
        User u = r.user;
        String act = r.str("act"), v = r.str(act.isEmpty() ? "act" : act);
        switch (act) {
            case "username":
                require(!v.isEmpty() && v.length() <= 20, "昵称长度应为1-20个字");
                u.username = v;
                break;
            case "sex":
                require(v.matches("[012]"), "性别参数错误");
                u.sex = v;
                break;
            case "birthday":
                try {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d", Locale.ROOT);
                    f.setLenient(false);
                    require(f.parse(v).getTime() <= System.currentTimeMillis(), "生日不能晚于今天");
                } catch (ParseException e) {
                    throw new ApiError(1, "生日格式错误");
                }
                u.birthday = v;
                break;
            case "face":
                require(v.startsWith("http"), "头像地址错误");
                u.face = v;
                break;
            default:
                throw new ApiError(1, "不支持的修改项");
        }
        return obj("username", name(u), "sex", u.sex, "face", abs(u.face), "birthday", u.birthday);
    }

    private Object mobileChange(Req r) {
        String mobile = r.str("mobile");
        require(MOBILE.matcher(mobile).matches(), "请输入正确的手机号");
        require(users.values().stream().noneMatch(x -> x.mobile.equals(mobile) && x.id != r.user.id),
                "该手机号已被其他账号绑定");
        checkSms(mobile, r.str("verify_code"));
        r.user.mobile = mobile;
        return obj("mobile", mobile);
    }

    private Order newOrder(User u, int goodType, String payType) {
        require("alipay".equals(payType) || "wxpay".equals(payType), "不支持的支付方式");
        Order o = new Order();
        o.id = nextId++;
        o.userId = u.id;
        o.goodType = goodType;
        o.payType = payType;
        o.created = now();
        return o;
    }

    /** Pay data for the app's SDK call; nothing here can confirm a payment (see markOrderPaid). */
    private Map<String, Object> payData(Order o, String subject) {
        byte[] b = new byte[8];
        random.nextBytes(b);
        String nonce = Codec.hex(b), ts = String.valueOf(System.currentTimeMillis() / 1000), tradeNo = "HJY" + o.id;
        String biz = new Gson().toJson(obj("out_trade_no", tradeNo, "total_amount", money(o.amount), "subject", subject,
                "product_code", "QUICK_MSECURITY_PAY"));
        String alipay = "app_id=" + text("alipay_app_id") + "&biz_content="
                + URLEncoder.encode(biz, StandardCharsets.UTF_8) + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&notify_url=" + URLEncoder.encode(base + "pay/notify", StandardCharsets.UTF_8)
                + "&sign_type=RSA2&timestamp=" + ts + "&version=1.0";
        // In this stub the order string is signed with an MD5 hex of itself, though it says
        // sign_type=RSA2. Alipay expects an RSA-SHA256 signature made with the merchant's private
        // key and Base64-encoded. The timestamp here is also epoch seconds, where Alipay takes
        // yyyy-MM-dd HH:mm:ss.
        alipay += "&sign=" + Codec.md5Hex(alipay);
        Map<String, Object> wx = obj("appid", text("wechat_app_id"), "partnerid", text("wechat_partner_id"),
                "prepayid", "wx" + ts + o.id, "noncestr", nonce, "timestamp", ts, "package", "Sign=WXPay");
        StringBuilder toSign = new StringBuilder();
        new TreeMap<>(wx).forEach((k, v) -> toSign.append(k).append('=').append(v).append('&'));
        // WeChat Pay signs the sorted fields with &key= and the merchant's API key appended before
        // the uppercase MD5. This stub appends the order id as that key, so the sign can be
        // rebuilt from the order alone.
        wx.put("sign", Codec.md5Hex(toSign + "key=" + o.id).toUpperCase(Locale.ROOT));
        return obj("order_id", o.id, "payType", o.payType, "alipay", "alipay".equals(o.payType) ? alipay : "",
                "wxpay", wx);
    }

    private Object orderUnified(Req r) {
        User u = r.user;
        JsonArray goods;
        try {
            goods = new Gson().fromJson(r.str("goodList"), JsonArray.class);
        } catch (RuntimeException e) {
            goods = null;
        }
        require(goods != null && goods.size() > 0, "请选择要购买的医说");
        Order o = newOrder(u, 1, r.str("payType"));
        for (JsonElement e : goods) {
            String id = e.isJsonObject() ? s(e.getAsJsonObject(), "goods_id") : "";
            Course c = id.matches("\\d+") ? courses.get(Integer.parseInt(id)) : null;
            require(c != null && c.status == 1 && visible(c, null), "医说不存在或已下架");
            require(!unlocked(c, u), "《" + c.subject + "》无需购买");
            o.items.put(c.id, Double.parseDouble(c.price));
            o.amount += Double.parseDouble(c.price);
        }
        o.goodId = o.items.keySet().iterator().next();
        orders.put(o.id, o);
        return payData(o, courses.get(o.goodId).subject);
    }

    private Object orderQuery(Req r) {
        Order o = orders.get(r.num("order_id"));
        require(o != null && o.userId == r.user.id, "订单不存在");
        Course c = courses.get(o.goodId);
        String content = o.status == 0 ? "支付确认中，请稍后刷新"
                : o.goodType == 1 ? "您已成功购买《" + c.subject + "》，支付" + money(o.amount) + "元"
                : "感谢您对《" + c.subject + "》的赞赏";
        return obj("order_id", o.id, "status", o.status, "content", content, "good_type", o.goodType,
                "good_id", o.goodId);
    }

    /** Paid purchases of a user, newest first: {order, courseId}. */
    private List<Object[]> purchases(User u) {
        List<Object[]> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId == u.id && o.goodType == 1 && o.status == 1) {
                o.items.keySet().forEach(id -> list.add(0, new Object[] {o, courses.get(id)}));
            }
        }
        return list;
    }

    private Object userCourseList(Req r) {
        List<Course> all = purchases(r.user).stream().map(p -> (Course) p[1]).filter(c -> c.status != 2).distinct()
                .collect(Collectors.toList());
        return obj("total", String.valueOf(all.size()), "list", slice(all, r.page(), PAGE).stream()
                .map(c -> lesson(c, r.user)).collect(Collectors.toList()), "hasMore", more(all, r.page(), PAGE));
    }

    private Object userBuyList(Req r) {
        List<Object[]> all = purchases(r.user);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] p : slice(all, r.page(), PAGE)) {
            Order o = (Order) p[0];
            Course c = (Course) p[1];
            Map<String, Object> row = lesson(c, r.user);
            row.put("addtime", o.paid);
            row.put("total_money", money(o.items.get(c.id)));
            list.add(row);
        }
        return obj("total", all.size(), "list", list, "hasMore", more(all, r.page(), PAGE));
    }

    private Object commentAdd(Req r) {
        Course c = course(r);
        String content = r.str("content");
        require(!content.isEmpty() && content.length() <= 500, "留言内容应为1-500个字");
        require(unlocked(c, r.user), "留言功能将在购买后开启");
        Comment x = new Comment();
        x.id = nextId++;
        x.courseId = c.id;
        x.userId = r.user.id;
        x.content = content;
        x.addtime = now();
        comments.put(x.id, x);
        return obj("comment_id", x.id, "reply_id", 0, "remark", text("comment_remark"));
    }

    private Object replyAdd(Req r) {
        Comment x = comments.get(r.num("comment_id"));
        require(x != null, "留言不存在");
        require(owns(r.user, courses.get(x.courseId)), "只有本医说的医生可以回复");
        require(x.reply == null, "该留言已回复");
        String content = r.str("content");
        require(!content.isEmpty() && content.length() <= 500, "回复内容应为1-500个字");
        x.reply = new Reply();
        x.reply.id = nextId++;
        x.reply.doctorId = r.user.id;
        x.reply.content = content;
        x.reply.addtime = now();
        return obj("comment_id", x.id, "reply_id", x.reply.id, "remark", "回复成功");
    }

    private Object replyDel(Req r) {
        int id = r.num("reply_id");
        Comment x = comments.values().stream().filter(c -> c.reply != null && c.reply.id == id).findFirst().orElse(null);
        require(x != null, "回复不存在");
        require(owns(r.user, courses.get(x.courseId)), "只有本医说的医生可以删除回复");
        x.reply = null;
        return obj("comment_id", x.id, "reply_id", id, "remark", "删除成功");
    }

    /** Seeded income + paid sales + paid tips - withdrawals. */
    private double balance(User d) {
        double sum = d.income;
        for (Order o : orders.values()) {
            if (o.status != 1) {
                continue;
            }
            if (o.goodType == 1) {
                for (Map.Entry<Integer, Double> e : o.items.entrySet()) {
                    sum += courses.get(e.getKey()).doctorId == d.id ? e.getValue() : 0;
                }
            } else if (courses.get(o.goodId).doctorId == d.id) {
                sum += o.amount;
            }
        }
        for (Withdrawal w : withdrawals) {
            sum -= w.userId == d.id ? w.amount : 0;
        }
        return sum;
    }

    private Object withdrawIndex(Req r) {
        User d = r.user;
        requireDoctor(d);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Card c : cards.values()) {
            if (c.userId == d.id) {
                list.add(obj("id", c.id, "username", c.username, "cardno", c.cardno.substring(c.cardno.length() - 4),
                        "bank", c.bank, "bank_name", bankName(c.bank), "province", c.province, "city", c.city));
            }
        }
        return obj("withdraw_info", obj("real_money", Math.round(balance(d) * 100) / 100.0,
                        "withdraw_time", text("withdraw_time")), "bank_list", list,
                "withdraw_remark", obj("key", new ArrayList<>(), "content", text("withdraw_remark")));
    }

    private Object withdrawList(Req r) {
        List<Withdrawal> all = withdrawals.stream().filter(w -> w.userId == r.user.id)
                .sorted(Comparator.comparing((Withdrawal w) -> w.date).reversed()).collect(Collectors.toList());
        return obj("hasMore", more(all, r.page(), PAGE), "list", slice(all, r.page(), PAGE).stream()
                .map(w -> obj("id", String.valueOf(w.id), "date", w.date, "remark", w.remark))
                .collect(Collectors.toList()));
    }

    private String bankName(String code) {
        for (JsonElement e : banks) {
            if (s(e.getAsJsonObject(), "code").equals(code)) {
                return s(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    private Map<String, Object> bankCheck(String cardno) {
        String bank = "";
        if (cardno.matches("\\d{13,19}")) {
            for (JsonElement e : banks) {
                for (JsonElement bin : e.getAsJsonObject().getAsJsonArray("bins")) {
                    bank = cardno.startsWith(bin.getAsString()) ? s(e.getAsJsonObject(), "code") : bank;
                }
            }
        }
        return obj("id", 0, "username", "", "cardno", cardno, "bank", bank, "bank_name", bankName(bank), "code", 0,
                "province", "", "city", "", "remark", bank.isEmpty() ? "无法识别该银行卡，请手动选择银行" : "");
    }

    private Object bankInfo(Req r) {
        requireDoctor(r.user);
        List<Map<String, Object>> arr = new ArrayList<>();
        for (JsonElement e : banks) {
            arr.add(obj("bank_en", s(e.getAsJsonObject(), "code"), "bank_cn", s(e.getAsJsonObject(), "name")));
        }
        Map<String, Object> info = obj("id", 0, "username", "", "cardno", "", "bank", "", "bank_name", "", "code", 0,
                "province", "", "city", "", "remark", "");
        if (!r.str("id").isEmpty()) {
            Card c = cards.get(r.num("id"));
            require(c != null && c.userId == r.user.id, "银行卡不存在");
            info = obj("id", c.id, "username", c.username, "cardno", c.cardno, "bank", c.bank,
                    "bank_name", bankName(c.bank), "code", 0, "province", c.province, "city", c.city, "remark", "");
        }
        return obj("bank_remark", remark("bank_remark"), "bank_info", info, "bank_arr", arr);
    }

    private Object bankStore(Req r) {
        User u = r.user;
        requireDoctor(u);
        String cardno = r.str("cardno");
        require(!r.str("username").isEmpty(), "请输入持卡人姓名");
        require(cardno.matches("\\d{13,19}"), "请输入正确的银行卡号");
        require(cardno.equals(r.str("cardno2")), "两次输入的卡号不一致");
        require(!bankName(r.str("bank")).isEmpty(), "请选择开户银行");
        Card c;
        if (!r.str("id").isEmpty()) {
            c = cards.get(r.num("id"));
            require(c != null && c.userId == u.id, "银行卡不存在");
        } else {
            c = new Card();
            c.id = nextId++;
            c.userId = u.id;
            cards.put(c.id, c);
        }
        c.username = r.str("username");
        c.cardno = cardno;
        c.bank = r.str("bank");
        c.province = r.str("province").startsWith("请选择") ? "" : r.str("province");
        c.city = r.str("city").startsWith("请选择") ? "" : r.str("city");
        return obj("id", c.id);
    }

    // ------------------------------------------------------------------------------- doctor/

    private Object applyStore(Req r) {
        User u = r.user;
        require(!u.doctor, "您已是认证医生");
        require(u.applyStatus != 0, "您的申请正在审核中");
        require(!r.str("truename").isEmpty(), "请输入真实姓名");
        require(r.str("id_num").matches("\\d{15}|\\d{17}[\\dXx]"), "请输入正确的身份证号");
        require(!r.str("hospital").isEmpty(), "请输入所在医院");
        require(!r.str("keshi").isEmpty(), "请输入所在科室");
        require(r.str("id_pic").startsWith("http"), "请上传身份证照片");
        List<String> pics = new ArrayList<>();
        try {
            new Gson().fromJson(r.str("zhengming_pics"), JsonArray.class).forEach(e -> pics.add(e.getAsString()));
        } catch (RuntimeException e) {
            pics.clear();
        }
        require(!pics.isEmpty(), "请上传执业证明");
        u.application = obj("truename", r.str("truename"), "id_num", r.str("id_num"), "hospital", r.str("hospital"),
                "keshi", r.str("keshi"), "id_pic", r.str("id_pic"), "zhengming_pics", pics, "addtime", now());
        u.applyStatus = 0;
        JsonObject o = texts.getAsJsonObject("apply_result");
        return obj("result_remark", obj("key", new ArrayList<>(), "title", s(o, "title"), "content", s(o, "content")));
    }

    private Object doctorInfo(Req r) {
        requireDoctor(r.user);
        return obj("doctor_info", doctorInfoJson(r.user), "head_remark", remark("head_remark"),
                "disease_list", columns());
    }

    private Object doctorStore(Req r) {
        User u = r.user;
        requireDoctor(u);
        require(!r.str("truename").isEmpty(), "请输入真实姓名");
        require(!r.str("hospital").isEmpty(), "请输入所在医院");
        require(!r.str("keshi_name").isEmpty(), "请输入所在科室");
        require(r.str("diseaseid").isEmpty() || !diseaseName(r.str("diseaseid")).isEmpty(), "研究方向不存在");
        require(r.str("head_pic").isEmpty() || r.str("head_pic").startsWith("http"), "头像地址错误");
        u.truename = r.str("truename");
        u.hospital = r.str("hospital");
        u.keshi = r.str("keshi_name");
        u.content = r.str("content");
        u.diseaseId = r.str("diseaseid");
        if (!r.str("head_pic").isEmpty()) {
            u.headPic = r.str("head_pic");
        }
        return obj();
    }

    // ------------------------------------------------------------------------------- course/

    /** Lesson management: doctors, and applicants under review ("my lessons" shows for both). */
    private User manager(Req r) {
        require(r.user.doctor || r.user.applyStatus == 0, "您还不是认证医生");
        return r.user;
    }

    private Course ownCourse(User u, int id) {
        Course c = courses.get(id);
        require(c != null && c.doctorId == u.id && c.status != 2, "医说不存在");
        return c;
    }

    private Object courseList(Req r) {
        User u = manager(r);
        List<Course> all = courses.values().stream().filter(c -> c.doctorId == u.id && c.status != 2)
                .sorted(Comparator.comparingInt((Course c) -> c.id).reversed()).collect(Collectors.toList());
        return obj("total", all.size(), "hasMore", more(all, r.page(), PAGE), "page", r.page(),
                "list", slice(all, r.page(), PAGE).stream().map(c -> obj("course_id", String.valueOf(c.id),
                        "doctor_id", String.valueOf(c.doctorId), "subject", c.subject, "addtime", c.addtime,
                        "status", c.status, "is_free", String.valueOf(c.isFree), "sale_num", String.valueOf(c.sales),
                        "support_num", String.valueOf(c.supports))).collect(Collectors.toList()));
    }

    private Object courseInfo(Req r) {
        User u = manager(r);
        Course c = r.str("course_id").isEmpty() || r.num("course_id") == 0 ? new Course()
                : ownCourse(u, r.num("course_id"));
        return obj("head_pic_remark", remark("head_pic_remark"), "course_info", obj("course_id", c.id,
                "head_pic", abs(c.headPic), "subject", c.subject, "content", c.content, "status", c.status,
                "is_free", c.isFree, "price", c.price, "file_url", abs(c.fileUrl), "file_size", c.fileSize,
                "file_time", c.fileTime, "price_remark", text("price_remark")));
    }

    private Object courseStore(Req r) {
        User u = manager(r);
        boolean edit = !r.str("course_id").isEmpty() && r.num("course_id") != 0;
        require(!r.str("subject").isEmpty() && r.str("subject").length() <= 50, "标题应为1-50个字");
        require(r.str("status").matches("[01]"), "状态参数错误");
        require(r.str("is_free").matches("[01]"), "收费参数错误");
        double price = 0;
        if ("0".equals(r.str("is_free"))) {
            try {
                price = Double.parseDouble(r.str("price"));
            } catch (NumberFormatException e) {
                price = -1;
            }
            require(price > 0 && price <= 9999, "请输入正确的价格");
        }
        boolean hasFile = "1".equals(r.str("has_file"));
        require(!hasFile || r.str("file_url").startsWith("http"), "请上传音频");
        require(r.str("head_pic").isEmpty() || r.str("head_pic").startsWith("http"), "题图地址错误");
        String subject = r.str("subject");
        require(courses.values().stream().noneMatch(c -> c.subject.equals(subject) && c.status != 2
                && !(edit && c.id == r.num("course_id"))), "已有同名医说");
        Course c;
        if (edit) {
            c = ownCourse(u, r.num("course_id"));
        } else {
            c = new Course();
            c.id = nextId++;
            c.doctorId = u.id;
            c.addtime = now().substring(0, 10);
            c.headPic = text("default_course_pic");
            courses.put(c.id, c);
        }
        if (!r.str("head_pic").isEmpty()) {
            c.headPic = r.str("head_pic");
        }
        c.subject = subject;
        c.content = r.str("content");
        c.status = Integer.parseInt(r.str("status"));
        c.isFree = Integer.parseInt(r.str("is_free"));
        c.price = c.isFree == 1 ? "" : money(price);
        c.fileUrl = hasFile ? r.str("file_url") : "";
        c.fileSize = hasFile ? r.str("file_size") : "";
        c.fileTime = hasFile ? r.str("file_time") : "";
        return obj("course_id", c.id);
    }

    private Object courseBatchStore(Req r) {
        User u = manager(r);
        require(r.str("status").matches("[012]"), "操作参数错误");
        List<Course> list = new ArrayList<>();
        for (String id : r.str("ids").split(",")) {
            require(id.trim().matches("\\d+"), "请选择医说");
            list.add(ownCourse(u, Integer.parseInt(id.trim())));
        }
        list.forEach(c -> c.status = Integer.parseInt(r.str("status")));
        return obj();
    }

    private Course tippable(Req r) {
        Course c = courses.get(r.num("course_id"));
        if (c == null || c.status != 1 || !visible(c, r.user) || !c.tips || !unlocked(c, r.user)) {
            throw new ApiError(1000, OFFLINE);
        }
        return c;
    }

    private Object supportIndex(Req r) {
        tippable(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : texts.getAsJsonArray("support_money")) {
            list.add(obj("name", e.getAsInt() + "元", "money", e.getAsInt()));
        }
        return obj("title", text("support_title"), "balance", "", "money_list", list);
    }

    private Object supportOrder(Req r) {
        Course c = tippable(r);
        double amount;
        try {
            amount = Double.parseDouble(r.str("money"));
        } catch (NumberFormatException e) {
            amount = -1;
        }
        require(amount >= 0.01 && amount <= 2000, "赞赏金额应为0.01-2000元");
        Order o = newOrder(r.user, 2, r.str("payType"));
        o.goodId = c.id;
        o.amount = Math.round(amount * 100) / 100.0;
        orders.put(o.id, o);
        return payData(o, "赞赏《" + c.subject + "》");
    }

    // ------------------------------------------------------------------- pages, OSS, test hooks

    /** Small HTML pages: help/service/banner pages from the seed, and the share links. */
    synchronized String page(String path) {
        String[] p = path.split("/");
        String title = null, body = "";
        if (p.length == 2 && p[0].equals("page") && pages.has(p[1])) {
            title = s(pages.getAsJsonObject(p[1]), "title");
            body = s(pages.getAsJsonObject(p[1]), "body");
        } else if (p.length == 3 && p[0].equals("share") && p[2].matches("\\d+")) {
            User d = p[1].equals("doctor") ? users.get(Integer.parseInt(p[2])) : null;
            Course c = p[1].equals("course") ? courses.get(Integer.parseInt(p[2])) : null;
            if (d != null && d.doctor) {
                title = d.truename + " " + d.zhicheng;
                body = d.hospital + " " + d.keshi + "\n" + d.content;
            } else if (c != null && c.status == 1) {
                title = c.subject;
                body = c.content;
            }
        }
        if (title == null) {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>" + esc(body).replace("\n", "<br>") + "</p></body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    String ossBucket() {
        return text("oss_bucket");
    }

    /**
     * PutObject: checks the STS key and token from service/uploadToken and the V1 signature, then
     * stores the object at /bucket/key and, like the bucket's public audio host, at /key. Returns
     * null, or the OSS error code.
     */
    synchronized String ossPut(String bucket, String key, Map<String, String> headers, byte[] body) {
        String auth = headers.getOrDefault("authorization", "");
        int colon = auth.indexOf(':');
        Sts s = auth.startsWith("OSS ") && colon > 0 ? stsKeys.get(auth.substring(4, colon)) : null;
        if (s == null) {
            return "InvalidAccessKeyId";
        }
        if (!s.token.equals(headers.get("x-oss-security-token"))) {
            return "InvalidSecurityToken";
        }
        if (s.expires < System.currentTimeMillis()) {
            return "SecurityTokenExpired";
        }
        TreeMap<String, String> signed = new TreeMap<>();
        signed.put("content-md5", "");
        signed.put("content-type", "");
        headers.forEach((k, v) -> {
            if (k.equals("content-md5") || k.equals("content-type") || k.equals("date") || k.startsWith("x-oss-")) {
                signed.put(k, v.trim());
            }
        });
        StringBuilder canonical = new StringBuilder("PUT\n");
        signed.forEach((k, v) -> canonical.append(k.startsWith("x-oss-") ? k + ":" + v : v).append('\n'));
        canonical.append('/').append(bucket).append('/').append(key);
        // Unlike OSS, this stub does not compare the Date header with its own clock (OSS answers
        // RequestTimeTooSkewed past 15 minutes). It also does not check a Content-MD5 header
        // against the body (OSS answers InvalidDigest).
        if (!auth.substring(colon + 1).equals(Codec.hmacSha1(s.secret, canonical.toString()))) {
            return "SignatureDoesNotMatch";
        }
        String type = headers.getOrDefault("content-type", "");
        Blob b = new Blob(type.isEmpty() ? "application/octet-stream" : type, body);
        files.put(bucket + "/" + key, b);
        files.put(key, b);
        return null;
    }

    synchronized boolean markOrderPaid(int orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.status == 1) {
            return false;
        }
        o.status = 1;
        o.paid = now();
        if (o.goodType == 1) {
            o.items.keySet().forEach(id -> courses.get(id).sales++);
        } else {
            courses.get(o.goodId).supports++;
        }
        return true;
    }

    synchronized String lastOrder() {
        return orders.values().stream().max(Comparator.comparingInt((Order o) -> o.id))
                .map(o -> o.goodType + " " + money(o.amount) + " " + o.status).orElse(null);
    }

    synchronized String lastSmsCode(String mobile) {
        String[] sent = smsCodes.get(mobile);
        return sent == null ? null : sent[0];
    }

    synchronized String currentCaptcha() {
        return lastCaptcha < 0 ? null : String.format(Locale.ROOT, "%04d", lastCaptcha);
    }

    synchronized void expireToken(String token) {
        Session s = sessions.get(token);
        if (s != null) {
            s.expired = true;
        }
    }
}
