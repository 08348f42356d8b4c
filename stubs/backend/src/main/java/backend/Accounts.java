/* Stand-in for the app's servers: the REST account calls (/HelloRunner/user/..., qiniukey) beyond the ones in Backend. */
package backend;

import com.google.gson.JsonObject;

class Accounts implements Backend.Area {

    private final Backend backend;

    Accounts(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        String p = call.path;
        if (p.equals("/HelloRunner/qiniukey")) {
            JsonObject result = new JsonObject();
            result.addProperty("uptoken", Files.uptoken());
            return backend.ok(result);
        }
        if (p.startsWith("/HelloRunner/user/isMobile/")) {
            return backend.usersByMobile.containsKey(p.substring(p.lastIndexOf('/') + 1))
                    ? backend.fail("1001", "用户已存在") : backend.ok("");
        }
        if (p.startsWith("/HelloRunner/user/getpersoninfo/")) {
            return personInfo(call, segment(p, "userId"));
        }
        return null;
    }

    /** The value after "/<name>/" in a path. */
    static String segment(String path, String name) {
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length - 1; i++) {
            if (parts[i].equals(name)) {
                return parts[i + 1];
            }
        }
        return "";
    }

    private String personInfo(Backend.Call call, String userId) throws Exception {
        if (backend.caller(call) == null) {
            return backend.fail("1022", "请重新登录");
        }
        Backend.User user = null;
        for (Backend.User u : backend.usersByMobile.values()) {
            user = u.userId.equals(userId) ? u : user;
        }
        if (user == null) {
            return backend.fail("1000", "用户不存在");
        }
        JsonObject info = new JsonObject();
        info.addProperty("userId", user.userId);
        info.addProperty("nickName", user.nickName);
        info.addProperty("sex", user.sex);
        info.addProperty("birth", user.birth);
        info.addProperty("age", age(user.birth));
        info.addProperty("headImg", user.headImg);
        info.addProperty("userNumber", user.userId);
        for (String empty : new String[]{"tag", "height", "weight", "city", "feeling"}) {
            info.addProperty(empty, "");
        }
        info.addProperty("userRole", "0");
        info.addProperty("money", "0");
        return backend.ok(info);
    }

    /** Whole years since a birth date "yyyy-MM-dd...", "0" when unknown. */
    private static String age(String birth) {
        try {
            return String.valueOf(java.time.Period.between(java.time.LocalDate.parse(birth.substring(0, 10)),
                    java.time.LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "0";
        }
    }
}
