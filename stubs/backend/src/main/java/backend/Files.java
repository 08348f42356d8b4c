/* Stand-in for the app's servers: uploads (Qiniu's upload request, the .ashx handlers) and GETs of the stored files. */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Files implements Backend.Area {

    private final Backend backend;
    /** Uploaded files by name. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    Files(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        if (call.path.endsWith("/UpdatePortrait.ashx")) {
            return updatePortrait(call);
        }
        String name = call.path.substring(call.path.lastIndexOf('/') + 1);
        if (call.method.equals("GET") && files.containsKey(name)) {
            call.raw = files.get(name);
            return "";
        }
        return null;
    }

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
                files.put(name, file);
                reply += name + ":" + (file != null) + ";";
            }
        }
        return reply.isEmpty() ? "false;" : reply;
    }

    /** The bytes of the first part of a multipart/form-data body, or null. */
    static byte[] filePart(Backend.Call call) {
        if (call.contentType == null || !call.contentType.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + call.contentType.substring(call.contentType.indexOf("boundary=") + 9);
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        int start = body.indexOf("\r\n\r\n", body.indexOf(boundary));
        int end = body.indexOf("\r\n" + boundary, start);
        if (start < 0 || end < 0) {
            return null;
        }
        return body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }
}
