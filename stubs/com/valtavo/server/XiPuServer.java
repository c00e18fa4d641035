package com.valtavo.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK's own server (a sign-in and billing service, not rebuilt here): a small HTTP
 * server on a free loopback port that answers the paths of XiPuConfigInfo with the envelope
 * {"errcode":0,"errmsg":"...","data":{...}}. Accounts, SMS codes and orders live in memory, so
 * answers follow from the requests: a wrong password or code is refused, a registered account can
 * log in, an order needs the right sign. Orders stay unpaid; no payment is ever made here.
 * Start it, then point the SDK at it with the system property xp.server_url = {@link #baseUrl()}.
 */
public class XiPuServer {

    /** What the server answers for a path outside the accounts and orders; callers may change it. */
    public final Map<String, Object> policy = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    public final Map<String, Object> config = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    public final Map<String, Object> upgrade = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    public final Map<String, Object> heartbeat = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    /** Merged into every login answer (need_identity, needbind, notification, game_announce_config ...). */
    public final Map<String, Object> loginExtras = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    /** Paths (after /v1/) that answer HTTP 500. */
    public final Set<String> failingPaths = Collections.synchronizedSet(new HashSet<String>());
    /** Every request in order: the path after /v1/ and its params. */
    public final List<Map.Entry<String, Map<String, String>>> requests = Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());
    /** The url of every request in order, as path?query; the body is not in it. */
    public final List<String> urls = Collections.synchronizedList(new ArrayList<String>());

    private final Map<String, String> appSecrets;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Map<String, Object>> orders = new HashMap<>();
    private final AtomicLong sequence = new AtomicLong(System.currentTimeMillis());
    private final Random random = new Random();
    private HttpServer server;

    private static class Account {
        String username;
        String password;
        String phone = "";
        String openid;
        String accesstoken;
    }

    /**
     * @param appSecrets the secret of each app id, with which pay orders are signed
     */
    public XiPuServer(Map<String, String> appSecrets) {
        this.appSecrets = appSecrets;
        policy.put("is_show", 1);
        policy.put("title", "隐私政策");
        upgrade.put("title", "");
        upgrade.put("description", "");
        upgrade.put("downloadUrl", "");
        heartbeat.put("alert_text", "");
        heartbeat.put("is_quit", 0);
        heartbeat.put("hour", "");
        config.put("status_interval", 60);
    }

    public XiPuServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = baseUrl();
        policy.put("url", base + "page/policy");
        config.put("pay_url", base + "page/pay");
        config.put("heartbeat_url", base + "heartbeat");
        config.put("agreement", base + "page/agreement");
        config.put("policy", base + "page/policy");
        config.put("identity_url", base + "page/identity");
        config.put("force_identity_url", base + "page/identity");
        config.put("community_url", base + "page/community");
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The value for xp.server_url; it ends with a slash, as the SDK's paths need. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
    }

    /** The last code sent to the phone, as the SMS would carry it. */
    public synchronized String codeSentTo(String phone) {
        return codes.get(phone);
    }

    /** The requests made to the path, in order. */
    public List<Map<String, String>> requestsTo(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (requests) {
            for (Map.Entry<String, Map<String, String>> entry : requests) {
                if (entry.getKey().equals(path)) {
                    list.add(entry.getValue());
                }
            }
        }
        return list;
    }

    /** Settles an order as paid; only test code calls it, the SDK's payments never pay. */
    public synchronized void markPaid(String outTradeNo) {
        orders.get(outTradeNo).put("status", 2);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/v1/", "");
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(read(exchange.getRequestBody()), "UTF-8")));
        requests.add(new java.util.AbstractMap.SimpleImmutableEntry<>(path, params));
        urls.add(path + "?" + exchange.getRequestURI().getRawQuery());
        int status = 200;
        String body = null;
        byte[] bytes = null;
        String type = "application/json; charset=utf-8";
        if (failingPaths.contains(path)) {
            status = 500;
            body = "server error";
        } else if (path.startsWith("img/")) {
            type = "image/png";
            bytes = image(path);
        } else if (path.startsWith("page/")) {
            type = "text/html; charset=utf-8";
            body = "<html><head><meta charset=\"utf-8\"></head><body>" + path + "</body></html>";
        } else {
            try {
                body = ok(answer(path, params));
            } catch (Refusal refusal) {
                body = envelope(refusal.code, refusal.getMessage(), new HashMap<String, Object>());
            }
        }
        if (bytes == null) {
            bytes = body.getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** A 64 x 64 PNG of one colour, taken from the path, for the pictures that the config and notices name. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(path.hashCode() & 0xffffff));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private synchronized Map<String, Object> answer(String path, Map<String, String> p) throws Refusal {
        switch (path) {
            case "privacy_policy/config":
                return policy;
            case "app/config":
                return config;
            case "app/upgrade":
                return upgrade;
            case "device/activate":
                return map("channel", "xipu", "device_id", "dev" + sequence.incrementAndGet());
            case "user/anonymous_account":
                return map("username", "xp" + (100000 + random.nextInt(900000)), "password", Long.toString(random.nextLong() & 0xffffffffL, 36));
            case "user/send_verifycode": {
                String phone = need(p, "phone", "手机号不能为空");
                if (!phone.matches("^1[3-9]\\d{9}$")) {
                    throw new Refusal(1002, "手机号格式不正确");
                }
                // No SMS is sent here, unlike the real service: the six-digit code only goes into
                // codes, where codeSentTo and checkCode read it.
                codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
                return new HashMap<String, Object>();
            }
            case "user/register":
                return login(register(need(p, "username", "账号不能为空"), need(p, "password", "密码不能为空"), ""), true);
            case "user/phone_register": {
                String phone = checkCode(p);
                return login(register(phone, need(p, "password", "密码不能为空"), phone), true);
            }
            case "user/login": {
                Account account = accounts.get(need(p, "username", "账号不能为空"));
                if (account == null) {
                    account = byPhone(p.get("username"));
                }
                if (account == null) {
                    throw new Refusal(1004, "账号不存在");
                }
                if (!account.password.equals(p.get("password"))) {
                    throw new Refusal(1005, "密码错误");
                }
                account.accesstoken = UUID.randomUUID().toString();
                return login(account, false);
            }
            case "user/forgot_modifypwd": {
                Account account = byPhone(checkCode(p));
                if (account == null) {
                    throw new Refusal(1004, "该手机号未注册");
                }
                account.password = need(p, "newpwd", "密码不能为空");
                return new HashMap<String, Object>();
            }
            case "user/bind_phone": {
                Account account = byToken(p);
                account.phone = checkCode(p);
                return new HashMap<String, Object>();
            }
            case "user/identity": {
                byToken(p);
                if (need(p, "real_name", "姓名不能为空").trim().isEmpty() || !p.get("identity_no").trim().matches("^\\d{17}[\\dXx]$")) {
                    throw new Refusal(1007, "姓名或身份证号码不正确");
                }
                return map("identity_status", "1");
            }
            case "user/create_role":
            case "user/role_login":
            case "user/role_upgrade":
            case "hio/report/activate":
            case "hio/report/login":
            case "hio/report/pay":
                return new HashMap<String, Object>();
            case "heartbeat":
                byToken(p);
                return heartbeat;
            case "h5pay/make_order": {
                byToken(p);
                String secret = appSecrets.get(p.get("app_id"));
                String signed = "accesstoken=" + p.get("accesstoken") + "&amount=" + p.get("amount") + "&app_id=" + p.get("app_id")
                        + "&timestamp=" + p.get("timestamp") + "|||appsecret=" + secret;
                if (secret == null || !md5(signed).equals(p.get("sign"))) {
                    throw new Refusal(1008, "签名错误");
                }
                String outTradeNo = String.valueOf(sequence.incrementAndGet());
                orders.put(outTradeNo, map("status", 0, "is_report", 1, "report_amount", Integer.parseInt(p.get("amount"))));
                return map("out_trade_no", outTradeNo);
            }
            case "h5pay/query_order": {
                Map<String, Object> order = orders.get(p.get("out_trade_no"));
                if (order == null) {
                    throw new Refusal(1009, "订单不存在");
                }
                return order;
            }
            default:
                throw new Refusal(404, "unknown path " + path);
        }
    }

    private Account register(String username, String password, String phone) throws Refusal {
        if (accounts.containsKey(username)) {
            throw new Refusal(1003, "账号已存在");
        }
        Account account = new Account();
        account.username = username;
        account.password = password;
        account.phone = phone;
        account.openid = "op" + sequence.incrementAndGet();
        account.accesstoken = UUID.randomUUID().toString();
        accounts.put(username, account);
        return account;
    }

    private Map<String, Object> login(Account account, boolean isNew) {
        String times = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> user = map("openid", account.openid, "accesstoken", account.accesstoken, "times", times,
                "sign", md5(account.openid + account.accesstoken + times), "phone", account.phone, "is_newuser", isNew,
                "is_report", isNew, "is_next_retain", false, "is_login_report", !isNew);
        List<Object> center = new ArrayList<>();
        center.add(map("menu_name", "用户中心", "is_show", 1, "base_url", baseUrl() + "page/usercenter", "icon", "", "selected_icon", "", "badge", 0));
        center.add(map("menu_name", "客服", "is_show", 1, "base_url", baseUrl() + "page/service", "icon", "", "selected_icon", "", "badge", 0));
        Map<String, Object> data = map("userentity", user, "center", center, "need_identity", "0", "force_identity", "0",
                "identity_status", "1", "show_identity", "0", "needbind", "0", "device_id", "");
        data.putAll(loginExtras);
        return data;
    }

    private Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (!account.phone.isEmpty() && account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    private Account byToken(Map<String, String> p) throws Refusal {
        for (Account account : accounts.values()) {
            if (account.accesstoken.equals(p.get("accesstoken"))) {
                return account;
            }
        }
        throw new Refusal(1006, "登录已失效，请重新登录");
    }

    private String checkCode(Map<String, String> p) throws Refusal {
        String phone = need(p, "phone", "手机号不能为空");
        String code = codes.get(phone);
        if (code == null || !code.equals(p.get("verify_code"))) {
            throw new Refusal(1001, "验证码错误");
        }
        codes.remove(phone);
        return phone;
    }

    private static String need(Map<String, String> p, String key, String msg) throws Refusal {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refusal(1000, msg);
        }
        return value;
    }

    private static String ok(Map<String, Object> data) {
        return envelope(0, "操作成功", data);
    }

    private static String envelope(int code, String msg, Map<String, Object> data) {
        return JSON.toJSONString(map("errcode", code, "errmsg", msg, "data", data));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
