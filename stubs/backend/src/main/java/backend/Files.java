/* Stand-in for the app's servers: uploads (Qiniu's upload request, the .ashx handlers) and GETs of the stored files. */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Files implements Backend.Area {

    private final Backend backend;
    /** The stored files by name; a GET whose path ends in that name serves them. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    Files(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        String name = call.path.substring(call.path.lastIndexOf('/') + 1);
        if (name.equals("UpdateHeadPortrait.ashx")) {
            if (!backend.wcfSigned(call)) {
                return "false;签名错误";
            }
            String fileId = Backend.parseForm(call.query).get("fileId");
            files.put(fileId, part(call, "file"));
            return "HeadPortrait\\" + fileId + ":true";
        }
        if (name.equals("UpdatePortrait.ashx")) {
            return updatePortrait(call);
        }
        if (call.method.equals("GET") && files.containsKey(name)) {
            call.raw = files.get(name);
            return "";
        }
        return null;
    }

    /** The bytes of a multipart/form-data part by its field name, or null. */
    static byte[] part(Backend.Call call, String field) {
        String boundary = "--" + call.contentType.substring(call.contentType.indexOf("boundary=") + 9);
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        for (int at = body.indexOf(boundary); at >= 0; at = body.indexOf(boundary, at + 1)) {
            int head = body.indexOf("\r\n\r\n", at);
            if (head > 0 && body.substring(at, head).contains("name=\"" + field + "\"")) {
                int end = body.indexOf("\r\n" + boundary, head);
                return body.substring(head + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    /**
     * UpdatePortrait.ashx?userName&sign&imageName[&fileName1]: keeps the posted file under imageName (and fileName1,
     * the name the app gives its small copy); the reply is "<name>:true" per name kept, ';'-separated.
     */
    private String updatePortrait(Backend.Call call) throws Exception {
        Map<String, String> query = Backend.parseForm(call.query == null ? "" : call.query);
        byte[] file = part(call, "file");
        String reply = "";
        for (String key : new String[]{"imageName", "fileName1"}) {
            String name = query.get(key);
            if (name != null && !name.isEmpty()) {
                files.put(name, file);
                reply += name + ":" + (file != null) + ";";
            }
        }
        return reply.isEmpty() ? "false;" : reply;
    }
}
