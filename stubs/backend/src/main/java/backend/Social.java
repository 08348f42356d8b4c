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

    Social(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        String p = call.path;
        if (!p.startsWith("/HelloRunner/firend") && !p.startsWith("/HelloRunner/user/getfirendinfo/")) {
            return null;
        }
        Backend.User me = backend.usersByToken.get(String.valueOf(call.form.get("token")));
        if (me == null || !backend.signed(call) || !me.userId.equals(segment(p, "userId"))) {
            return backend.fail("1022", "请重新登录");
        }
        if (p.startsWith("/HelloRunner/firends/")) {
            JsonObject result = new JsonObject();
            for (Friendship f : friendships.values()) {
                String other = String.valueOf(f.requestId).equals(me.userId) ? String.valueOf(f.responseId)
                        : String.valueOf(f.responseId).equals(me.userId) ? String.valueOf(f.requestId) : null;
                if (other != null) {
                    JsonObject entry = new JsonObject();
                    entry.add("firend", backend.gson.toJsonTree(f));
                    entry.add("personInfoVO", person(user(other)));
                    result.add(String.valueOf(f.Id), entry);
                }
            }
            return backend.ok(result);
        }
        if (p.startsWith("/HelloRunner/user/getfirendinfo/")) {
            Backend.User friend = user(segment(p, "firendId"));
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
            if (user(other) == null || other.equals(me.userId)) {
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

    private Friendship between(String a, String b) {
        for (Friendship f : friendships.values()) {
            String request = String.valueOf(f.requestId), response = String.valueOf(f.responseId);
            if (request.equals(a) && response.equals(b) || request.equals(b) && response.equals(a)) {
                return f;
            }
        }
        return null;
    }

    Backend.User user(String userId) {
        for (Backend.User u : backend.usersByMobile.values()) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    /** A user as the app's PersonInfoVO reads it. */
    JsonObject person(Backend.User u) {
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
