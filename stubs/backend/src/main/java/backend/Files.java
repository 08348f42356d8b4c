/*
 * Stand-in for the app's servers: uploads (Qiniu's upload request, the .ashx handlers) and GETs of the stored files.
 * Files are kept as bytes under a name; a GET of /<name> (any host, any query such as ?imageMogr2/...) serves them.
 * Qiniu (qiniu-android-sdk 7.3.15, through util.ImageUploading): the SDK asks uc.qbox.me (https, through Tunnel)
 * which hosts take uploads for the token's bucket, then posts multipart/form-data (token, key, file) to one of them
 * and reads a JSON reply ({hash, key}, or {error} with a non-200 status).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Files implements Backend.Area {

    /** The Qiniu access key the stand-in's upload tokens carry, and the bucket they grant. */
    static final String ACCESS_KEY = "standin-ak", BUCKET = "runapp";
    /**
     * The secret key is drawn at random each time the process starts, unlike Qiniu, which signs
     * and checks tokens with the account's fixed secret key. A token made here therefore verifies
     * only in the same running process.
     */
    private static final byte[] SECRET_KEY = new byte[20];

    static {
        new java.security.SecureRandom().nextBytes(SECRET_KEY);
    }

    static class Stored {
        byte[] bytes;
        String type;
    }

    /** One part of a multipart/form-data body. */
    static class Part {
        String fileName, type;
        byte[] bytes;
    }

    private final Backend backend;
    final Map<String, Stored> stored = new ConcurrentHashMap<>();

    Files(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        if (call.path.endsWith("/UpdatePortrait.ashx")) {
            return updatePortrait(call);
        }
        if (call.path.endsWith("/UpdateHeadPortrait.ashx")) {
            return updateHeadPortrait(call);
        }
        if (call.method.equals("GET") && call.path.equals("/v2/query")) {
            return qiniuZone();
        }
        if (call.method.equals("POST") && call.path.equals("/") && call.contentType != null
                && call.contentType.startsWith("multipart/")) {
            return qiniuUpload(call);
        }
        String name = call.path.substring(call.path.lastIndexOf('/') + 1);
        Stored file = call.method.equals("GET") ? stored.getOrDefault(call.path.substring(1), stored.get(name)) : null;
        if (file != null) {
            call.replyType = file.type;
            call.replyBytes = file.bytes;
            return "";
        }
        return null;
    }

    public void store(String name, byte[] bytes, String type) {
        Stored file = new Stored();
        file.bytes = bytes;
        file.type = type == null ? "application/octet-stream" : type;
        stored.put(name, file);
    }

    /** The bytes kept under a name, or null. */
    byte[] bytes(String name) {
        Stored file = stored.get(name);
        return file == null ? null : file.bytes;
    }

    // ---- the .ashx handlers (WCF family) --------------------------------------------------------

    /**
     * UpdatePortrait.ashx?userName&sign&imageName[&fileName1]: keeps the posted file under imageName (and fileName1,
     * the name the app gives its small copy); the reply is "<name>:true" per name kept, ';'-separated.
     */
    private String updatePortrait(Backend.Call call) throws Exception {
        Map<String, String> query = Backend.parseForm(call.query == null ? "" : call.query);
        byte[] file = filePart(call);
        String reply = "";
        for (String key : new String[]{"imageName", "fileName1"}) {
            String name = query.get(key);
            if (name != null && !name.isEmpty()) {
                store(name, file, null);
                reply += name + ":" + (file != null) + ";";
            }
        }
        return reply.isEmpty() ? "false;" : reply;
    }

    /** UpdateHeadPortrait.ashx?userName&sign&fileId: keeps the posted file under fileId; the reply is "HeadPortrait\\<fileId>:true". */
    private String updateHeadPortrait(Backend.Call call) throws Exception {
        if (!backend.wcfSigned(call)) {
            return "false;签名错误";
        }
        String fileId = Backend.parseForm(call.query).get("fileId");
        store(fileId, filePart(call), null);
        return "HeadPortrait\\" + fileId + ":true";
    }

    /** The bytes of a multipart/form-data body's part "file", or null. */
    static byte[] filePart(Backend.Call call) {
        if (call.contentType == null || !call.contentType.contains("boundary=")) {
            return null;
        }
        Part file = multipart(call).get("file");
        return file == null ? null : file.bytes;
    }

    // ---- Qiniu ----------------------------------------------------------------------------------

    /** An upload token as Qiniu makes it: accessKey:base64(hmac-sha1(policy)):base64(policy), good for an hour. */
    static String uptoken() throws Exception {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    private static String sign(String encodedPolicy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET_KEY, "HmacSHA1"));
        return base64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
    }

    private static String base64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    /** uc.qbox.me/v2/query: the upload hosts of the bucket (all of them this stand-in). */
    private String qiniuZone() {
        JsonObject up = new JsonObject();
        for (String kind : new String[]{"acc", "src", "old_acc", "old_src"}) {
            JsonArray main = new JsonArray();
            main.add("upload.qiniup.com");
            JsonObject hosts = new JsonObject();
            hosts.add("main", main);
            hosts.add("backup", new JsonArray());
            up.add(kind, hosts);
        }
        JsonObject zone = new JsonObject();
        zone.addProperty("ttl", 86400);
        zone.add("up", up);
        return zone.toString();
    }

    /** Qiniu's form upload: checks the token's sign and deadline, keeps the file under its key. */
    private String qiniuUpload(Backend.Call call) throws Exception {
        Map<String, Part> form = multipart(call);
        Part token = form.get("token"), key = form.get("key"), file = form.get("file");
        String[] parts = token == null ? new String[0] : new String(token.bytes, StandardCharsets.UTF_8).split(":");
        JsonObject policy = parts.length == 3 && parts[0].equals(ACCESS_KEY) && sign(parts[2]).equals(parts[1])
                ? backend.gson.fromJson(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8), JsonObject.class)
                : null;
        JsonObject reply = new JsonObject();
        // Only the signature and the deadline are checked here; the policy's scope is never
        // compared with BUCKET or with the key. Qiniu, by contrast, rejects a token whose scope
        // does not name the bucket, or the key when the scope carries one.
        if (policy == null || policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            call.status = 401;
            reply.addProperty("error", policy == null ? "bad token" : "expired token");
            return reply.toString();
        }
        if (file == null) {
            call.status = 400;
            reply.addProperty("error", "file not specified");
            return reply.toString();
        }
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        // The hash is the plain SHA-1 of the bytes in URL-safe base64. Qiniu's hash is its etag,
        // which for a file up to 4 MB puts one prefix byte before the SHA-1 before encoding.
        // Hashes from this stub therefore never equal the ones Qiniu returns for the same file.
        String hash = base64(sha1.digest(file.bytes));
        String name = key == null ? hash : new String(key.bytes, StandardCharsets.UTF_8);
        store(name, file.bytes, file.type);
        reply.addProperty("hash", hash);
        reply.addProperty("key", name);
        return reply.toString();
    }

    /** The parts of a multipart/form-data body, by field name. */
    static Map<String, Part> multipart(Backend.Call call) {
        Map<String, Part> parts = new HashMap<>();
        String boundary = call.contentType.substring(call.contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] body = call.body, delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2, headEnd = indexOf(body, "\r\n\r\n".getBytes(), headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Part part = new Part();
            part.bytes = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            part.fileName = headerValue(head, "filename=\"", "\"");
            part.type = headerValue(head, "Content-Type: ", "\r\n");
            parts.put(headerValue(head, " name=\"", "\""), part);
            start = next;
        }
        return parts;
    }

    private static String headerValue(String head, String before, String after) {
        int i = head.indexOf(before);
        if (i < 0) {
            i = head.toLowerCase().indexOf(before.toLowerCase());
        }
        if (i < 0) {
            return null;
        }
        int end = (head + after).indexOf(after, i + before.length());
        return head.substring(i + before.length(), Math.min(end, head.length())).trim();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
