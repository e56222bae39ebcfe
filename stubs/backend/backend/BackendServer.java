// Stand-in for the app's backend (the babysitter API behind mobile.*.example), which cannot be had here: a small
// in-memory HTTP server on localhost that the app reaches through the JVM proxy setting.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's backend: the service behind mobile.service-host.example (the 22 API paths
 * NetManager calls, the two multipart uploads and the uploaded files) and the update host's
 * st_android.json plus the apk it names. It binds to localhost; the app reaches it through the JVM
 * proxy setting (http.proxyHost=localhost, http.proxyPort=port), so requests carry absolute URLs
 * and are routed by path alone, for every host. State is kept in memory; the starting data comes
 * from data.json beside this class.
 */
public class BackendServer {

    private static final String API = "/babysitter/mobile/babysitter/";
    private static final String COMMON = "/babysitter/mobile/common/";
    private static final String HEAD = "/babysitter/file/image/head.html";
    private static final String UPLOAD = "/babysitter/upload/";
    private static final String VERSION_JSON = "/babysitter/st_android.json";
    private static final String APK = "/babysitter/apk/app.apk";
    private static final String DOMAIN = "http://mobile.service-host.example";

    private static final int FAILED = 1;
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Update settings, company telephone and studyCount; a test may change them at run time. */
    public final Map<String, String> settings = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final JsonArray levels;
    private final JsonArray counties;
    private final JsonArray dictionary;
    private final JsonArray promotions;
    private final JsonArray notices;
    private final List<ServiceOrder> orders = new ArrayList<>();
    private final Map<String, Nanny> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final byte[] apk;

    /** One account, serialised as the app's YuesaoInfo (field name = JSON key). */
    static class Nanny {
        String guid, name, telephone, headUrl = "", level = "无", cardNo, companyTelephone;
        boolean isV;
        int score, orderCount, credentialScore, lastLevelScore, orderCountIndex, scoreIndex;
        long lowerSalary;
        JsonObject county;
        String bankUserName = "", bankCardNo = "", bankName = "";
        List<JsonObject> credentials = new ArrayList<>();
        List<JsonObject> images = new ArrayList<>();
        List<JsonObject> promotions = new ArrayList<>();
        List<JsonObject> orders = new ArrayList<>();
        List<JsonObject> restInfos = new ArrayList<>();
        transient String password, identificationNo;
        transient Set<String> readNotices = new HashSet<>();
    }

    /** An order offered for grabbing, with whom it was offered to and who took it. */
    static class ServiceOrder {
        JsonObject data;
        Set<String> offeredTo = new HashSet<>();
        String grabbedBy, grabDate;
    }

    private BackendServer(int port) throws IOException {
        JsonObject data;
        try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("settings").entrySet()) {
            settings.put(e.getKey(), e.getValue().getAsString());
        }
        levels = data.getAsJsonArray("levels");
        counties = data.getAsJsonArray("counties");
        dictionary = data.getAsJsonArray("credentials");
        promotions = data.getAsJsonArray("promotions");
        notices = data.getAsJsonArray("notices");
        for (JsonElement e : data.getAsJsonArray("orders")) {
            ServiceOrder order = new ServiceOrder();
            order.data = e.getAsJsonObject();
            orders.add(order);
        }
        apk = new byte[Integer.parseInt(settings.get("apkSize"))];
        // The package served at the APK path is only random bytes of the configured apkSize, not
        // an installable Android package, which is a ZIP archive. It can be downloaded and its
        // size and MD5 checked against st_android.json, but it cannot be installed.
        RANDOM.nextBytes(apk);

        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The verify code last issued for this telephone and type, or null. */
    public synchronized String codeFor(String telephone, int type) {
        return codes.get(telephone + "/" + type);
    }

    /** Creates an account in the first county, as register would; returns its guid. */
    public synchronized String seedAccount(String telephone, String password, String name) {
        return newAccount(telephone, password, name, "", counties.get(0).getAsJsonObject()).guid;
    }

    /** Puts a new order first among those offered for grabbing (what the backend's dispatchers do); returns its guid. */
    public synchronized String seedOrder(String name, String address, long price) {
        ServiceOrder order = new ServiceOrder();
        order.data = new JsonObject();
        order.data.addProperty("guid", UUID.randomUUID().toString());
        order.data.addProperty("name", name);
        order.data.addProperty("telephone", "13900000009");
        order.data.addProperty("address", address);
        order.data.addProperty("orderPrice", price);
        order.data.addProperty("serviceBeginDate", "2016-06-01 08:00:00");
        order.data.addProperty("serviceEndDate", "2016-06-27 08:00:00");
        orders.add(0, order);
        return guidOf(order.data);
    }

