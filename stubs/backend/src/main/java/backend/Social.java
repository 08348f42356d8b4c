/* Stand-in for the app's servers: the REST friend, coach, runner-search and credit-mall calls (/HelloRunner/firend/..., coach/..., persons/lat/..., shop/...). */
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class Social implements Backend.Area {

    /** A friend request and, once agreed, the friendship: each side's slot holds the remark that side gave. */
    static class Friendship {
        long Id;
        long requestId, responseId;
        String requestUserTag = "", responseUserTag = "";
        /** "0" waiting, "1" agreed (what MyFriendActivity reads as a friend) */
        String status = "0";
    }

    private final Backend backend;
    final Map<Long, Friendship> friendships = new ConcurrentHashMap<>();
    private final AtomicLong friendshipIds = new AtomicLong();
    /** Coach data (the app's CoachInformationInfo) by user id */
    final Map<String, JsonObject> coaches = new ConcurrentHashMap<>();

    Social(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        String p = call.path;
        if (p.equals("/HelloRunner/shop/mall")) {
            return mall(Backend.parseForm(call.query == null ? "" : call.query));
        }
        if (p.startsWith("/HelloRunner/persons/lat/")) {
            return backend.signed(call) ? nearby(call) : backend.fail("1011", "签名错误");
        }
        if (!p.startsWith("/HelloRunner/firend") && !p.startsWith("/HelloRunner/user/getfirendinfo/")
                && !p.startsWith("/HelloRunner/user/PersonInfoBySearch/") && !p.startsWith("/HelloRunner/user/edituserinfo/")
                && !p.startsWith("/HelloRunner/coach/") && !p.startsWith("/HelloRunner/shop/loginUrl/")) {
            return null;
        }
        Backend.User me = backend.usersByToken.get(String.valueOf(call.form.get("token")));
        if (me == null || !backend.signed(call) || !me.userId.equals(segment(p, "userId"))) {
            return backend.fail("1011", "签名错误");
        }
        if (p.startsWith("/HelloRunner/user/PersonInfoBySearch/")) {
            Backend.User found = backend.userById(segment(p, "keywords"));
            if (found == null) {
                return backend.fail("1022", "用户不存在");
            }
            JsonObject result = new JsonObject();
            result.add(found.userId, person(found));
            return backend.ok(result);
        }
        if (p.startsWith("/HelloRunner/user/edituserinfo/")) {
            JsonObject vo = backend.gson.fromJson(call.form.get("personInfoVO"), JsonObject.class);
            me.nickName = Backend.str(vo, "nickName");
            me.sex = Backend.str(vo, "sex");
            me.birth = Backend.str(vo, "birth");
            me.height = Backend.str(vo, "height");
            me.weight = Backend.str(vo, "weight");
            me.city = Backend.str(vo, "city");
            me.tag = Backend.str(vo, "tag");
            me.feeling = Backend.str(vo, "feeling");
            return backend.ok("");
        }
        if (p.startsWith("/HelloRunner/firends/")) {
            JsonObject result = new JsonObject();
            for (Friendship f : friendships.values()) {
                String other = String.valueOf(f.requestId).equals(me.userId) ? String.valueOf(f.responseId)
                        : String.valueOf(f.responseId).equals(me.userId) ? String.valueOf(f.requestId) : null;
                if (other != null) {
                    JsonObject entry = new JsonObject();
                    entry.add("firend", backend.gson.toJsonTree(f));
                    entry.add("personInfoVO", person(backend.userById(other)));
                    result.add(String.valueOf(f.Id), entry);
                }
            }
            return backend.ok(result);
        }
        if (p.startsWith("/HelloRunner/user/getfirendinfo/")) {
            Backend.User friend = backend.userById(segment(p, "firendId"));
            if (friend == null) {
                return backend.fail("1000", "用户不存在");
            }
            JsonObject info = person(friend);
            info.add("userRole", info.remove("Role"));
            return backend.ok(info);
        }
        if (p.startsWith("/HelloRunner/firend/add/") || p.startsWith("/HelloRunner/firend/addTag/")) {
            JsonObject vo = backend.gson.fromJson(call.form.get("firendVO"), JsonObject.class);
            String other = Backend.str(vo, "addfirendId");
            Friendship f = between(me.userId, other);
            if (p.startsWith("/HelloRunner/firend/addTag/")) {
                if (f == null || !"1".equals(f.status)) {
                    return backend.fail("1000", "不是好友");
                }
                if (String.valueOf(f.requestId).equals(me.userId)) {
                    f.requestUserTag = Backend.str(vo, "firendTag");
                } else {
                    f.responseUserTag = Backend.str(vo, "firendTag");
                }
                return backend.ok("");
            }
            if (backend.userById(other) == null || other.equals(me.userId)) {
                return backend.fail("1000", "用户不存在");
            }
            if (f == null) {
                f = new Friendship();
                f.Id = friendshipIds.incrementAndGet();
                f.requestId = Long.parseLong(me.userId);
                f.responseId = Long.parseLong(other);
                friendships.put(f.Id, f);
            }
            return backend.ok("");
        }
        if (p.startsWith("/HelloRunner/coach/creat/") || p.startsWith("/HelloRunner/coach/changeInfo/")) {
            JsonObject vo = backend.gson.fromJson(call.form.get(call.form.containsKey("CoachVO") ? "CoachVO" : "coachInfo"), JsonObject.class);
            if (p.startsWith("/HelloRunner/coach/changeInfo/") && !coaches.containsKey(me.userId)) {
                return backend.fail("1000", "不是教练");
            }
            coaches.put(me.userId, vo);
            me.role = "1";
            return backend.ok(vo);
        }
        if (p.startsWith("/HelloRunner/coach/getcoach/")) {
            return coaches.containsKey(me.userId) ? backend.ok(coaches.get(me.userId)) : backend.fail("1000", "不是教练");
        }
        if (p.startsWith("/HelloRunner/shop/loginUrl/")) {
            JsonObject result = new JsonObject();
            result.addProperty("url", "http://shop.runapp.example/HelloRunner/shop/mall?uid=" + me.userId + "&credits="
                    + segment(p, "credits") + "&redirect=" + java.net.URLEncoder.encode(call.form.get("redirect"), "UTF-8"));
            return backend.ok(result);
        }
        // agree / refusal / del: {userId} answers or ends what it has with {firendId}
        Friendship f = between(me.userId, segment(p, "firendId"));
        boolean asked = f != null && "0".equals(f.status) && String.valueOf(f.responseId).equals(me.userId);
        if (p.startsWith("/HelloRunner/firend/agree/") && asked) {
            f.status = "1";
            return backend.ok("");
        }
        if (p.startsWith("/HelloRunner/firend/refusal/") && asked
                || p.startsWith("/HelloRunner/firend/del/") && f != null && "1".equals(f.status)) {
            friendships.remove(f.Id);
            return backend.ok("");
        }
        return backend.fail("1000", "没有该好友请求");
    }

    /** persons/lat/{lat}/lag/{lag}: the users, keyed by id, but those whose last known place is over 50 km away. */
    private String nearby(Backend.Call call) {
        // the app writes the coordinates' "." as "*" in the path
        double lat = Double.parseDouble(segment(call.path, "lat").replace('*', '.'));
        double lag = Double.parseDouble(segment(call.path, "lag").replace('*', '.'));
        JsonObject result = new JsonObject();
        for (Backend.User u : backend.usersByMobile.values()) {
            if (u.lat.isEmpty() || u.lag.isEmpty() || distanceKm(lat, lag, Double.parseDouble(u.lat), Double.parseDouble(u.lag)) <= 50) {
                result.add(u.userId, person(u));
            }
        }
        return backend.ok(result);
    }

    static double distanceKm(double lat1, double lag1, double lat2, double lag2) {
        double dLat = Math.toRadians(lat2 - lat1), dLag = Math.toRadians(lag2 - lag1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLag / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The mall's page: a signed-in user's credits, or for a visitor a button that asks the app to log in. */
    private String mall(Map<String, String> query) {
        Backend.User u = backend.userById(String.valueOf(query.get("uid")));
        return "<html><head><title>积分商城</title></head><body>" + (u == null
                ? "<button onclick=\"window.credits.login()\">登录</button>"
                : u.nickName + " 的积分: " + query.get("credits")) + "</body></html>";
    }

    private Friendship between(String a, String b) {
        for (Friendship f : friendships.values()) {
            String request = String.valueOf(f.requestId), response = String.valueOf(f.responseId);
            if (request.equals(a) && response.equals(b) || request.equals(b) && response.equals(a)) {
                return f;
            }
        }
        return null;
    }

    /** A user as the app's PersonInfoVO reads it. */
    static JsonObject person(Backend.User u) {
        JsonObject vo = new JsonObject();
        vo.addProperty("userId", u.userId);
        vo.addProperty("userNumber", u.userId);
        vo.addProperty("nickName", u.nickName);
        vo.addProperty("headImg", u.headImg);
        vo.addProperty("sex", u.sex);
        vo.addProperty("birth", u.birth);
        vo.addProperty("age", age(u.birth));
        vo.addProperty("city", u.city);
        vo.addProperty("feeling", u.feeling);
        vo.addProperty("Role", u.role);
        vo.addProperty("height", u.height);
        vo.addProperty("weight", u.weight);
        vo.addProperty("tag", u.tag);
        JsonObject location = new JsonObject();
        location.addProperty("lat", u.lat);
        location.addProperty("lag", u.lag);
        location.addProperty("city", u.city);
        location.addProperty("province", u.province);
        vo.add("locationVO", location);
        return vo;
    }

    /** Keeps where the user is, from the locationVO of a registration or login. */
    static void locate(Backend.User u, JsonObject vo) {
        JsonObject location = vo.has("locationVO") && vo.get("locationVO").isJsonObject() ? vo.getAsJsonObject("locationVO") : null;
        if (location != null && !Backend.str(location, "lat").isEmpty()) {
            u.lat = Backend.str(location, "lat");
            u.lag = Backend.str(location, "lag");
            u.city = Backend.str(location, "city");
            u.province = Backend.str(location, "province");
        }
    }

    /** Whole years since a birth date "yyyy-MM-dd" (or "yyyy..."), "0" when unknown. */
    static String age(String birth) {
        try {
            java.time.LocalDate born = java.time.LocalDate.parse(birth.substring(0, 10));
            return String.valueOf(java.time.Period.between(born, java.time.LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "0";
        }
    }

    /** The value after "/<name>/" in a path such as /HelloRunner/firend/agree/userId/12/firendId/13/devId/x. */
    static String segment(String path, String name) {
        String[] parts = path.split("/");
        for (int i = 0; i + 1 < parts.length; i++) {
            if (parts[i].equals(name)) {
                return parts[i + 1];
            }
        }
        return "";
    }
}
