/*
 * Runs an in-memory HTTP server on a loopback port that is picked when start() runs, so start()
 * must come before getUrl() or base(). handle() merges the query and the form body into one
 * parameter map, with body values replacing query values of the same name. It then picks the
 * endpoint from the last path segment and answers with a JSON map of errorcode and errordesc plus
 * extra fields. The public setup and inspection methods share the same monitor as answer(), so the
 * accounts, codes and orders they touch stay consistent between them.
 */
package com.example.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the freesdk sign-in server (not the real service): a small HTTP server on
 * 127.0.0.1 at a free port. The SDK gets its getUrl address through FreePlatform.setUrl(getUrl());
 * getUrl answers the endpoint URLs, and each endpoint works on the accounts, phones, SMS codes,
 * tokens, captchas and real-name records kept here. An SMS code "sent" to a phone is not
 * delivered anywhere: a test or the example reads it with {@link #smsCode(String)}.
 */
public class FreeSdkServer {
    /** The endpoint keys that getUrl hands out, each served at /api.php/&lt;key&gt;. */
    public static final String[] KEYS = {"update_state", "get_notice", "check_mystery", "anti_mystery",
            "loginAction", "onekeyRegister", "phone_login", "getAuthCode", "checkAuthCode", "getPhoneCode",
            "phoneRegister", "verify_c", "check_andriod", "registerAction", "bindPhone", "findPhonePwd",
            "createOrderUrl", "payPageUrl", "plug_info"};

    private static final long TOKEN_LIFE_SECONDS = 7 * 24 * 3600;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private String base;

    /** account name -> account */
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    /** phone + "|" + action -> code last sent, in the order sent */
    private final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    /** device id -> captcha text */
    private final Map<String, String> captchas = new HashMap<String, String>();
    /** account -> {real name, card id} */
    private final Map<String, String[]> realNames = new HashMap<String, String[]>();
    private String notice;
    private String noticeTime;
    private int latestVersion;
    private boolean forcedUpdate;
    private String updateUrl;
    private String updateContent;

    static class Account {
        String name;
        String password;
        String phone = "0";
        String token;
        long tokenExpire;
    }

    public synchronized FreeSdkServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/api.php/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address given to FreePlatform.setUrl. */
    public String getUrl() {
        return base + "/api.php/Index/getUrl";
    }

    /** Base address of the endpoints, e.g. for a web page that the server serves. */
    public String base() {
        return base;
    }

    /** The SMS code last sent to this phone (for any action), or null. */
    public synchronized String smsCode(String phone) {
        String found = null;
        for (Map.Entry<String, String> e : smsCodes.entrySet()) {
            if (e.getKey().startsWith(phone + "|")) {
                found = e.getValue();
            }
        }
        return found;
    }

    /** The text of the captcha last drawn for this device id, or null. */
    public synchronized String captcha(String id) {
        return captchas.get(id);
    }

    /** Publishes a notice that get_notice answers from now on (null: none). */
    public synchronized void setNotice(String content) {
        notice = content;
        noticeTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Publishes a newer app version that update_state offers to older clients. */
    public synchronized void publishUpdate(int versionCode, boolean forced, String url, String content) {
        latestVersion = versionCode;
        forcedUpdate = forced;
        updateUrl = url;
        updateContent = content;
    }

    /** Opens an account as a registration would (for a test's or the example's setup). */
    public synchronized void addAccount(String name, String password, String phone) {
        newAccount(name, password, phone);
    }

    /** The phone bound to an account ("0": none), or null when there is no such account. */
    public synchronized String phoneOf(String account) {
        Account a = accounts.get(account);
        return a == null ? null : a.phone;
    }

    /** The real-name record of an account ({name, card id}), or null. */
    public synchronized String[] realName(String account) {
        return realNames.get(account);
    }

    /** Whether this account can sign in with this password. */
    public synchronized boolean passwordOk(String account, String password) {
        Account a = find(account);
        return a != null && password.equals(a.password);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String path = ex.getRequestURI().getPath();
        String key = path.substring(path.lastIndexOf('/') + 1);
        try {
            if (key.equals("verify_c")) {
                byte[] png = captchaImage(p.get("id"));
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
            } else if (serveCashier(ex, key, p)) {
                // the web cashier's page and plugin (block below)
            } else {
                Map<String, Object> answer = answer(key, p);
                if (answer == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    ex.sendResponseHeaders(200, body.length);
                    ex.getResponseBody().write(body);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** Answers an endpoint, or null when the key is not one this server serves. */
    protected synchronized Map<String, Object> answer(String key, Map<String, String> p) {
        switch (key) {
            case "getUrl": return getUrl(p);
            case "update_state": return updateState(p);
            case "get_notice": return notice == null ? result("0", "暂无公告")
                    : with(result("1", ""), "content", notice, "create_time", noticeTime);
            case "loginAction":
            case "phone_login": return login(p);
            case "onekeyRegister": return onekeyRegister();
            case "getAuthCode": return sendCode(p.get("phone"), "login");
            case "checkAuthCode": return checkAuthCode(p);
            case "getPhoneCode": return getPhoneCode(p);
            case "phoneRegister": return phoneRegister(p);
            case "check_andriod": return checkCaptcha(p);
            case "registerAction": return register(p.get("account"), p.get("password"), "0");
            case "bindPhone": return bindPhone(p);
            case "findPhonePwd": return findPhonePwd(p);
            case "check_mystery": return checkMystery(p);
            case "anti_mystery": return antiMystery(p);
            case "createOrderUrl": return createOrder(p);
            default: return null;
        }
    }

    private Map<String, Object> getUrl(Map<String, String> p) {
        String appId = p.get("app_id");
        if (appId == null || appId.equals("") || appId.equals("0")) {
            return result("0", "应用id无效");
        }
        Map<String, String> data = new LinkedHashMap<String, String>();
        for (String k : KEYS) {
            data.put(k, base + "/api.php/" + k);
        }
        return with(result("1", ""), "data", data);
    }

    private Map<String, Object> updateState(Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        int version = Integer.parseInt(p.get("version_code"));
        boolean newer = latestVersion > version;
        r.put("errorcode", newer ? 1 : 0);
        r.put("errordesc", newer ? "发现新版本" : "已是最新版本");
        r.put("state", forcedUpdate ? 1 : 0);
        r.put("url", newer ? updateUrl : "");
        r.put("content", newer ? updateContent : "");
        return r;
    }

    private Map<String, Object> login(Map<String, String> p) {
        Account a = find(p.get("account"));
        String password = String.valueOf(p.get("password"));
        if (a == null) {
            return result("0", "账号不存在");
        }
        boolean byToken = tokenOk(a, password);
        if (!byToken && !password.equals(a.password)) {
            return result("0", "账号或密码错误");
        }
        if (!byToken) {
            newToken(a);
        }
        return session(result("1", "登录成功"), a);
    }

    private Map<String, Object> onekeyRegister() {
        String name;
        do {
            name = "yk" + digits(8);
        } while (accounts.containsKey(name));
        Account a = newAccount(name, digits(8), "0");
        return with(result("1", "注册成功"), "account", a.name, "password", a.password);
    }

    private Map<String, Object> sendCode(String phone, String action) {
        if (phone == null || !phone.matches("^1[0-9]{10}$")) {
            return result("0", "请输入正确的手机号");
        }
        smsCodes.remove(phone + "|" + action);
        smsCodes.put(phone + "|" + action, digits(6));
        return result("1", "验证码已发送");
    }

    private boolean takeCode(String phone, String action, String code) {
        String sent = smsCodes.get(phone + "|" + action);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        smsCodes.remove(phone + "|" + action);
        return true;
    }

    private Map<String, Object> checkAuthCode(Map<String, String> p) {
        String phone = p.get("phone");
        if (!takeCode(phone, "login", p.get("authcode"))) {
            return result("0", "验证码错误");
        }
        Account a = find(phone);
        String desc = "登录成功";
        if (a == null) {
            a = newAccount(phone, null, phone);
            desc = "注册成功";
        }
        newToken(a);
        return with(session(result("1", desc), a), "phoneNum", phone);
    }

    private Map<String, Object> getPhoneCode(Map<String, String> p) {
        String phone = p.get("phone");
        String action = p.get("action");
        boolean known = find(phone) != null;
        if ("register".equals(action) && known) {
            return result("0", "该手机号已注册");
        }
        if ("bindphone".equals(action) && known) {
            return result("0", "该手机号已被绑定");
        }
        if ("findpwd".equals(action) && !known) {
            return result("0", "该手机号未绑定账号");
        }
        return sendCode(phone, action);
    }

    private Map<String, Object> phoneRegister(Map<String, String> p) {
        String phone = p.get("phone");
        if (find(phone) != null) {
            return result("0", "该手机号已注册");
        }
        if (!takeCode(phone, "register", p.get("code"))) {
            return result("0", "验证码错误");
        }
        return register(phone, p.get("password"), phone);
    }

    private Map<String, Object> checkCaptcha(Map<String, String> p) {
        String text = captchas.remove(p.get("id"));
        if (text == null || !text.equalsIgnoreCase(p.get("verify"))) {
            return result("0", "验证码错误");
        }
        return result("1", "验证成功");
    }

    private Map<String, Object> register(String name, String password, String phone) {
        if (name == null || name.length() < 6) {
            return result("0", "用户名不得少于6位数字或字母");
        }
        if (password == null || password.length() < 6) {
            return result("0", "密码不能少于6位数字或字母");
        }
        if (find(name) != null) {
            return result("0", "该账号已存在");
        }
        Account a = newAccount(name, password, phone);
        return with(result("1", "注册成功"), "account", a.name, "password", a.password);
    }

    private Map<String, Object> bindPhone(Map<String, String> p) {
        Account a = accounts.get(p.get("account"));
        String phone = p.get("phone");
        if (a == null || !p.get("password").equals(a.password)) {
            return result("0", "需要绑定的账号无效");
        }
        if (find(phone) != null) {
            return result("0", "该手机号已被绑定");
        }
        if (!takeCode(phone, "bindphone", p.get("code"))) {
            return result("0", "验证码错误");
        }
        a.phone = phone;
        return result("1", "绑定成功");
    }

    private Map<String, Object> findPhonePwd(Map<String, String> p) {
        String phone = p.get("phone");
        Account a = find(phone);
        String password = p.get("password");
        if (a == null) {
            return result("0", "该手机号未绑定账号");
        }
        if (password == null || password.length() < 6) {
            return result("0", "密码不能少于6位数字或字母");
        }
        if (!takeCode(phone, "findpwd", p.get("code"))) {
            return result("0", "验证码错误");
        }
        a.password = password;
        a.token = null;
        return with(result("1", "密码修改成功"), "password", password);
    }

    private Map<String, Object> checkMystery(Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        boolean needed = find(p.get("account")) != null && !realNames.containsKey(p.get("account"));
        r.put("errorcode", needed ? 1 : 0);
        r.put("errordesc", needed ? "需要实名认证" : "无需实名认证");
        return r;
    }

    private Map<String, Object> antiMystery(Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        String card = p.get("card_id");
        String name = p.get("rolename");
        String desc = null;
        if (find(p.get("account")) == null) {
            desc = "账号不存在";
        } else if (name == null || name.trim().isEmpty()) {
            desc = "请输入真实姓名";
        } else if (card == null || !card.matches("^([0-9]{15}|[0-9]{17}[0-9Xx])$")) {
            desc = "身份证号码有误";
        }
        if (desc == null) {
            realNames.put(p.get("account"), new String[]{name, card});
        }
        r.put("errorcode", desc == null ? 1 : 0);
        r.put("errordesc", desc == null ? "认证成功" : desc);
        return r;
    }

    // ------------------------------------------------------------------ helpers

    /** An account by its name or by its bound phone. */
    private Account find(String nameOrPhone) {
        if (nameOrPhone == null) {
            return null;
        }
        Account a = accounts.get(nameOrPhone);
        if (a != null) {
            return a;
        }
        for (Account each : accounts.values()) {
            if (nameOrPhone.equals(each.phone)) {
                return each;
            }
        }
        return null;
    }

    private Account newAccount(String name, String password, String phone) {
        Account a = new Account();
        a.name = name;
        a.password = password;
        a.phone = phone;
        accounts.put(name, a);
        return a;
    }

    private void newToken(Account a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        a.token = sb.toString();
        a.tokenExpire = System.currentTimeMillis() / 1000 + TOKEN_LIFE_SECONDS;
    }

    private Map<String, Object> session(Map<String, Object> r, Account a) {
        return with(r, "account", a.name, "token", a.token,
                "token_expire", String.valueOf(a.tokenExpire), "phone", a.phone);
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static Map<String, Object> result(String code, String desc) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("errorcode", code);
        r.put("errordesc", desc);
        return r;
    }

    private static Map<String, Object> with(Map<String, Object> r, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ captcha image

    /** Draws a new 4-digit captcha for the device id as a PNG of seven-segment digits. */
    private synchronized byte[] captchaImage(String id) throws IOException {
        String text = digits(4);
        captchas.put(id, text);
        int w = 80, h = 30;
        int[] segs = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        boolean[][] ink = new boolean[h][w];
        for (int d = 0; d < 4; d++) {
            int m = segs[text.charAt(d) - '0'], x0 = 6 + d * 19, y0 = 4;
            if ((m & 1) != 0) fill(ink, x0, y0, 12, 2);
            if ((m & 2) != 0) fill(ink, x0 + 10, y0, 2, 11);
            if ((m & 4) != 0) fill(ink, x0 + 10, y0 + 11, 2, 11);
            if ((m & 8) != 0) fill(ink, x0, y0 + 20, 12, 2);
            if ((m & 16) != 0) fill(ink, x0, y0 + 11, 2, 11);
            if ((m & 32) != 0) fill(ink, x0, y0, 2, 11);
            if ((m & 64) != 0) fill(ink, x0, y0 + 10, 12, 2);
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(ink[y][x] ? 0x20 : 0xF0);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 0, 0, 0, 0});
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream dos = new DeflaterOutputStream(z);
        dos.write(raw.toByteArray());
        dos.close();
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void fill(boolean[][] ink, int x, int y, int w, int h) {
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                ink[j][i] = true;
            }
        }
    }

    private static void chunk(OutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int len = data.length;
        long c = crc.getValue();
        out.write(new byte[]{(byte) (len >>> 24), (byte) (len >>> 16), (byte) (len >>> 8), (byte) len});
        out.write(t);
        out.write(data);
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    // ------------------------------------------------------------------ web cashier

    /** The IPay channel: the FenteNix gateway that orders are handed to, and the app id there. */
    private FenteNixGateway ipay;
    private String ipayAppId;

    static class Order {
        String id;
        String account;
        String title;
        String money;
        boolean paid;
        String transid;
    }

    /** order id -> order */
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();

    /** Offers the IPay channel: orders paid by IPay are placed at this gateway under appId. */
    public synchronized void connectIPay(FenteNixGateway gateway, String appId) {
        ipay = gateway;
        ipayAppId = appId;
    }

    /** Marks an order paid, as a payment channel's notice would (a test's own call only). */
    public synchronized void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    /** The id of the order created last, or null. */
    public synchronized String lastOrderId() {
        String last = null;
        for (String id : orders.keySet()) {
            last = id;
        }
        return last;
    }

    /** The account's token is that one and has not expired. */
    private static boolean tokenOk(Account a, String token) {
        return a.token != null && a.token.equals(token) && a.tokenExpire > System.currentTimeMillis() / 1000;
    }

    private Map<String, Object> createOrder(Map<String, String> p) {
        Account a = accounts.get(p.get("account"));
        if (a == null || !tokenOk(a, p.get("token"))) {
            return result("0", "令牌验证失败，请重新登录");
        }
        float money;
        try {
            money = Float.parseFloat(p.get("money"));
        } catch (RuntimeException e) {
            money = 0;
        }
        if (money <= 0 || p.get("title") == null || p.get("title").isEmpty()) {
            return result("0", "订单参数有误");
        }
        Order o = new Order();
        o.id = "YL" + System.currentTimeMillis() + digits(4);
        o.account = a.name;
        o.title = p.get("title");
        o.money = String.valueOf(money);
        orders.put(o.id, o);
        return with(result("1", "下单成功"), "orderid", o.id);
    }

    /**
     * payPageUrl: the cashier page of an order, whose buttons call the SDK's JavaScript object
     * "android"; plug_info: the WeChat pay plugin's package. False for other keys.
     */
    private synchronized boolean serveCashier(HttpExchange ex, String key, Map<String, String> p) throws IOException {
        byte[] body;
        if (key.equals("payPageUrl")) {
            body = cashierPage(orders.get(p.get("orderid")), p.get("token"), "wxpay".equals(p.get("wxpay")))
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else if (key.equals("plug_info")) {
            // the plugin app cannot be rebuilt here: a placeholder package file
            body = "WeChat pay plugin package (stand-in)".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        } else {
            return false;
        }
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        return true;
    }

    private String cashierPage(Order o, String token, boolean wxpay) {
        Account a = o == null ? null : accounts.get(o.account);
        if (a == null || a.token == null || !a.token.equals(token)) {
            return "<html><body><p>订单无效</p>"
                    + "<button onclick=\"window.android.closePage('" + enc("{\"errordesc\":\"订单无效\"}")
                    + "',true)\">关闭</button></body></html>";
        }
        // closePage: an empty answer means the order is paid; otherwise the order's state
        String state = o.paid ? "" : enc("{\"orderid\":\"" + o.id + "\",\"state\":\"unpaid\"}");
        StringBuilder html = new StringBuilder("<html><body><h3>" + o.title + " ￥" + o.money + "</h3>");
        if (!o.paid) {
            html.append(button("go2AliPay", "'" + enc("out_trade_no=\"" + o.id + "\"&subject=\"" + o.title
                    + "\"&total_fee=\"" + o.money + "\"") + "'", "支付宝"));
            if (wxpay) {
                html.append(button("go2WXPay", "'" + enc("{\"orderid\":\"" + o.id + "\",\"money\":\"" + o.money
                        + "\"}") + "'", "微信支付"));
            }
            if (ipay != null) {
                if (o.transid == null) {
                    o.transid = ipay.placeOrder(ipayAppId, o.id, o.title, Float.parseFloat(o.money));
                }
                html.append(button("go2IPay", "'" + enc("{\"transid\":\"" + o.transid + "\",\"appid\":\""
                        + ipayAppId + "\"}") + "'", "三星支付"));
            }
            // Heepay is not opened for this app: its token request answers with the reason
            html.append(button("go2Heepay", "'交易失败，原因（汇付宝支付未开通）','','" + o.id + "'", "汇付宝"));
        }
        html.append(button("closePage", "'" + state + "',true", o.paid ? "完成" : "关闭"));
        return html.append("</body></html>").toString();
    }

    private static String button(String method, String args, String label) {
        return "<button onclick=\"window.android." + method + "(" + args + ")\">" + label + "</button>";
    }

    private static String enc(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