    /** Marks all of this account's credentials as checked (what the backend's reviewers do). */
    public synchronized void approve(String telephone) {
        for (JsonObject c : accounts.get(telephone).credentials) {
            c.addProperty("check", 1);
        }
    }

    /** The account's profile as babysitter.html returns it, or null. */
    public synchronized String profile(String telephone) {
        Nanny n = accounts.get(telephone);
        return n == null ? null : GSON.toJson(refresh(n));
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8089"));
        BackendServer backend = start(port);
        System.out.println("BackendServer listening on localhost:" + backend.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().trim();
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> upload = new HashMap<>();
            parseParams(ex, p, upload);
            if (path.equals(VERSION_JSON)) {
                send(ex, "application/json;charset=UTF-8", versionJson().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(APK)) {
                send(ex, "application/vnd.android.package-archive", apk);
            } else if (path.startsWith(UPLOAD) && files.containsKey(path)) {
                send(ex, "image/jpeg", files.get(path));
            } else if (path.startsWith(API) || path.startsWith(COMMON) || path.equals(HEAD)) {
                JsonObject answer;
                try {
                    answer = answer(path, p, upload);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = fail(500, "服务器异常，请稍后重试");
                }
                if (answer == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    send(ex, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query string, form-encoded body, or multipart body (text parts to p, file parts to upload). */
    private static void parseParams(HttpExchange ex, Map<String, String> p, Map<String, byte[]> upload)
            throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(buf);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        parseForm(ex.getRequestURI().getRawQuery(), p);
        if (type != null && type.startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!b.find()) {
                return;
            }
            String body = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
            for (String part : body.split(Pattern.quote("--" + b.group(1)))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) {
                    continue;
                }
                String headers = part.substring(0, end);
                String content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) {
                    continue;
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=")) {
                    upload.put(name.group(1), bytes);
                } else {
                    p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        } else {
            parseForm(buf.toString(StandardCharsets.UTF_8), p);
        }
    }

    private static void parseForm(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static JsonObject ok(Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "成功");
        o.add("result", GSON.toJsonTree(result));
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("result", null);
        return o;
    }

    private static boolean blank(Map<String, String> p, String... names) {
        for (String name : names) {
            if (p.get(name) == null || p.get(name).trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Answers one API call; null for an unknown path. */
    private synchronized JsonObject answer(String path, Map<String, String> p, Map<String, byte[]> upload) {
        String call = path.substring(path.lastIndexOf('/') + 1);
        if (path.equals(HEAD)) {
            return upload(path, p, upload);
        }
        if (path.startsWith(COMMON)) {
            switch (call) {
                case "countyList.html":
                    return ok(counties);
                case "credentials.html":
                    return ok(dictionary);
                case "code.html":
                    return sendCode(p);
                default:
                    return null;
            }
        }
        switch (call) {
            case "checkRegister.html":
                if (blank(p, "telephone")) {
                    return fail(1000, "请输入手机号");
                }
                return accounts.containsKey(p.get("telephone")) ? fail(1016, "该手机号已注册") : ok(null);
            case "register.html":
                return register(p);
            case "login.html": {
                if (blank(p, "telephone", "password")) {
                    return fail(1000, "请输入手机号和密码");
                }
                Nanny n = accounts.get(p.get("telephone"));
                if (n == null || !n.password.equals(p.get("password"))) {
                    return fail(FAILED, "手机号或密码错误");
                }
                return ok(refresh(n));
            }
            case "changepass.html": {
                if (blank(p, "telephone", "password", "code")) {
                    return fail(1000, "参数不完整");
                }
                Nanny n = accounts.get(p.get("telephone"));
                if (n == null) {
                    return fail(FAILED, "该手机号未注册");
                }
                if (!p.get("code").equals(codes.get(n.telephone + "/4"))) {
                    return fail(FAILED, "验证码错误");
                }
                codes.remove(n.telephone + "/4");
                n.password = p.get("password");
                return ok(null);
            }
            case "promotionList.html":
                return ok(promotions);
            case "addCredential.html":
                return upload(path, p, upload);
            default:
                break;
        }
        Nanny n = byGuid(p.containsKey("babysitterGuid") ? p.get("babysitterGuid") : p.get("guid"));
        if (n == null) {
            return fail(302, "用户不存在，请重新登录");
        }
        switch (call) {
            case "babysitter.html":
                return ok(refresh(n));
            case "credentials.html":
                return ok(n.credentials);
            case "addRest.html": {
                if (blank(p, "beginDate", "endDate", "memo")) {
                    return fail(1000, "请填写请假时间和原因");
                }
                if (p.get("endDate").compareTo(p.get("beginDate")) < 0) {
                    return fail(FAILED, "结束时间不能早于开始时间");
                }
                JsonObject rest = new JsonObject();
                rest.addProperty("beginDate", p.get("beginDate"));
                rest.addProperty("endDate", p.get("endDate"));
                rest.addProperty("memo", p.get("memo"));
                n.restInfos.add(rest);
                return ok(null);
            }
            case "addLowerSalary.html":
                if (blank(p, "money") || !p.get("money").trim().matches("\\d{1,9}")) {
                    return fail(FAILED, "请输入正确的金额");
                }
                n.lowerSalary = Long.parseLong(p.get("money").trim());
                return ok(null);
            case "joinPromotion.html": {
                JsonObject promotion = find(promotions, p.get("promotionGuid"));
                if (promotion == null) {
                    return fail(FAILED, "活动不存在");
                }
                if (find(n.promotions, promotion.get("guid").getAsString()) != null) {
                    return fail(FAILED, "您已参与该活动");
                }
                n.promotions.add(promotion.deepCopy());
                return ok(null);
            }
            case "updateBankCard.html": {
                if (blank(p, "bankUserName", "bankCardNo", "bankName", "cardGuid")) {
                    return fail(1000, "请填写完整的银行卡信息");
                }
                JsonObject dic = find(dictionary, p.get("cardGuid"));
                if (dic == null) {
                    return fail(FAILED, "证件类型不存在");
                }
                n.bankUserName = p.get("bankUserName");
                n.bankCardNo = p.get("bankCardNo");
                n.bankName = p.get("bankName");
                if (credentialOf(n, dic) == null) {
                    n.credentials.add(newCredential(dic));
                }
                return ok(null);
            }
            case "notice.html":
                return noticePage(n, p);
            case "nonReadCount.html": {
                Map<String, Integer> counts = new LinkedHashMap<>();
                int unread = 0;
                for (JsonElement e : notices) {
                    unread += n.readNotices.contains(guidOf(e)) ? 0 : 1;
                }
                int notJoined = 0;
                for (JsonElement e : promotions) {
                    notJoined += find(n.promotions, guidOf(e)) == null ? 1 : 0;
                }
                counts.put("adviceCount", unread);
                counts.put("promotionCount", notJoined);
                counts.put("studyCount", Integer.parseInt(settings.get("studyCount")));
                return ok(counts);
            }
            case "addOrder.html": {
                if (blank(p, "beginDate", "endDate", "price", "address", "employerName", "telephone")) {
                    return fail(1000, "请填写完整的订单信息");
                }
                if (!p.get("price").trim().matches("\\d{1,9}")) {
                    return fail(FAILED, "请输入正确的价格");
                }
                n.orders.add(scheduleEntry(p.get("beginDate"), p.get("endDate"), p.get("employerName"),
                        p.get("telephone"), p.get("address"), Long.parseLong(p.get("price").trim())));
                return ok(null);
            }
            case "getServiceOrder.html": {
                List<JsonObject> offer = new ArrayList<>();
                for (ServiceOrder order : orders) {
                    if (order.grabbedBy == null && order.offeredTo.add(n.guid)) {
                        offer.add(order.data);
                        break;
                    }
                }
                return ok(offer);
            }
            case "panic.html": {
                ServiceOrder order = null;
                for (ServiceOrder o : orders) {
                    if (guidOf(o.data).equals(p.get("orderGuid"))) {
                        order = o;
                    }
                }
                if (order == null) {
                    return fail(FAILED, "订单不存在");
                }
                if (order.grabbedBy != null) {
                    return fail(FAILED, "订单已被抢走");
                }
                order.grabbedBy = n.guid;
                order.grabDate = now();
                JsonObject d = order.data;
                n.orders.add(scheduleEntry(d.get("serviceBeginDate").getAsString(),
                        d.get("serviceEndDate").getAsString(), d.get("name").getAsString(),
                        d.get("telephone").getAsString(), d.get("address").getAsString(),
                        d.get("orderPrice").getAsLong()));
                return ok(null);
            }
            case "panicOrders.html": {
                List<JsonObject> mine = new ArrayList<>();
                for (ServiceOrder o : orders) {
                    if (n.guid.equals(o.grabbedBy)) {
                        JsonObject entity = o.data.deepCopy();
                        entity.addProperty("createDate", o.grabDate);
                        entity.addProperty("stateDesc", "等待上户");
                        mine.add(0, entity);
                    }
                }
                return page(path, p, mine);
            }
            default:
                return null;
        }
    }

    private JsonObject sendCode(Map<String, String> p) {
        if (blank(p, "telephone", "type")) {
            return fail(1000, "请输入手机号");
        }
        String telephone = p.get("telephone");
        if ("1".equals(p.get("type")) && accounts.containsKey(telephone)) {
            return fail(1016, "该手机号已注册");
        }
        if ("4".equals(p.get("type")) && !accounts.containsKey(telephone)) {
            return fail(FAILED, "该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(telephone + "/" + p.get("type"), code);
        Map<String, String> result = new HashMap<>();
        result.put("code", code);
        return ok(result);
    }

    private JsonObject register(Map<String, String> p) {
        if (blank(p, "telephone", "password", "name", "identificationNo", "countyGuid", "verifyCode")) {
            return fail(1000, "请填写完整的注册信息");
        }
        String telephone = p.get("telephone");
        if (accounts.containsKey(telephone)) {
            return fail(1016, "该手机号已注册");
        }
        if (!p.get("verifyCode").equals(codes.get(telephone + "/1"))) {
            return fail(FAILED, "验证码错误");
        }
        JsonObject county = find(counties, p.get("countyGuid"));
        if (county == null) {
            return fail(FAILED, "所在区县不存在");
        }
        codes.remove(telephone + "/1");
        Nanny n = newAccount(telephone, p.get("password"), p.get("name"), p.get("identificationNo"), county);
        return ok(refresh(n));
    }

    private Nanny newAccount(String telephone, String password, String name, String identificationNo,
                             JsonObject county) {
        Nanny n = new Nanny();
        n.guid = UUID.randomUUID().toString();
        n.telephone = telephone;
        n.password = password;
        n.name = name;
        n.identificationNo = identificationNo;
        n.county = county;
        n.cardNo = String.valueOf(100001 + accounts.size());
        accounts.put(telephone, n);
        return n;
    }

    /** The two multipart uploads: the avatar (head.html) and a credential or album photo. */
    private JsonObject upload(String path, Map<String, String> p, Map<String, byte[]> upload) {
        Nanny n = byGuid(path.equals(HEAD) ? p.get("guid") : p.get("babysitterGuid"));
        if (n == null) {
            return fail(302, "用户不存在，请重新登录");
        }
        if (upload.get("file") == null || upload.get("file").length == 0) {
            return fail(1000, "请选择图片");
        }
        JsonObject dic = path.equals(HEAD) ? null : find(dictionary, p.get("credentialGuid"));
        if (!path.equals(HEAD) && dic == null) {
            return fail(FAILED, "证件类型不存在");
        }
        String file = UPLOAD + UUID.randomUUID() + ".jpg";
        files.put(file, upload.get("file"));
        if (path.equals(HEAD)) {
            n.headUrl = DOMAIN + file;
            Map<String, String> avatar = new HashMap<>();
            avatar.put("domain", DOMAIN);
            avatar.put("headurl", file);
            return ok(avatar);
        }
        if ("相册".equals(dic.get("name").getAsString())) {
            JsonObject image = new JsonObject();
            image.addProperty("url", DOMAIN + file);
            n.images.add(image);
            return ok(dic);
        }
        JsonObject credential = credentialOf(n, dic);
        if (credential != null) {
            n.credentials.remove(credential);
        }
        credential = newCredential(dic);
        credential.addProperty("url", DOMAIN + file);
        n.credentials.add(credential);
        return ok(credential);
    }

    private JsonObject noticePage(Nanny n, Map<String, String> p) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : notices) {
            JsonObject notice = e.getAsJsonObject().deepCopy();
            notice.addProperty("state", n.readNotices.contains(guidOf(e)) ? 1 : 0);
            all.add(notice);
        }
        JsonObject page = page(API + "notice.html", p, all);
        if (page.get("code").getAsInt() == 0) {
            for (JsonElement e : page.getAsJsonObject("result").getAsJsonArray("result")) {
                n.readNotices.add(guidOf(e));
            }
        }
        return page;
    }

    /** One page (pageNo 1-based) in the shape of the app's NoticePage / OrderPage. */
    private static JsonObject page(String path, Map<String, String> p, List<JsonObject> all) {
        if (blank(p, "pageNo", "pageSize") || !p.get("pageNo").matches("\\d+") || !p.get("pageSize").matches("\\d+")
                || Integer.parseInt(p.get("pageNo")) < 1 || Integer.parseInt(p.get("pageSize")) < 1) {
            return fail(1000, "分页参数错误");
        }
        int pageNo = Integer.parseInt(p.get("pageNo"));
        int pageSize = Integer.parseInt(p.get("pageSize"));
        int pageCount = (all.size() + pageSize - 1) / pageSize;
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("requestUri", path);
        page.put("pageCount", pageCount);
        page.put("pageStr", pageNo + "/" + pageCount);
        page.put("pageNo", pageNo);
        page.put("pageSize", pageSize);
        page.put("resultSize", all.size());
        page.put("result", all.subList(from, Math.min(all.size(), from + pageSize)));
        return ok(page);
    }

    /** Brings the derived profile fields up to date: order count, points, level, county ranks. */
    private Nanny refresh(Nanny n) {
        n.companyTelephone = settings.get("companyTelephone");
        n.orderCount = n.orders.size();
        int points = 0;
        for (JsonObject c : n.credentials) {
            points += c.get("check").getAsInt() != 0 ? c.get("score").getAsInt() : 0;
        }
        for (JsonObject promotion : n.promotions) {
            points += promotion.get("score").getAsInt();
        }
        n.credentialScore = points;
        n.lastLevelScore = 0;
        for (JsonElement e : levels) {
            int need = e.getAsJsonObject().get("score").getAsInt();
            if (points >= need) {
                n.level = e.getAsJsonObject().get("name").getAsString();
            } else {
                n.lastLevelScore = need - points;
                break;
            }
        }
        n.orderCountIndex = 1;
        n.scoreIndex = 1;
        for (Nanny other : accounts.values()) {
            if (guidOf(other.county).equals(guidOf(n.county))) {
                n.orderCountIndex += other.orders.size() > n.orders.size() ? 1 : 0;
                n.scoreIndex += other.score > n.score ? 1 : 0;
            }
        }
        return n;
    }

    private String versionJson() {
        String apkUrl = settings.get("apkUrl");
        String md5 = settings.get("md5");
        JsonObject o = new JsonObject();
        o.addProperty("apkUrl", apkUrl == null || apkUrl.isEmpty() ? "http://localhost:" + port() + APK : apkUrl);
        o.addProperty("minVersionCode", Integer.parseInt(settings.get("minVersionCode")));
        o.addProperty("newVersionCode", Integer.parseInt(settings.get("newVersionCode")));
        o.addProperty("newVersionName", settings.get("newVersionName"));
        o.addProperty("description", settings.get("description"));
        o.addProperty("badVersion", settings.get("badVersion"));
        o.addProperty("time", Long.parseLong(settings.get("time")));
        o.addProperty("md5", md5 == null || md5.isEmpty() ? md5(apk) : md5);
        return GSON.toJson(o);
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private Nanny byGuid(String guid) {
        for (Nanny n : accounts.values()) {
            if (n.guid.equals(guid)) {
                return n;
            }
        }
        return null;
    }

    private static String guidOf(JsonElement e) {
        return e.getAsJsonObject().get("guid").getAsString();
    }

    private static JsonObject find(Iterable<? extends JsonElement> list, String guid) {
        for (JsonElement e : list) {
            if (guidOf(e).equals(guid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject credentialOf(Nanny n, JsonObject dic) {
        for (JsonObject c : n.credentials) {
            if (c.get("dicGuid").getAsString().equals(guidOf(dic))) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject newCredential(JsonObject dic) {
        JsonObject c = dic.deepCopy();
        c.addProperty("guid", UUID.randomUUID().toString());
        c.addProperty("dicGuid", guidOf(dic));
        c.addProperty("check", 0);
        return c;
    }

    /** An entry of the profile's orders list (the app's YuesaoInfo.OrdersEntity), state 1 = 等待上户, no score yet. */
    private static JsonObject scheduleEntry(String beginDate, String endDate, String employerName, String telephone,
                                            String address, long price) {
        JsonObject o = new JsonObject();
        o.addProperty("beginDate", beginDate);
        o.addProperty("endDate", endDate);
        o.addProperty("employerName", employerName);
        o.addProperty("telephone", telephone);
        o.addProperty("address", address);
        o.addProperty("price", price);
        o.addProperty("state", 1);
        o.addProperty("evaluation", "");
        return o;
    }
}
