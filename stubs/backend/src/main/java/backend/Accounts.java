/*
 * Stand-in for the app's servers: the REST account calls (/HelloRunner/user/..., qiniukey) beyond the ones in Backend,
 * and the third-party accounts (a platform's user id, as ShareSDK reports it, bound to one user).
 */
package backend;

import com.google.gson.JsonObject;

class Accounts implements Backend.Area {

    private final Backend backend;
    /** The user each third-party id (otherloginId) is bound to. */
    private final java.util.Map<String, Backend.User> platformUsers = new java.util.concurrent.ConcurrentHashMap<>();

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
        if (p.equals("/HelloRunner/user/bindMobile") || p.equals("/HelloRunner/user/bindOtherloginId")) {
            return bind(call);
        }
        if (p.startsWith("/HelloRunner/user/getpersoninfo/")) {
            return personInfo(call, Social.segment(p, "userId"));
        }
        return null;
    }

    /** Binds a platform user to the phone account whose mobile and password hash the loginVO carries. */
    private String bind(Backend.Call call) throws Exception {
        if (!backend.signed(call)) {
            return backend.fail("1011", "签名错误");
        }
        JsonObject vo = backend.gson.fromJson(call.form.get("loginVO"), JsonObject.class);
        Backend.User user = backend.usersByMobile.get(Backend.str(vo, "mobile"));
        if (user == null) {
            return backend.fail("1000", "用户不存在");
        }
        if (!user.passwordHash.equals(Backend.str(vo, "passwordHash"))) {
            return backend.fail("1002", "密码不正确");
        }
        bindPlatform(vo, user);
        return backend.ok("");
    }

    /** Keeps the user as the one of the platform id the vo (regVO, loginVO) names, if any. */
    void bindPlatform(JsonObject vo, Backend.User user) {
        if (!Backend.str(vo, "otherloginId").isEmpty()) {
            platformUsers.put(Backend.str(vo, "otherloginId"), user);
        }
    }

    /** The user a third-party sign-in (loginVO with otherloginId) stands for, or null when that id is bound to none. */
    Backend.User platformUser(JsonObject vo) {
        return platformUsers.get(Backend.str(vo, "otherloginId"));
    }

    private String personInfo(Backend.Call call, String userId) throws Exception {
        if (backend.caller(call) == null) {
            return backend.fail("1022", "请重新登录");
        }
        Backend.User user = backend.userById(userId);
        if (user == null) {
            return backend.fail("1000", "用户不存在");
        }
        // the one person view, as this call names its fields
        JsonObject info = Social.person(user);
        info.add("userRole", info.remove("Role"));
        info.remove("locationVO");
        info.addProperty("money", "0");
        return backend.ok(info);
    }
}
