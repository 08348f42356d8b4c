/* Stand-in for the app's servers: the REST friend, coach, runner-search and credit-mall calls (/HelloRunner/firend/..., coach/..., persons/lat/..., shop/...). */
package backend;

import com.google.gson.JsonObject;

class Social implements Backend.Area {

    private final Backend backend;

    Social(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        if (call.path.startsWith("/HelloRunner/persons/lat/")) {
            if (!backend.signed(call)) {
                return backend.fail("1011", "签名错误");
            }
            JsonObject result = new JsonObject();
            for (Backend.User user : backend.usersByMobile.values()) {
                result.add(user.userId, person(user));
            }
            return backend.ok(result);
        }
        return null;
    }

    /** A user as the app's PersonInfoVO reads it. */
    static JsonObject person(Backend.User user) {
        JsonObject person = new JsonObject();
        person.addProperty("userId", user.userId);
        person.addProperty("userNumber", user.userId);
        person.addProperty("nickName", user.nickName);
        person.addProperty("sex", user.sex);
        person.addProperty("birth", user.birth);
        person.addProperty("headImg", user.headImg);
        person.addProperty("Role", "");
        JsonObject location = new JsonObject();
        for (String name : new String[] { "lat", "lag", "city", "province" }) {
            location.addProperty(name, "");
        }
        person.add("locationVO", location);
        return person;
    }
}
