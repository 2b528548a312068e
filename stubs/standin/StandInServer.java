// Stand-in back end (test/dev only, not product code): answers every call the SDK makes to its servers, on 127.0.0.1, state in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.encrypt.SE2;
import com.torrevan.baselib.utils.MD5Utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDK's back end as a small HTTP server on 127.0.0.1. {@link #shared()} starts one per class
 * loader and points every https URL of the JVM at it (the original host travels in the
 * {@value #HOST_HEADER} header), so the product URLs stay unchanged. Bodies of the SE-encrypted
 * calls are read and answered through the project's own SE / SE2. Settings (login methods, real
 * name and time limits, page URLs, buoy, red-packet page redPacketUrl (empty for none), activation
 * codes, pay limits) come from stubs/standin/settings.json or the file named by the system property
 * {@code standin.settings}, re-read on every call. The server never marks an order paid: only a
 * test may, through {@link #orders()}.
 *
 * <p>Calls the code's pages would make that the SDK itself does not: {@code POST
 * https://sdk.sdkvendor.example/login/realName/submit} (plain JSON {@code {"realName","idCard"}},
 * header Authorization: the user token) completes real name. The one-key token of the number-auth
 * stand-in must contain the phone number (the first 11-digit run starting with 1).
 */
public class StandInServer {
    private static final String HOST_HEADER = "X-Standin-Host";
    static final int TOKEN_INVALID = 1101;
    /** Pay refusals (data.antiAddictInfo.monthMoney): no real name, under 12, 12-16 single / month, 16-18 single / month. */
    private static final int PAY_NO_REAL_NAME = 3101, PAY_UNDER_12 = 3102, PAY_12_16_SINGLE = 3103,
            PAY_12_16_MONTH = 3104, PAY_16_18_SINGLE = 3105, PAY_16_18_MONTH = 3106;
    private static final Set<String> PLAIN = new HashSet<>(Arrays.asList("/charge/pay/queryResult",
            "/api/sdk/report_verification", "/api/byqk", "/login/realName/submit", "/logstores/sdk_event/track"));
    /** Calls that need the Authorization header to name a user's live token. */
    private static final Set<String> WITH_TOKEN = new HashSet<>(Arrays.asList("/login/token/login", "/login/user/agreement/save",
            "/login/user/bind/mobile", "/login/activeCode/bind", "/login/pc/scanCode/login", "/charge/pay/pc/scanCode/preOrder",
            "/login/realName/query", "/login/realName/submit", "/login/antiAddict/report", "/charge/pay/payInit",
            "/login/other/buoy", "/login/click/user"));

    private static StandInServer shared;

    /** One account of the stand-in; tests may read and change its fields. */
    public static class Account {
        public long id;
        public String name = "", password = "", mobile = "", wxOpenId = "", qqOpenId = "", guestDevice = "";
        public String realNameStatus = "NPPA_NOT", realNameId = "", birthday = "";
        public int activeStatus = -1, logins;
        public boolean agreeAgreement;
        /** Play time in seconds, counted by the online heartbeat; daySeconds belongs to {@link #day}. */
        public long daySeconds, totalSeconds;
        public String day = "";
        public final Set<Integer> clickedBuoys = new HashSet<>();
    }

    /** One order made by payInit. Only a test sets {@link #paid}. */
    public static class Order {
        public String orderId, cpOrderId, goodName;
        public long userId, money, createdAt;
        public volatile boolean paid;
    }

    private final HttpServer server;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> lastBodies = new ConcurrentHashMap<>();
    private final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>(), lastSms = new ConcurrentHashMap<>();
    private final Map<String, String> wxTokens = new ConcurrentHashMap<>();
    private final Set<String> usedActivationCodes = new HashSet<>();
    private final Random random = new Random();
    private long nextId = 10001, nextOrder = 1;

    /** Starts the server of this class loader (once) and points the JVM's https URLs at the newest one. */
    public static synchronized StandInServer shared() {
        if (shared == null) {
            try {
                shared = new StandInServer(Integer.getInteger("standin.port.fixed", 0));
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        System.setProperty("standin.port", String.valueOf(shared.port()));
        installHttpsRedirect();
        return shared;
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0) System.setProperty("standin.port.fixed", args[0]);
        StandInServer s = shared();
        System.out.println("[standin] listening on http://127.0.0.1:" + s.port() + " (send the original host in " + HOST_HEADER + ")");
        Thread.currentThread().join();
    }

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static void installHttpsRedirect() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    URLConnection c = new URL("http", "127.0.0.1", Integer.getInteger("standin.port"), u.getFile()).openConnection(Proxy.NO_PROXY);
                    c.setRequestProperty(HOST_HEADER, u.getHost());
                    return c;
                }
            });
        } catch (Error alreadyInstalled) {
            // once per JVM: an earlier class loader installed it, and it reads standin.port on each call
        }
    }

    // ---- for tests ----

    public int port() {
        return server.getAddress().getPort();
    }

    /** One entry per call, "host path", oldest first. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The last body (decrypted, or the query of a GET) received on this path, e.g. "/login/click/user". */
    public String lastBody(String path) {
        return lastBodies.get(path);
    }

    /** The last code sent to this phone, whatever its purpose. */
    public String smsCode(String phone) {
        return lastSms.get(phone);
    }

    public Map<Long, Account> accounts() {
        return accounts;
    }

    /** Token to user id; removing an entry makes the token stale (code 1101). */
    public Map<String, Long> tokens() {
        return tokens;
    }

    public Map<String, Order> orders() {
        return orders;
    }

    // ---- transport ----

    private void exchange(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst(HOST_HEADER);
        if (host == null) host = "127.0.0.1";
        String path = ex.getRequestURI().getPath();
        boolean get = "GET".equals(ex.getRequestMethod());
        byte[] raw = ex.getRequestBody().readAllBytes();
        int crypt = get || PLAIN.contains(path) ? 0 : path.equals("/server/sdk/online") ? 2 : 1;
        String body = get ? ex.getRequestURI().getRawQuery() : crypt == 1 ? SE.DO_DECRYPT(raw)
                : crypt == 2 ? SE2.DO_DECRYPT(raw) : new String(raw, StandardCharsets.UTF_8);
        calls.add(host + " " + path);
        lastBodies.put(path, body == null ? "" : body);
        Object reply;
        try {
            synchronized (this) {
                reply = answer(path, body == null ? "" : body, ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (RuntimeException e) {
            reply = err(400, "bad request: " + e);
        }
        int status = reply == null ? 404 : 200;
        String text = reply == null ? "no such page" : JSON.toJson(reply);
        System.out.println("[standin] " + host + " " + path + " -> " + (reply == null ? "404" : summary(reply)));
        byte[] out = crypt == 1 && reply != null ? SE.DO_ENCRYPT(text) : crypt == 2 && reply != null ? SE2.DO_ENCRYPT(text)
                : text.getBytes(StandardCharsets.UTF_8);
        if (out == null) out = new byte[0];
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    private static String summary(Object reply) {
        Map<?, ?> m = (Map<?, ?>) reply;
        Object code = m.containsKey("code") ? m.get("code") : m.get("errcode");
        String msg = String.valueOf(m.containsKey("msg") ? m.get("msg") : m.containsKey("message") ? m.get("message") : m.get("errmsg"));
        return (code == null ? "ok" : code) + (msg.equals("null") ? "" : " " + msg);
    }

    // ---- the answers ----

    private Object answer(String path, String body, String token) {
        if (path.equals("/sns/oauth2/access_token")) return weChatToken(query(body));
        if (path.equals("/sns/userinfo")) return weChatUser(query(body));
        if (path.equals("/api/byqk")) return roleData(query(body));
        Map<String, Object> req = body.startsWith("{") ? map(parse(body)) : new LinkedHashMap<>();
        Map<String, Object> s = settings();
        switch (path) {
            case "/login/user/init": return init(req, s);
            case "/login/user/activation/report": return ok(null);
            case "/login/user/getTipsAgreement": return tipsAgreement(s);
            case "/login/user/getTips": return ok(map(s.get("tipsTexts")));
            case "/login/other/oaidCheck": return oaidCert(s);
            case "/login/other/slsToken": return ok("sls-" + hex(12));
            case "/logstores/sdk_event/track": return ok(null); // AliSLS's event log (plain JSON)
            case "/login/user/register/customer": return register(req);
            case "/login/user/login/customer": return loginByPassword(req, s);
            case "/login/user/login/visitor": return loginAsGuest(req, s);
            case "/login/verifyCode/send": return sendCode(req);
            case "/login/user/login/mobile": return loginByCode(req, s);
            case "/login/user/login/onekey": return loginByNumber(req, s);
            case "/login/user/login/wechat": return loginByOpenId(req, s, true);
            case "/login/user/login/qq": return loginByOpenId(req, s, false);
            case "/server/sdk/online": return heartbeat(req, s);
            case "/api/sdk/report_verification": return rechargeReport(req);
            case "/charge/pay/queryResult": {
                Order o = orders.get(str(find(req, "orderId")));
                return ok(o == null ? -1 : o.paid ? 2 : 1);
            }
            default:
        }
        Account a = token == null ? null : accounts.get(tokens.getOrDefault(token, 0L));
        if (!WITH_TOKEN.contains(path)) return null;
        if (a == null) return err(TOKEN_INVALID, "token invalid");
        switch (path) {
            case "/login/token/login": return ok(loginData(a, token, s));
            case "/login/user/agreement/save":
                a.agreeAgreement = num(find(req, "agreeAgreement")) == 1;
                return ok(null);
            case "/login/user/bind/mobile": return bindMobile(a, req);
            case "/login/activeCode/bind": return bindActivationCode(a, req, s);
            case "/login/pc/scanCode/login":
                return str(find(req, "uuid")).isEmpty() ? err(400, "uuid missing") : ok(null);
            case "/charge/pay/pc/scanCode/preOrder": {
                String id = str(find(req, "orderId"));
                if (str(find(req, "uuid")).isEmpty()) return err(400, "uuid missing");
                return id.isEmpty() || orders.containsKey(id) ? ok(null) : err(1008, "no such order");
            }
            case "/login/realName/query": return ok(realNameInfo(a, s));
            case "/login/realName/submit": return submitRealName(a, req);
            case "/login/antiAddict/report": return ok(obj("antiAddictState", antiAddictState(a, s)));
            case "/charge/pay/payInit": return payInit(a, req, s);
            case "/login/other/buoy": return buoy(a, s);
            case "/login/click/user":
                a.clickedBuoys.add((int) num(find(req, "type")));
                return ok(null);
            default: return null;
        }
    }

    private Object init(Map<String, Object> req, Map<String, Object> s) {
        String device = str(find(req, "uuid"));
        if (device.isEmpty()) device = deviceOf(req);
        if (device.isEmpty()) device = "SD" + hex(8);
        Map<String, Object> data = obj("deviceId", device);
        for (String k : new String[]{"uiConfig", "loginMethodConfig", "realNameConfig", "thirdPartySdkConfig", "serverEnvironmentConfig"})
            data.put(k, s.get(k));
        return ok(data);
    }

    private Object tipsAgreement(Map<String, Object> s) {
        Map<String, Object> ui = map(s.get("uiConfig")), data = new LinkedHashMap<>();
        for (String k : new String[]{"privacyAgreementUrl", "userAgreementUrl", "childRuleUrl", "showLogo", "forceAgreementAlert"})
            data.put(k, ui.get(k));
        data.put("agreement", s.get("agreement"));
        return ok(data);
    }

    private Object oaidCert(Map<String, Object> s) {
        String content = str(s.get("oaidCert"));
        return ok(obj("content", content, "md5", MD5Utils.getMd5Str(content.replace("\n", "").replace("\r", ""))));
    }

    private Object register(Map<String, Object> req) {
        String name = str(find(req, "account")), pwd = str(find(req, "psd"));
        if (!name.matches("[A-Za-z][0-9A-Za-z]{7,19}") || pwd.length() < 6 || pwd.length() > 20) return err(400, "账号或密码格式不正确");
        if (accountWhere(x -> x.name.equalsIgnoreCase(name)) != null) return err(1001, "账号已存在");
        Account a = newAccount(name);
        a.password = pwd;
        return ok(obj("userId", a.id));
    }

    private Object loginByPassword(Map<String, Object> req, Map<String, Object> s) {
        String name = str(find(req, "account")), pwd = str(find(req, "psd"));
        Account a = accountWhere(x -> !x.password.isEmpty() && x.name.equalsIgnoreCase(name));
        if (a == null) return err(1002, "账号不存在");
        if (!a.password.equals(pwd)) return err(1003, "密码错误");
        return ok(loginData(a, null, s));
    }

    private Object loginAsGuest(Map<String, Object> req, Map<String, Object> s) {
        String saved = str(find(req, "deviceId")), device = deviceOf(req);
        Account a = accountWhere(x -> !x.guestDevice.isEmpty() && (String.valueOf(x.id).equals(saved) || x.guestDevice.equals(device)));
        if (a == null) {
            a = newAccount("");
            a.guestDevice = device.isEmpty() ? "G" + a.id : device;
        }
        return ok(loginData(a, null, s));
    }

    private Object sendCode(Map<String, Object> req) {
        String phone = str(find(req, "mobile")), purpose = str(find(req, "type"));
        if (!phone.matches("1\\d{10}")) return err(400, "手机号格式不正确");
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(purpose + ":" + phone, code);
        lastSms.put(phone, code);
        System.out.println("[standin] SMS to " + phone + ": 验证码 " + code + " (" + purpose + ")");
        return ok(null);
    }

    private boolean takeCode(String purpose, String phone, String code) {
        return !code.isEmpty() && codes.remove(purpose + ":" + phone, code);
    }

    private Object loginByCode(Map<String, Object> req, Map<String, Object> s) {
        String phone = str(find(req, "mobile")), code = str(find(req, "code"));
        if (!takeCode("LOGIN", phone, code)) return err(1004, "验证码错误");
        return ok(loginData(byMobile(phone), null, s));
    }

    private Object loginByNumber(Map<String, Object> req, Map<String, Object> s) {
        Matcher m = Pattern.compile("1\\d{10}").matcher(str(find(req, "token")));
        if (!m.find()) return err(1005, "号码认证失败");
        return ok(loginData(byMobile(m.group()), null, s));
    }

    private Account byMobile(String phone) {
        Account a = accountWhere(x -> x.mobile.equals(phone));
        if (a == null) {
            a = newAccount(phone);
            a.mobile = phone;
        }
        return a;
    }

    private Object loginByOpenId(Map<String, Object> req, Map<String, Object> s, boolean weChat) {
        String openId = str(weChat ? find(req, "openId") : find(req, "accessToken"));
        if (openId.isEmpty()) return err(400, "openId missing");
        Account a = accountWhere(x -> openId.equals(weChat ? x.wxOpenId : x.qqOpenId));
        if (a == null) {
            a = newAccount((weChat ? "wx_" : "qq_") + openId);
            if (weChat) a.wxOpenId = openId;
            else a.qqOpenId = openId;
        }
        return ok(loginData(a, null, s));
    }

    private Object bindMobile(Account a, Map<String, Object> req) {
        String phone = str(find(req, "mobile")), code = str(find(req, "code"));
        if (!takeCode("BIND", phone, code)) return err(1004, "验证码错误");
        if (accountWhere(x -> x != a && x.mobile.equals(phone)) != null) return err(1006, "手机号已绑定其他账号");
        a.mobile = phone;
        return ok(null);
    }

    private Object bindActivationCode(Account a, Map<String, Object> req, Map<String, Object> s) {
        String code = str(find(req, "code"));
        List<?> valid = list(map(s.get("activation")).get("codes"));
        if (!valid.contains(code) || !usedActivationCodes.add(code)) return err(1007, "激活码无效或已使用");
        a.activeStatus = 1;
        return ok(obj("activeStatus", 1));
    }

    private Object submitRealName(Account a, Map<String, Object> req) {
        String name = str(find(req, "realName")), id = str(find(req, "idCard")).toUpperCase();
        LocalDate birth;
        try {
            if (name.isEmpty() || !id.matches("\\d{17}[\\dX]")) throw new IllegalArgumentException();
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return err(400, "姓名或身份证号不正确");
        }
        a.realNameStatus = "NPPA_SUC";
        a.realNameId = "RN" + a.id;
        a.birthday = String.valueOf(birth.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        return ok(null);
    }

    private Object heartbeat(Map<String, Object> req, Map<String, Object> s) {
        Account a = accounts.get((long) num(find(req, "accountId")));
        if (a == null) return err(404, "unknown account");
        rollDay(a);
        long seconds = Math.max(0, (long) num(find(req, "intervalTs")));
        a.daySeconds += seconds;
        a.totalSeconds += seconds;
        return ok(obj("curDayDuration", a.daySeconds, "totalDuration", a.totalSeconds, "currentTime", System.currentTimeMillis()));
    }

    private Object payInit(Account a, Map<String, Object> req, Map<String, Object> s) {
        long money = (long) num(find(req, "money"));
        if (money <= 0) return err(400, "金额不正确");
        int refusal = payRefusal(a, money, s);
        if (refusal != 0) return err(refusal, "充值受限", obj("antiAddictInfo", obj("monthMoney", String.valueOf(monthMoney(a)))));
        Order o = new Order();
        o.orderId = "SO" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (nextOrder++);
        o.userId = a.id;
        o.money = money;
        o.cpOrderId = str(find(req, "cpOrderId"));
        o.goodName = str(find(req, "goodName"));
        o.createdAt = System.currentTimeMillis();
        orders.put(o.orderId, o);
        String pages = str(s.get("pagesBase"));
        return ok(obj("orderId", o.orderId, "domainUrl", pages, "h5Url", pages + "/cashier?orderId=" + o.orderId + "&money=" + money));
    }

    private int payRefusal(Account a, long money, Map<String, Object> s) {
        if (!bool(map(s.get("realNameConfig")).get("openChargeRealName"))) return 0;
        if (!verified(a)) return PAY_NO_REAL_NAME;
        int age = age(a);
        if (age >= 18) return 0;
        if (age < 12) return PAY_UNDER_12;
        Map<String, Object> lim = map(s.get("payLimits"));
        String band = age < 16 ? "12_16" : "16_18";
        if (money > num(lim.get("single" + band))) return age < 16 ? PAY_12_16_SINGLE : PAY_16_18_SINGLE;
        if (monthMoney(a) + money > num(lim.get("month" + band))) return age < 16 ? PAY_12_16_MONTH : PAY_16_18_MONTH;
        return 0;
    }

    /** Paid this calendar month. */
    private long monthMoney(Account a) {
        LocalDate now = today();
        return orders.values().stream().filter(o -> o.userId == a.id && o.paid
                && Instant.ofEpochMilli(o.createdAt).atZone(ZoneId.systemDefault()).toLocalDate().withDayOfMonth(1).equals(now.withDayOfMonth(1)))
                .mapToLong(o -> o.money).sum();
    }

    private Object rechargeReport(Map<String, Object> req) {
        Map<String, Object> ext = map(parse(str(req.get("extendedData"))));
        Order o = orders.get(str(ext.get("sdkOrderNo")));
        if (!"recharge".equals(req.get("actionType")) || o == null) return obj("code", 1, "message", "unknown order", "data", "");
        return obj("code", 0, "message", "ok", "data", JSON.toJson(obj("report", o.paid, "money", o.money)));
    }

    private Object buoy(Account a, Map<String, Object> s) {
        Map<String, Object> b = map(s.get("buoy"));
        List<Object> buoys = new ArrayList<>();
        for (Object o : list(b.get("buoys"))) {
            Map<String, Object> copy = new LinkedHashMap<>(map(o));
            if (a.clickedBuoys.contains((int) num(copy.get("type")))) copy.put("hotTip", false);
            buoys.add(copy);
        }
        return ok(obj("mainIcon", b.get("mainIcon"), "mainUrl", b.get("mainUrl"), "buoys", buoys));
    }

    private Object roleData(Map<String, String> form) {
        if (form.getOrDefault("UserId", "").isEmpty() || form.getOrDefault("roleId", "").isEmpty()) return obj("code", 1, "msg", "UserId and roleId needed");
        return obj("code", 0, "msg", "role " + form.get("roleId") + " of user " + form.get("UserId") + " saved");
    }

    /**
     * Accepts any non-empty code, any number of times, and maps it to the same open id each time,
     * unlike WeChat, where a code is single-use and short-lived.
     */
    private Object weChatToken(Map<String, String> q) {
        Map<String, Object> wx = map(map(settings().get("loginMethodConfig")).get("wechatConfig"));
        if (!str(wx.get("appId")).equals(q.get("appid")) || !str(wx.get("appSecret")).equals(q.get("secret")))
            return obj("errcode", 40013, "errmsg", "invalid appid or secret");
        String code = q.getOrDefault("code", "");
        if (code.isEmpty() || !"authorization_code".equals(q.get("grant_type"))) return obj("errcode", 40029, "errmsg", "invalid code");
        String openId = "o" + MD5Utils.getMd5Str(q.get("appid") + code).substring(0, 20), accessToken = "wx" + hex(16);
        // Tokens kept here never lapse, although the answer gives 7200 seconds as WeChat's does;
        // WeChat rejects a token once that time has passed.
        wxTokens.put(accessToken, openId);
        return obj("access_token", accessToken, "expires_in", 7200, "refresh_token", "wxr" + hex(16), "openid", openId,
                "scope", "snsapi_userinfo", "unionid", "u" + MD5Utils.getMd5Str(code).substring(0, 20));
    }

    /**
     * Answers only the open id, a nickname made from its last four characters and sex 0, unlike
     * WeChat, which returns the user's own nickname, picture and other profile fields.
     */
    private Object weChatUser(Map<String, String> q) {
        String openId = wxTokens.get(q.getOrDefault("access_token", ""));
        if (openId == null || !openId.equals(q.get("openid"))) return obj("errcode", 40001, "errmsg", "invalid credential");
        return obj("openid", openId, "nickname", "微信用户" + openId.substring(openId.length() - 4), "sex", 0);
    }

    // ---- accounts, real name, play time ----

    private Account newAccount(String name) {
        Account a = new Account();
        a.id = nextId++;
        a.name = name;
        a.activeStatus = bool(map(settings().get("activation")).get("required")) ? 0 : -1;
        accounts.put(a.id, a);
        return a;
    }

    private Account accountWhere(java.util.function.Predicate<Account> p) {
        return accounts.values().stream().filter(p).findFirst().orElse(null);
    }

    private Map<String, Object> loginData(Account a, String token, Map<String, Object> s) {
        if (token == null) {
            token = "T" + hex(16);
            tokens.put(token, a.id);
        }
        long time = System.currentTimeMillis();
        Map<String, Object> d = obj("userToken", token, "userId", a.id, "loginTime", time,
                "sign", MD5Utils.getMd5Str(a.id + "&" + time + "&" + str(s.get("signKey"))), "mobile", a.mobile, "newProductUser", a.logins == 0);
        d.put("realNameInfo", realNameInfo(a, s));
        d.put("activeStatus", a.activeStatus);
        d.put("agreeAgreement", a.agreeAgreement);
        String redPacket = str(s.get("redPacketUrl"));
        d.put("buoy", redPacket.isEmpty() ? "" : redPacket + "?userId=" + a.id);
        a.logins++;
        return d;
    }

    private Map<String, Object> realNameInfo(Account a, Map<String, Object> s) {
        Map<String, Object> m = obj("realNameStatus", a.realNameStatus, "realNameId", a.realNameId, "birthday", a.birthday);
        m.put("antiAddictState", antiAddictState(a, s));
        m.put("age", verified(a) ? age(a) : 0);
        return m;
    }

    private static boolean verified(Account a) {
        return a.realNameStatus.endsWith("_SUC");
    }

    private static int age(Account a) {
        if (a.birthday.isEmpty()) return 0;
        LocalDate birth = Instant.ofEpochMilli(Long.parseLong(a.birthday)).atZone(ZoneId.systemDefault()).toLocalDate();
        return Period.between(birth, today()).getYears();
    }

    private static LocalDate today() {
        return Instant.ofEpochMilli(System.currentTimeMillis()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static void rollDay(Account a) {
        String day = today().toString();
        if (!day.equals(a.day)) {
            a.day = day;
            a.daySeconds = 0;
        }
    }

    /** Limits of realNameConfig, in seconds; minorAntiAddictionTime holds the minors' allowed windows "HH:mm-HH:mm[,...]". */
    private String antiAddictState(Account a, Map<String, Object> s) {
        Map<String, Object> rn = map(s.get("realNameConfig"));
        if (!bool(rn.get("openGameTimeLimit"))) return "NORMAL";
        rollDay(a);
        if (!verified(a)) {
            long used = bool(rn.get("resetNoAuthLimit")) ? a.daySeconds : a.totalSeconds;
            return used >= num(rn.get("noAuthLimitGameTime")) ? "NO_AUTH_GAME_TIME_LIMIT" : "NORMAL";
        }
        if (age(a) >= 18) return "NORMAL";
        String windows = str(rn.get("minorAntiAddictionTime"));
        LocalTime now = Instant.ofEpochMilli(System.currentTimeMillis()).atZone(ZoneId.systemDefault()).toLocalTime();
        boolean allowed = windows.trim().isEmpty();
        for (String w : windows.split(",")) {
            String[] ends = w.trim().split("-");
            if (ends.length == 2 && !now.isBefore(LocalTime.parse(ends[0].trim())) && now.isBefore(LocalTime.parse(ends[1].trim()))) allowed = true;
        }
        if (!allowed) return "MINOR_DAILY_LIMIT";
        return a.daySeconds >= num(rn.get("minorLimitGameTime")) ? "MINOR_GAME_TIME_LIMIT" : "NORMAL";
    }

    // ---- helpers ----

    /** Reads into Map / List / String / Long / Double / Boolean, and writes those back (nulls kept). */
    private static final Gson JSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .serializeNulls().disableHtmlEscaping().create();

    /** An empty or null text gives an empty map. */
    private static Object parse(String text) {
        return text == null || text.trim().isEmpty() ? new LinkedHashMap<String, Object>() : JSON.fromJson(text, Object.class);
    }

    /** settings.json, re-read on every call so a run (or a test, through standin.settings) can change it. */
    static Map<String, Object> settings() {
        String path = System.getProperty("standin.settings", "stubs/standin/settings.json");
        try {
            return map(parse(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
        } catch (IOException e) {
            System.out.println("[standin] no settings at " + Paths.get(path).toAbsolutePath() + ": " + e);
            return new LinkedHashMap<>();
        }
    }

    private static String deviceOf(Map<String, Object> req) {
        return str(map(req.get("common")).get("deviceId"));
    }

    /** The first value under this key, searched depth first outside "common". */
    private static Object find(Object node, String key) {
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet())
                if (key.equals(e.getKey()) && e.getValue() != null) return e.getValue();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                if ("common".equals(e.getKey())) continue;
                Object v = find(e.getValue(), key);
                if (v != null) return v;
            }
        } else if (node instanceof List) {
            for (Object o : (List<?>) node) {
                Object v = find(o, key);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static Map<String, String> query(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null) return m;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Map<String, Object> ok(Object data) {
        return obj("code", 200, "msg", "success", "data", data);
    }

    private static Map<String, Object> err(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    private static Map<String, Object> err(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    private static List<?> list(Object o) {
        return o instanceof List ? (List<?>) o : Collections.emptyList();
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static double num(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return Double.parseDouble(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean bool(Object o) {
        return o instanceof Boolean ? (Boolean) o : "true".equals(str(o)) || num(o) == 1;
    }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }

}
