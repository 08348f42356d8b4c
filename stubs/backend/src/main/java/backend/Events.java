/* Stand-in for the app's servers: the REST event and payment calls (/HelloRunner/activity/..., GetActivitysBy..., activitys/lat/..., wxPay, alipay). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Events implements Backend.Area {

    /** How far (metres) from the event's place a check-in is still accepted; how far "nearby" reaches. */
    static final double SIGN_IN_RADIUS = 500, NEARBY_RADIUS = 50000;

    public static class Event {
        JsonObject vo;
        public final Set<String> members = new LinkedHashSet<>(), signedIn = new LinkedHashSet<>();
    }

    /** A payment order made for an event fee; paid only when the payment server says so (never here). */
    public static class Order {
        public String outTradeNo, activityId, userId, amount, channel;
        public boolean paid;
    }

    public final Map<Long, Event> events = new ConcurrentHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    private final Backend backend;

    Events(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        String p = call.path;
        if (p.startsWith("/HelloRunner/wxPay/GetPrepayId") || p.startsWith("/HelloRunner/alipay/sign")) {
            return pay(call, p.contains("wxPay"));
        }
        if (p.startsWith("/HelloRunner/activitys/lat/")) {
            return backend.signed(call) ? nearby(call) : backend.fail("1011", "签名错误");
        }
        if (!p.startsWith("/HelloRunner/activity/") && !p.startsWith("/HelloRunner/GetActivitysBy")) {
            return null;
        }
        if (!backend.signed(call)) {
            return backend.fail("1011", "签名错误");
        }
        Backend.User user = backend.usersByToken.get(String.valueOf(call.form.get("token")));
        if (user == null) {
            return backend.fail("1022", "您的账号已在别处登录，请重新登录");
        }
        if (p.startsWith("/HelloRunner/activity/creat/")) {
            return create(call, user);
        }
        if (p.startsWith("/HelloRunner/GetActivitysByType/")) {
            JsonArray list = new JsonArray();
            for (Event e : sorted(events.values())) {
                if (e.vo.get("activityType").getAsString().equals(Social.segment(p, "type"))) {
                    list.add(view(e, user));
                }
            }
            return backend.ok(list);
        }
        if (p.startsWith("/HelloRunner/GetActivitysBySearch/")) {
            String words = Social.segment(p, "keywords").replace('+', ' ').trim();
            List<Event> found = new ArrayList<>();
            for (Event e : events.values()) {
                String text = Backend.str(e.vo, "title") + " " + Backend.str(e.vo, "gatherAddress") + " " + Backend.str(e.vo, "city");
                if (text.contains(words) || e.vo.get("activityId").getAsString().equals(words)) {
                    found.add(e);
                }
            }
            return backend.ok(keyed(found, user));
        }
        if (p.startsWith("/HelloRunner/GetActivitysByUserId/")) {
            String time = Social.segment(p, "time");
            List<Event> mine = new ArrayList<>();
            for (Event e : events.values()) {
                boolean after = time.equals("0") || Backend.str(e.vo, "startTime").compareTo(time) >= 0;
                if (after && (user.userId.equals(e.vo.get("ownerId").getAsString()) || e.members.contains(user.userId))) {
                    mine.add(e);
                }
            }
            return backend.ok(keyed(mine, user));
        }
        Event event = events.get(Long.parseLong(Social.segment(p, "activityId")));
        if (event == null) {
            return backend.fail("1012", "活动不存在");
        }
        synchronized (event) {
            if (p.startsWith("/HelloRunner/activity/GetActivity/")) {
                JsonObject detail = new JsonObject();
                JsonArray members = new JsonArray();
                for (String id : event.members) {
                    members.add(person(id));
                }
                detail.add("member", members);
                detail.add("activity", view(event, user));
                return backend.ok(detail);
            }
            if (p.startsWith("/HelloRunner/activity/enroll/")) {
                int limit = event.vo.get("peopleNum").getAsInt();
                if (!event.members.contains(user.userId) && limit > 0 && event.members.size() >= limit) {
                    return backend.fail("1005", "此活动人员报名人数已满");
                }
                event.members.add(user.userId);
                return backend.ok("");
            }
            if (!event.members.contains(user.userId)) {
                return backend.fail("1007", "你还没有报名哦！");
            }
            if (p.startsWith("/HelloRunner/activity/exit/")) {
                event.members.remove(user.userId);
                event.signedIn.remove(user.userId);
                return backend.ok("");
            }
            if (p.startsWith("/HelloRunner/activity/signin/")) {
                if (distance(event, Social.segment(p, "lat"), Social.segment(p, "lag")) > SIGN_IN_RADIUS) {
                    return backend.fail("1006", "你当前的打卡地点好像不再活动地址附近哦！");
                }
                event.signedIn.add(user.userId);
                return backend.ok("");
            }
        }
        return null;
    }

    private String create(Backend.Call call, Backend.User user) {
        JsonObject vo = backend.gson.fromJson(call.form.get("activityVO"), JsonObject.class);
        long id = backend.ids.incrementAndGet();
        vo.addProperty("activityId", id);
        vo.addProperty("ownerId", user.userId);
        JsonObject location = vo.has("location") && vo.get("location").isJsonObject() ? vo.getAsJsonObject("location") : new JsonObject();
        for (String name : new String[]{"lat", "lag", "province", "city", "area", "Road"}) {
            location.addProperty(name, Backend.str(location, name));
        }
        vo.add("location", location);
        Event event = new Event();
        event.vo = vo;
        events.put(id, event);
        JsonObject result = new JsonObject();
        result.addProperty("activityId", String.valueOf(id));
        return backend.ok(result);
    }

    /** Events within NEARBY_RADIUS of the point (the app sends '*' for the decimal point). */
    private String nearby(Backend.Call call) {
        String lat = Social.segment(call.path, "lat"), lag = Social.segment(call.path, "lag");
        List<Event> near = new ArrayList<>();
        for (Event e : events.values()) {
            if (distance(e, lat, lag) <= NEARBY_RADIUS) {
                near.add(e);
            }
        }
        return backend.ok(keyed(near, null));
    }

    /** wxPay/GetPrepayId and alipay/sign: an unpaid order for the event fee, from the posted fields. */
    private String pay(Backend.Call call, boolean weChat) throws Exception {
        Map<String, String> f = call.form;
        Event event = f.get("activityId") == null ? null : events.get(Long.parseLong(f.get("activityId")));
        Backend.User user = backend.userById(f.get("userId"));
        if (event == null || user == null || f.get("total_amount") == null) {
            return backend.fail("1012", "订单信息有误");
        }
        Order order = new Order();
        order.outTradeNo = String.valueOf(backend.ids.incrementAndGet());
        order.activityId = f.get("activityId");
        order.userId = user.userId;
        order.amount = f.get("total_amount");
        order.channel = weChat ? "wxPay" : "alipay";
        synchronized (orders) {
            orders.add(order);
        }
        JsonObject o = new JsonObject();
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        if (weChat) {
            o.addProperty("appid", "wx-helloRunner");
            o.addProperty("partnerid", "helloRunner");
            o.addProperty("prepayid", "wx" + order.outTradeNo);
            o.addProperty("noncestr", Long.toHexString(backend.random.nextLong()));
            o.addProperty("timestamp", now);
            o.addProperty("package", "Sign=WXPay");
        } else {
            o.addProperty("body", f.get("body"));
            o.addProperty("subject", f.get("subject"));
            o.addProperty("out_trade_no", order.outTradeNo);
            o.addProperty("timeout_express", "30m");
            o.addProperty("total_amount", order.amount);
            o.addProperty("product_code", "QUICK_MSECURITY_PAY");
            o.addProperty("timestamp", now);
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((o + Backend.KEY).getBytes(StandardCharsets.UTF_8));
        o.addProperty("sign", Base64.getEncoder().encodeToString(digest));
        return backend.ok(o);
    }

    /** The event as the given user sees it (counts and own state); no user: as anyone sees it. */
    private JsonObject view(Event e, Backend.User user) {
        JsonObject v = e.vo.deepCopy();
        v.addProperty("enrollerCount", e.members.size());
        v.add("member", backend.gson.toJsonTree(new ArrayList<>(e.members)));
        if (user != null) {
            v.addProperty("isEnroll", e.members.contains(user.userId) ? "Y" : "N");
            v.addProperty("isSignup", e.signedIn.contains(user.userId) ? "Y" : "N");
        }
        return v;
    }

    /** A list as the app reads most lists: an object keyed by id, latest start first. */
    private JsonObject keyed(List<Event> list, Backend.User user) {
        JsonObject result = new JsonObject();
        for (Event e : sorted(list)) {
            result.add(e.vo.get("activityId").getAsString(), view(e, user));
        }
        return result;
    }

    private static List<Event> sorted(java.util.Collection<Event> all) {
        List<Event> list = new ArrayList<>(all);
        list.sort(Comparator.comparing((Event e) -> Backend.str(e.vo, "startTime")).reversed());
        return list;
    }

    /** A member as PersonInfoVO; the location stays empty, since the app tells none. */
    private JsonObject person(String userId) {
        return Social.person(backend.userById(userId));
    }

    /** Metres between the event's place and a point given as the app sends it ("30*25" for 30.25). */
    static double distance(Event e, String lat, String lag) {
        JsonObject l = e.vo.getAsJsonObject("location");
        try {
            return 1000 * Social.distanceKm(Double.parseDouble(Backend.str(l, "lat")), Double.parseDouble(Backend.str(l, "lag")),
                    Double.parseDouble(lat.replace('*', '.')), Double.parseDouble(lag.replace('*', '.')));
        } catch (NumberFormatException noPlace) {
            return Double.MAX_VALUE;
        }
    }
}
