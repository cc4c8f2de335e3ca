// Stand-in for the app's backend (a server that commands bikes; not rebuilt): answers are computed
// from the calls and the data file. One HTTP server serves the app's API (form-encoded POSTs,
// JSON replies), the bike's activation report, the OSS bucket and the weather service.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class StandInServer {

    /** Calls that need the Token. */
    private static final List<String> USER_CALLS = Arrays.asList("/User/Logout", "/User/ChangePassword",
            "/User/ChangeMobile", "/User/ChangeProfile", "/User/Feedback", "/Settings/PushSettings",
            "/Common/GetOssToken", "/Electrombile/BindElectrombile", "/Electrombile/GetSign",
            "/Notification/GetNotifyMessage");
    /** Calls that need the Token and one of the user's bikes (ElectrombileId). */
    private static final List<String> BIKE_CALLS = Arrays.asList("/Electrombile/GetElectrombile",
            "/Electrombile/DoLock", "/Electrombile/DoUnlock", "/Electrombile/GetElectircStatistics",
            "/Electrombile/GetElectrombileStatitics");

    private final HttpServer http;
    private final Data data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    /** Mobile to {VerifyCodeType, code}. */
    private final Map<String, String[]> codes = new HashMap<>();
    /** STS AccessKeyId to SecurityToken. */
    private final Map<String, String> sts = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private long nextMemberId = 10001;

    private StandInServer(int port, Data data) throws IOException {
        this.data = data;
        for (int i = 0; i < data.bikes.size(); i++) {
            data.bikes.get(i).id = i + 1;
        }
        for (Data.User u : data.users) {
            u.memberId = String.valueOf(nextMemberId++);
            u.bike = bySn(u.bikeSn);
            if (u.bike != null) {
                u.bike.owner = u;
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the port (0 = a free one) with the data file. */
    public static StandInServer start(int port, File dataFile) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            return new StandInServer(port, new Gson().fromJson(in, Data.class));
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The last verify code "sent" by SMS to the mobile. */
    public synchronized String lastCode(String mobile) {
        String[] code = codes.get(mobile);
        return code == null ? null : code[1];
    }

    /** An object uploaded to the bucket, by key. */
    public synchronized byte[] object(String key) {
        return objects.get(key);
    }

    /** Feedback contents, in order. */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                if (method.equals("PUT")) {
                    // Path style names the bucket first; on any other host (a domain bound to the
                    // bucket, as the OSS SDK takes a host that is not OSS's own) the path is the key.
                    putObject(ex, path.substring(path.startsWith("/molinks/") ? "/molinks/".length() : 1), body);
                } else if (method.equals("GET") && path.equals("/Weather/Live")) {
                    String city = form(ex.getRequestURI().getRawQuery()).get("city");
                    Map<String, String> live = data.weather.get(city);
                    Map<String, Object> reply = new LinkedHashMap<>();
                    reply.put("city", city);
                    if (live != null) {
                        reply.putAll(live);
                    }
                    send(ex, live == null ? 404 : 200, live == null ? null : reply);
                } else {
                    Map<String, Object> reply = method.equals("POST")
                            ? api(path, form(new String(body, StandardCharsets.UTF_8))) : null;
                    send(ex, reply == null ? 404 : 200, reply);
                }
            }
        } catch (RuntimeException | GeneralSecurityException e) {
            e.printStackTrace();
            send(ex, 500, null);
        }
    }

    /** The app's API; null for an unknown path. */
    private Map<String, Object> api(String path, Map<String, String> p) throws GeneralSecurityException {
        String mobile = p.get("Mobile");
        if (path.equals("/Common/SendVerifyCode")) {
            String type = p.get("VerifyCodeType");
            if ("ChangeMobile".equals(type) && byToken(p.get("Token")) == null) {
                return timeout();
            }
            boolean known = byMobile(mobile) != null;
            if (known != "FindPassword".equals(type)) {
                return fail(known ? "该手机号已注册" : "该手机号未注册");
            }
            String code = digits();
            codes.put(mobile, new String[]{type, code});
            System.out.println("stand-in server: verify code " + code + " (" + type + ") to " + mobile);
            return ok(null);
        }
        if (path.equals("/User/Register")) {
            if (byMobile(mobile) != null) {
                return fail("该手机号已注册");
            }
            if (!useCode("Register", mobile, p.get("VerifyCode"))) {
                return fail("验证码错误");
            }
            Data.User u = new Data.User();
            u.mobile = mobile;
            u.password = p.get("Password");
            u.memberId = String.valueOf(nextMemberId++);
            data.users.add(u);
            return ok(login(u));
        }
        if (path.equals("/User/Login")) {
            Data.User u = byMobile(mobile);
            if (u == null) {
                return fail("用户不存在");
            }
            return u.password.equals(p.get("Password")) ? ok(login(u)) : fail("密码错误");
        }
        if (path.equals("/User/Refresh")) {
            Data.User u = byMobile(mobile);
            if (u == null || u.refreshToken == null || !u.refreshToken.equals(p.get("Token"))) {
                return timeout();
            }
            return ok(login(u));
        }
        if (path.equals("/User/FindPassword")) {
            Data.User u = byMobile(mobile);
            if (u == null) {
                return fail("该手机号未注册");
            }
            if (!useCode("FindPassword", mobile, p.get("VerifyCode"))) {
                return fail("验证码错误");
            }
            u.password = p.get("NewPwd");
            Map<String, Object> reply = ok(login(u));
            reply.put("member", info(u));
            return reply;
        }
        if (path.equals("/Device/Activate")) {
            Data.Bike b = bySn(p.get("SN"));
            if (b == null || b.validation == null || !b.validation.equals(p.get("Validation"))) {
                return fail("激活验证码错误");
            }
            b.state = 1;
            b.salt = b.pendingSalt;
            b.validation = null;
            return ok(null);
        }

        // Everything below needs a logged-in user.
        Data.User u = byToken(p.get("Token"));
        Data.Bike bike = null;
        for (Data.Bike b : data.bikes) {
            if (u != null && b.owner == u && String.valueOf(b.id).equals(p.get("ElectrombileId"))) {
                bike = b;
            }
        }
        if (!USER_CALLS.contains(path) && !BIKE_CALLS.contains(path)) {
            return null;
        }
        if (u == null) {
            return timeout();
        }
        if (bike == null && BIKE_CALLS.contains(path)) {
            return fail("车辆不存在");
        }
        switch (path) {
            case "/User/Logout":
                u.token = null;
                u.refreshToken = null;
                return ok(null);
            case "/User/ChangePassword":
                if (!u.password.equals(p.get("OldPassword"))) {
                    return fail("原密码错误");
                }
                u.password = p.get("NewPassword");
                return ok(null);
            case "/User/ChangeMobile":
                if (!u.password.equals(p.get("Password"))) {
                    return fail("密码错误");
                }
                if (byMobile(p.get("NewMobile")) != null) {
                    return fail("该手机号已注册");
                }
                if (!useCode("ChangeMobile", p.get("NewMobile"), p.get("VerifyCode"))) {
                    return fail("验证码错误");
                }
                u.mobile = p.get("NewMobile");
                return ok(null);
            case "/User/ChangeProfile": {
                u.nickName = p.containsKey("NickName") ? p.get("NickName") : u.nickName;
                u.realName = p.containsKey("RealName") ? p.get("RealName") : u.realName;
                u.avatar = p.containsKey("Avatar") ? p.get("Avatar") : u.avatar;
                Map<String, Object> reply = ok(null);
                reply.put("member", info(u));
                return reply;
            }
            case "/User/Feedback":
                feedback.add(p.get("Content"));
                return ok(null);
            case "/Settings/PushSettings":
                u.isPush = Integer.parseInt(p.get("IsPush"));
                return ok(null);
            case "/Common/GetOssToken": {
                Map<String, Object> credentials = new LinkedHashMap<>();
                String id = "STS." + randomHex(8);
                sts.put(id, randomHex(32));
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                credentials.put("accessKeyId", id);
                credentials.put("accessKeySecret", randomHex(16));
                credentials.put("securityToken", sts.get(id));
                credentials.put("expiration", iso.format(new Date(System.currentTimeMillis() + 3600000)));
                return ok(credentials);
            }
            case "/Electrombile/BindElectrombile": {
                Data.Bike b = bySn(p.get("SN"));
                if (b == null) {
                    return fail("车辆不存在");
                }
                if (b.owner != null && b.owner != u) {
                    return fail("该车辆已被其他用户绑定");
                }
                b.owner = u;
                u.bike = b;
                u.nickName = p.containsKey("NickName") ? p.get("NickName") : u.nickName;
                u.realName = p.containsKey("RealName") ? p.get("RealName") : u.realName;
                return ok(Stats.electrombile(data, b));
            }
            case "/Electrombile/GetSign": {
                Data.Bike b = bySn(p.get("SN"));
                if (b == null || b.owner != u) {
                    return fail("车辆不存在");
                }
                b.pendingSalt = b.state == 1 && b.salt != null ? b.salt : randomHex(8);
                b.validation = digits();
                Mac hmac = Mac.getInstance("HmacSHA256");
                hmac.init(new SecretKeySpec(unhex(b.key), "HmacSHA256"));
                hmac.update(unhex(b.pendingSalt));
                Map<String, Object> sign = new LinkedHashMap<>();
                sign.put("mac", b.mac);
                sign.put("salt", b.pendingSalt);
                sign.put("did", b.did);
                sign.put("sign", hex(Arrays.copyOf(hmac.doFinal(unhex(b.did)), 16)));
                sign.put("validation", b.validation);
                Map<String, Object> reply = ok(sign);
                reply.putAll(sign);
                return reply;
            }
            case "/Notification/GetNotifyMessage":
                return ok(messages(u, Integer.parseInt(p.get("NotificationType")),
                        Integer.parseInt(p.get("PageIndex")), Integer.parseInt(p.get("PageSize"))));
            case "/Electrombile/GetElectrombile":
                return ok(Stats.electrombile(data, bike));
            case "/Electrombile/DoLock":
            case "/Electrombile/DoUnlock":
                bike.locked = path.equals("/Electrombile/DoLock");
                return ok(null);
            case "/Electrombile/GetElectircStatistics":
                return ok(Stats.electric(data, bike));
            default:
                return ok(Stats.drive(data, bike));
        }
    }

    /** Newest first; car messages (type 1) are those of the user's bikes. */
    private List<Map<String, Object>> messages(Data.User u, int type, int pageIndex, int pageSize) {
        List<Data.Note> notes = new ArrayList<>();
        for (Data.Note n : data.notifications) {
            Data.Bike b = bySn(n.sn);
            if (n.type == type && (type != 1 || b != null && b.owner == u)) {
                notes.add(n);
            }
        }
        notes.sort((a, b) -> Long.compare(Stats.time(b.createTime), Stats.time(a.createTime)));
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = (pageIndex - 1) * pageSize; i >= 0 && i < Math.min(notes.size(), pageIndex * pageSize); i++) {
            Data.Note n = notes.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", n.title);
            m.put("content", n.content);
            m.put("imgUrl", n.imgUrl);
            m.put("url", n.url);
            m.put("electrombileName", bySn(n.sn) == null ? null : bySn(n.sn).name);
            m.put("createTime", Stats.time(n.createTime));
            page.add(m);
        }
        return page;
    }

    /** PUT of an object into the bucket; it must carry an issued STS AccessKeyId and its SecurityToken. */
    private void putObject(HttpExchange ex, String key, byte[] body) throws IOException, GeneralSecurityException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String id = auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 0
                ? auth.substring(4, auth.indexOf(':')) : "";
        String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
        // Only the AccessKeyId and the security token are compared here: the signature after the
        // colon is never verified and the issued expiration is never enforced, whereas OSS rejects
        // a request whose signature does not match the AccessKeySecret or whose STS token has
        // expired.
        if (sts.get(id) == null || !sts.get(id).equals(token)) {
            byte[] error = "<Error><Code>AccessDenied</Code><Message>Invalid credentials</Message></Error>"
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/xml");
            ex.sendResponseHeaders(403, error.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(error);
            }
            return;
        }
        objects.put(key, body);
        ex.getResponseHeaders().set("ETag", "\"" + hex(MessageDigest.getInstance("MD5").digest(body)) + "\"");
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }

    private void send(HttpExchange ex, int status, Map<String, Object> json) throws IOException {
        if (json == null) {
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        byte[] out = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    /** A URL-encoded form or query. */
    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                m.put(pair.substring(0, eq), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static Map<String, Object> ok(Object datas) {
        return reply("1", "成功", datas);
    }

    private static Map<String, Object> fail(String message) {
        return reply("0", message, null);
    }

    private static Map<String, Object> timeout() {
        return reply("400", "登录已过期，请重新登录", null);
    }

    private static Map<String, Object> reply(String isSuccess, String message, Object datas) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isSuccess", isSuccess);
        m.put("message", message);
        m.put("datas", datas);
        return m;
    }

    /** New token pair (the old ones stop working); answers the user. */
    private Map<String, Object> login(Data.User u) {
        u.token = randomHex(16);
        u.refreshToken = randomHex(16);
        return info(u);
    }

    /** UserInfo. */
    private static Map<String, Object> info(Data.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", u.token);
        m.put("refreshToken", u.refreshToken);
        m.put("mobile", u.mobile);
        m.put("memberId", u.memberId);
        m.put("electrombileId", u.bike == null ? 0 : u.bike.id);
        m.put("electrombileName", u.bike == null ? null : u.bike.name);
        m.put("avatar", u.avatar);
        m.put("nickName", u.nickName);
        m.put("realName", u.realName);
        m.put("isPush", u.isPush);
        return m;
    }

    private boolean useCode(String type, String mobile, String code) {
        String[] sent = codes.get(mobile);
        if (sent == null || !type.equals(sent[0]) || !sent[1].equals(code)) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    private Data.User byMobile(String mobile) {
        for (Data.User u : data.users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private Data.User byToken(String token) {
        for (Data.User u : data.users) {
            if (u.token != null && u.token.equals(token)) {
                return u;
            }
        }
        return null;
    }

    private Data.Bike bySn(String sn) {
        for (Data.Bike b : data.bikes) {
            if (b.sn.equals(sn)) {
                return b;
            }
        }
        return null;
    }

    private String digits() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02X", b));
        }
        return s.toString();
    }

    private static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
