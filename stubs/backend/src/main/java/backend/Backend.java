/*
 * Stand-in for the app's servers (the REST family on port 8088 under /HelloRunner/..., and later the WCF
 * family on ports 11081/11083). One small HTTP server on 127.0.0.1; the app keeps its URLs and reaches it
 * through Java's proxy setting (http.proxyHost/http.proxyPort), so it answers by path whatever the host.
 * It keeps what it is sent (users, sessions, SMS codes) in memory and answers from that.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Backend {

    /** The request-signing key the app seeds in its Url table (dboperate/UrlOperate). */
    static final String KEY = System.getProperty("backend.key", "KEY_PLACEHOLDER_");

    static class User {
        String userId, mobile, passwordHash, nickName = "", sex = "", birth = "", headImg = "";
        String city = "", province = "", feeling = "", role = "0", height = "", weight = "", tag = "", lat = "", lag = "";
    }

    final Map<String, User> usersByMobile = new ConcurrentHashMap<>();
    final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final AtomicLong ids = new AtomicLong(10000);
    final SecureRandom random = new SecureRandom();
    final Gson gson = new Gson();
    private HttpServer server;
    private Tunnel tunnel;

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend();
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        backend.tunnel = Tunnel.start(backend.port());
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The port of the https side (CONNECT tunnels, see Tunnel), for https.proxyPort. */
    public int httpsPort() {
        return tunnel.port();
    }

    /** The key store holding the stand-in's https certificate, for javax.net.ssl.trustStore (type PKCS12). */
    public static String trustStore() throws IOException {
        return Tunnel.keyStore();
    }

    public void stop() {
        server.stop(0);
        tunnel.stop();
    }


    /** The last SMS code sent to a phone: what the user reads on that phone. */
    public String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 18088);
        System.out.println("backend stand-in listening on 127.0.0.1:" + backend.port());
    }

    // ---- request handling -------------------------------------------------------------------

    static class Call {
        String method, path, rawPath, query, contentType;
        byte[] body;
        Map<String, String> form = new HashMap<>();
        /** A reply other than JSON text: its status, type and bytes (an area then returns ""). */
        int status = 200;
        String replyType = "application/json; charset=utf-8";
        byte[] replyBytes;
    }

    /** One area of the servers' calls; each answers the paths it knows and null for the others. */
    interface Area {
        String route(Call call) throws Exception;
    }

    /** The areas, each in its own file. */
    final Area[] areas = {
            new Accounts(this), new WcfAccounts(this), new Runs(this), new RunGroups(this), new Events(this),
            new Social(this), new Feed(this), new WcfActivities(this), new Files(this)
    };

    /** The area of that type, for a test or an area that reads what another keeps. */
    public <T> T area(Class<T> type) {
        for (Area area : areas) {
            if (type.isInstance(area)) {
                return type.cast(area);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath();
        call.rawPath = exchange.getRequestURI().getRawPath();
        call.query = exchange.getRequestURI().getRawQuery();
        call.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        call.body = readBytes(exchange.getRequestBody());
        if (call.contentType == null || !call.contentType.startsWith("multipart/")) {
            call.form = parseForm(new String(call.body, StandardCharsets.UTF_8));
        }
        String reply;
        try {
            reply = route(call);
            for (int i = 0; reply == null && i < areas.length; i++) {
                reply = areas[i].route(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = null;
        }
        byte[] body = call.replyBytes != null ? call.replyBytes : (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", call.replyType);
        exchange.sendResponseHeaders(reply == null ? 404 : call.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String route(Call call) throws Exception {
        String p = call.path;
        if (p.startsWith("/HelloRunner/user/verifycode/mobile/")) {
            return verifyCode(p.substring(p.lastIndexOf('/') + 1));
        }
        if (p.equals("/HelloRunner/user/reg")) {
            return register(call);
        }
        if (p.equals("/HelloRunner/user/login")) {
            return login(call);
        }
        if (p.equals("/HelloRunner/user/frogetpassword/")) {
            return forgetPassword(call);
        }
        return null;
    }

    // ---- family J: /HelloRunner/... ----------------------------------------------------------

    private String verifyCode(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(mobile, code);
        JsonObject result = new JsonObject();
        result.addProperty("verifycode", code);
        return ok(result);
    }

    private String register(Call call) throws Exception {
        if (!signed(call)) {
            return fail("1011", "签名错误");
        }
        JsonObject vo = gson.fromJson(call.form.get("regVO"), JsonObject.class);
        String mobile = str(vo, "mobile");
        if (usersByMobile.containsKey(mobile)) {
            return fail("1001", "用户已存在");
        }
        User user = new User();
        user.userId = String.valueOf(ids.incrementAndGet());
        user.mobile = mobile;
        user.passwordHash = str(vo, "passwordHash");
        user.nickName = str(vo, "nickName");
        user.sex = str(vo, "sex");
        user.birth = str(vo, "birth");
        // the app uploads the avatar under userId + headImg once it knows its id, and shows headImg from getpersoninfo
        user.headImg = str(vo, "headImg").isEmpty() ? "" : user.userId + str(vo, "headImg");
        Social.locate(user, vo);
        usersByMobile.put(mobile.isEmpty() ? "platform user " + user.userId : mobile, user); // a third-party user may have no phone
        area(Accounts.class).bindPlatform(vo, user);
        return ok(session(user));
    }

    private String login(Call call) throws Exception {
        if (!signed(call)) {
            return fail("1011", "签名错误");
        }
        JsonObject vo = gson.fromJson(call.form.get("loginVO"), JsonObject.class);
        boolean platform = !str(vo, "otherloginId").isEmpty(); // a third-party sign-in: the platform vouches for its user
        User user = platform ? area(Accounts.class).platformUser(vo) : usersByMobile.get(str(vo, "mobile"));
        if (user == null) {
            return fail("1000", "用户不存在");
        }
        if (!platform && !user.passwordHash.equals(str(vo, "passwordHash"))) {
            return fail("1002", "密码不正确");
        }
        Social.locate(user, vo);
        return ok(session(user));
    }

    private String forgetPassword(Call call) throws Exception {
        if (!signed(call)) {
            return fail("1011", "签名错误");
        }
        JsonObject vo = gson.fromJson(call.form.get("PasswordVO"), JsonObject.class);
        User user = usersByMobile.get(str(vo, "mobile"));
        if (user == null) {
            return fail("1000", "用户不存在");
        }
        if (!str(vo, "srcPasswordHash").isEmpty() && !user.passwordHash.equals(str(vo, "srcPasswordHash"))) {
            return fail("1002", "密码不正确"); // changing it (PasswordSetActivity) needs the current one
        }
        user.passwordHash = str(vo, "passwordHash");
        return ok("");
    }

    User userById(String userId) {
        for (User user : usersByMobile.values()) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /** The user whose session token a signed call carries, or null (an unknown token is refused). */
    User caller(Call call) throws Exception {
        String token = call.form.get("token");
        return token != null && signed(call) ? usersByToken.get(token) : null;
    }

    /** A new session token for the user: {userId, token}. */
    private JsonObject session(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        usersByToken.put(token, user);
        JsonObject result = new JsonObject();
        result.addProperty("userId", user.userId);
        result.addProperty("token", token);
        return result;
    }

    /**
     * Checks the urlKey the app sends: AES of "<field>=<value>[&...]+<path>", or of the path alone.
     * Each named field must be the one posted (a token named only in the key must be a live session).
     */
    boolean signed(Call call) throws Exception {
        String urlKey = call.form.get("urlKey");
        if (urlKey == null) {
            return false;
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        String plain;
        try {
            plain = new String(cipher.doFinal(Base64.getDecoder().decode(urlKey)), StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            return false; // signed with another key, or no key at all
        }
        // the app signs the path as it writes it in the URL (a search word URL-encoded)
        String path = plain.endsWith(call.rawPath) ? call.rawPath : call.path;
        if (plain.equals(path)) {
            return true;
        }
        if (!plain.endsWith("+" + path)) {
            return false;
        }
        String fields = plain.substring(0, plain.length() - path.length() - 1);
        for (String pair : splitFields(fields, call.form)) {
            int eq = pair.indexOf('=');
            String name = pair.substring(0, eq), value = pair.substring(eq + 1);
            String posted = call.form.get(name);
            if (posted == null ? !(name.equals("token") && usersByToken.containsKey(value)) : !posted.equals(value)) {
                return false;
            }
        }
        return true;
    }

    /** Splits "a=x&b=y" where a value (JSON) may itself hold '&': a new pair starts only at "&<posted field>=". */
    private static java.util.List<String> splitFields(String fields, Map<String, String> form) {
        java.util.List<String> pairs = new java.util.ArrayList<>();
        int start = 0;
        for (int i = fields.indexOf('&'); i >= 0; i = fields.indexOf('&', i + 1)) {
            String rest = fields.substring(i + 1);
            int eq = rest.indexOf('=');
            if (eq > 0 && (form.containsKey(rest.substring(0, eq)) || rest.startsWith("token="))) {
                pairs.add(fields.substring(start, i));
                start = i + 1;
            }
        }
        pairs.add(fields.substring(start));
        return pairs;
    }

    // ---- family WCF: ...Service.svc/<Group>/<Op> (ports 11081, 11083) -------------------------------

    /** The WCF sign: MD5(userName + key), as AppConfig.GetSign makes it, from the form or the query string. */
    boolean wcfSigned(Call call) throws Exception {
        Map<String, String> pairs = new HashMap<>(parseForm(call.query == null ? "" : call.query));
        pairs.putAll(call.form);
        String userName = pairs.get("userName"), sign = pairs.get("sign");
        if (userName == null || sign == null) {
            return false;
        }
        byte[] digest = java.security.MessageDigest.getInstance("MD5").digest((userName + KEY).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString().equals(sign);
    }

    /** A WCF reply: {"<Op>Result": value}. */
    String wcf(String op, Object value) {
        JsonObject reply = new JsonObject();
        reply.add(op + "Result", gson.toJsonTree(value));
        return reply.toString();
    }

    /** A date as WCF's JSON writes it. */
    static String wcfDate(long ms) {
        return "/Date(" + ms + "+0800)/";
    }

    // ---- replies --------------------------------------------------------------------------------

    /** Success as the app reads it: code is the string "0000", result a JSON text or value. */
    String ok(Object result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0000");
        reply.addProperty("msg", "成功");
        reply.add("result", gson.toJsonTree(result));
        return reply.toString();
    }

    String fail(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.addProperty("result", "");
        return reply.toString();
    }

    static String str(JsonObject vo, String name) {
        return vo.has(name) && !vo.get(name).isJsonNull() ? vo.get(name).getAsString() : "";
    }

    static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
