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
            return personInfo(call, Social.segment(p, "userId"));
        }
        return null;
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
