/* Stand-in for the app's servers: the REST event and payment calls (/HelloRunner/activity/..., GetActivitysBy..., activitys/lat/..., wxPay, alipay). */
package backend;

import com.google.gson.JsonObject;

import java.util.Map;

class Events implements Backend.Area {

    private final Backend backend;

    Events(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        if (call.path.startsWith("/HelloRunner/activitys/lat/")) {
            if (!backend.signed(call)) {
                return backend.fail("1011", "签名错误");
            }
            JsonObject result = new JsonObject();
            for (Map.Entry<String, JsonObject> activity : backend.activities.entrySet()) {
                result.add(activity.getKey(), activity.getValue());
            }
            return backend.ok(result);
        }
        return null;
    }
}
