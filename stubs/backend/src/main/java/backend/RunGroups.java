/* Stand-in for the app's servers: the REST run-group calls (/HelloRunner/RunGroup/..., GetRunGroup..., rungroups/lat/...). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

class RunGroups implements Backend.Area {

    /** Member types as the group page reads them: 13 an ordinary member (may leave), the leader another. */
    static final int LEADER = 11, MEMBER = 13;
    /** How far a group may be to count as near the user, in km. */
    static final double NEAR_KM = 50;

    static class Group {
        /** The group as the app sent it (RunGroup), with the ids, counts and regTime the server keeps. */
        JsonObject vo;
        String leaderId;
        /** userId -> the member's SignInfo (isApply false while the request waits for the leader). */
        final Map<String, JsonObject> members = new LinkedHashMap<>();
    }

    private final Backend backend;
    final Map<Long, Group> groups = new ConcurrentHashMap<>();
    private final AtomicLong numbers = new AtomicLong(100000);

    RunGroups(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        String[] parts = call.rawPath.split("/");
        if (parts.length < 3 || !parts[1].equals("HelloRunner")) {
            return null;
        }
        boolean runGroupOp = parts[2].equals("RunGroup");
        String op = runGroupOp && parts.length > 3 ? parts[3] : parts[2];
        Map<String, String> params = new HashMap<>();
        for (int i = runGroupOp ? 4 : 3; i + 1 < parts.length; i += 2) {
            params.put(parts[i], URLDecoder.decode(parts[i + 1], "UTF-8"));
        }
        if (!runGroupOp && !op.equals("rungroups") && !op.equals("GetRunGroupByMemeber")
                && !op.equals("GetRunGroupBySearch") && !op.equals("GetActivityByRunGroups")
                && !op.equals("GetActivitysByRunGroupSignIn")) {
            return null;
        }
        if (!backend.signed(call)) {
            return backend.fail("1011", "签名错误");
        }
        if (op.equals("rungroups")) {
            return near(Double.parseDouble(params.get("lat").replace('*', '.')),
                    Double.parseDouble(params.get("lag").replace('*', '.')));
        }
        Backend.User user = backend.usersByToken.get(String.valueOf(call.form.get("token")));
        if (user == null) {
            return backend.fail("1022", "您的账号已在别处登录");
        }
        String id = params.containsKey("RunGroupId") ? params.get("RunGroupId") : params.get("runGroupId");
        Group group = id == null || id.isEmpty() || id.equals("null") ? null : groups.get(Long.parseLong(id));
        switch (op) {
            case "creat":
                return create(user, backend.gson.fromJson(call.form.get("runGroupVO"), JsonObject.class));
            case "GetRunGroupBySearch":
                return search(params.get("keywords"));
            case "GetRunGroupByPublisher":
                return byPublisher(user);
            case "GetRunGroupByMemeber":
                return byMember(user);
        }
        if (op.equals("ChangeRunGroup")) {
            JsonObject vo = backend.gson.fromJson(call.form.get("runGroupInfoVO"), JsonObject.class);
            group = groups.get(vo.get("runGroupId").getAsLong());
        }
        if (group == null) {
            return backend.fail("1009", "跑团不存在");
        }
        synchronized (group) {
            return groupOp(op, user, group, call, params);
        }
    }

    private String groupOp(String op, Backend.User user, Group group, Backend.Call call, Map<String, String> params) {
        JsonObject me = group.members.get(user.userId);
        boolean leader = user.userId.equals(group.leaderId);
        switch (op) {
            case "GetRunGroup":
                return backend.ok(detail(group));
            case "memberJoin":
                if (me != null) {
                    return backend.fail("1017", me.get("isApply").getAsBoolean() ? "您已是该跑团成员" : "您已申请加入该跑团，请等待审核");
                }
                group.members.put(user.userId, signInfo(group, user.userId, MEMBER, false));
                return backend.ok("");
            case "memberExit":
                if (me == null || leader) {
                    return backend.fail("1009", "您不是该跑团成员");
                }
                group.members.remove(user.userId);
                return backend.ok("");
            case "CheckIn":
                if (me == null || !me.get("isApply").getAsBoolean()) {
                    return backend.fail("1007", "您还不是该跑团成员");
                }
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                if (Backend.str(me, "checkInLastDate").startsWith(now.substring(0, 10))) {
                    return backend.fail("1008", "今天已经签到过了");
                }
                me.addProperty("checkInLastDate", now);
                me.addProperty("checkInCount", String.valueOf(Integer.parseInt(Backend.str(me, "checkInCount")) + 1));
                return backend.ok(detail(group));
            case "GetActivityByRunGroups":
                return backend.ok(activities(group, false));
            case "GetActivitysByRunGroupSignIn":
                return backend.ok(activities(group, true));
        }
        if (!leader) {
            return backend.fail("1010", "您不是该跑团的团长");
        }
        switch (op) {
            case "aduitMember":
            case "refuseMember":
                JsonObject applicant = group.members.get(params.get("aduitUserId"));
                if (applicant == null || applicant.get("isApply").getAsBoolean()) {
                    return backend.fail("1009", "没有该成员的申请");
                }
                if (op.equals("aduitMember")) {
                    applicant.addProperty("isApply", true);
                } else {
                    group.members.remove(params.get("aduitUserId"));
                }
                return backend.ok("");
            case "ChangeRunGroup":
                JsonObject vo = backend.gson.fromJson(call.form.get("runGroupInfoVO"), JsonObject.class);
                for (String name : new String[] { "name", "logo", "introduction", "runDateTable", "location" }) {
                    if (vo.has(name)) {
                        group.vo.add(name, vo.get(name));
                    }
                }
                return backend.ok("");
            case "del":
                groups.remove(group.vo.get("runGroupId").getAsLong());
                return backend.ok("");
        }
        return null;
    }

    private String create(Backend.User user, JsonObject vo) {
        for (Group group : groups.values()) {
            if (user.userId.equals(group.leaderId)) {
                return backend.fail("1016", "您已经创建过跑团");
            }
        }
        Group group = new Group();
        long id = backend.ids.incrementAndGet();
        vo.addProperty("runGroupId", id);
        vo.addProperty("runGroupNumberId", numbers.incrementAndGet());
        group.vo = vo;
        group.leaderId = user.userId;
        user.role = "0".equals(user.role) ? "2" : user.role + ",2"; // a group's leader, which user/getpersoninfo answers
        group.members.put(user.userId, signInfo(group, user.userId, LEADER, true));
        groups.put(id, group);
        JsonObject result = new JsonObject();
        result.addProperty("RunGroupId", id);
        return backend.ok(result);
    }

    /** The groups within NEAR_KM of the point, nearest first, keyed by id. */
    private String near(final double lat, final double lag) {
        List<Group> near = new ArrayList<>();
        for (Group group : groups.values()) {
            if (distance(group, lat, lag) <= NEAR_KM) {
                near.add(group);
            }
        }
        near.sort(Comparator.comparingDouble(g -> distance(g, lat, lag)));
        return backend.ok(keyed(near));
    }

    /** Distance in km from the group's place to the point (infinite when the group has no place). */
    static double distance(Group group, double lat, double lag) {
        JsonObject location = group.vo.has("location") && group.vo.get("location").isJsonObject()
                ? group.vo.getAsJsonObject("location") : new JsonObject();
        try {
            return Social.distanceKm(lat, lag, Double.parseDouble(Backend.str(location, "lat")), Double.parseDouble(Backend.str(location, "lag")));
        } catch (NumberFormatException e) {
            return Double.POSITIVE_INFINITY;
        }
    }

    /** A number finds the group with that number, other words the groups whose name holds them. */
    private String search(String keywords) {
        List<Group> found = new ArrayList<>();
        for (Group group : groups.values()) {
            if (keywords.equals(Backend.str(group.vo, "runGroupNumberId")) || Backend.str(group.vo, "name").contains(keywords)) {
                found.add(group);
            }
        }
        return found.isEmpty() ? backend.fail("1009", "没有找到相关跑团") : backend.ok(keyed(found));
    }

    private String byPublisher(Backend.User user) {
        for (Group group : groups.values()) {
            if (user.userId.equals(group.leaderId)) {
                JsonObject result = new JsonObject();
                result.add("runGroupId", runGroup(group));
                result.add("memberList", memberList(group));
                return backend.ok(result);
            }
        }
        return backend.fail("1000", "您还没有创建跑团");
    }

    private String byMember(Backend.User user) {
        List<Group> mine = new ArrayList<>();
        for (Group group : groups.values()) {
            JsonObject me = group.members.get(user.userId);
            if (me != null && me.get("isApply").getAsBoolean()) {
                mine.add(group);
            }
        }
        return mine.isEmpty() ? backend.fail("1009", "没有加入或创建跑团") : backend.ok(keyed(mine));
    }

    private JsonObject keyed(List<Group> list) {
        JsonObject result = new JsonObject();
        for (Group group : list) {
            result.add(Backend.str(group.vo, "runGroupId"), runGroup(group));
        }
        return result;
    }

    /** The group as the app's RunGroup reads it, with its counts worked out from its members. */
    private JsonObject runGroup(Group group) {
        JsonObject vo = group.vo.deepCopy();
        int members = 0, km = 0, today = 0;
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (JsonObject member : group.members.values()) {
            if (member.get("isApply").getAsBoolean()) {
                members++;
                km += (int) Double.parseDouble(Backend.str(member, "runGroupkilometer"));
                today += Backend.str(member, "checkInLastDate").startsWith(day) ? 1 : 0;
            }
        }
        vo.addProperty("memberCount", members);
        vo.addProperty("kilometerCount", km);
        vo.addProperty("runerCountByDay", today);
        if (!vo.has("Money")) {
            vo.addProperty("Money", 0);
        }
        vo.add("admin", vo.has("admin") ? vo.get("admin") : new JsonObject());
        vo.add("location", vo.has("location") ? vo.get("location") : new JsonObject());
        return vo;
    }

    /** The group page's reply (RunGroupDetail). */
    private JsonObject detail(Group group) {
        JsonObject vo = runGroup(group), location = vo.getAsJsonObject("location"), result = new JsonObject();
        result.add("RunGroupId", vo.get("runGroupId"));
        result.add("RunGroupNumberId", vo.get("runGroupNumberId"));
        result.addProperty("name", Backend.str(vo, "name"));
        result.addProperty("logo", Backend.str(vo, "logo"));
        result.addProperty("city", Backend.str(location, "city"));
        result.addProperty("Introduction", Backend.str(vo, "introduction"));
        result.addProperty("dateTable", Backend.str(vo, "runDateTable"));
        result.add("KilometerCount", vo.get("kilometerCount"));
        result.add("MemberCount", vo.get("memberCount"));
        result.add("location", location);
        result.add("memberList", memberList(group));
        return result;
    }

    private JsonArray memberList(Group group) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> member : group.members.entrySet()) {
            JsonObject row = new JsonObject();
            row.add("personInfoVO", Social.person(backend.userById(member.getKey())));
            row.add("runGroupMember", member.getValue());
            list.add(row);
        }
        return list;
    }

    private JsonObject signInfo(Group group, String userId, int type, boolean approved) {
        JsonObject info = new JsonObject();
        info.addProperty("memberId", Long.parseLong(userId));
        info.add("runGroupId", group.vo.get("runGroupId"));
        info.addProperty("runGroupMemberId", backend.ids.incrementAndGet());
        info.addProperty("memberType", type);
        info.addProperty("isApply", approved);
        info.addProperty("signInCount", "0");
        info.addProperty("checkInCount", "0");
        info.addProperty("runGroupkilometer", "0");
        info.addProperty("checkInLastDate", "");
        info.addProperty("signInLastDate", "");
        return info;
    }

    /**
     * The group's own events (type 2, published by the group); signedIn: the other events that one of its
     * members has signed in to.
     */
    private JsonObject activities(Group group, boolean signedIn) {
        JsonObject result = new JsonObject();
        for (Events.Event event : backend.area(Events.class).events.values()) {
            JsonObject activity = event.vo;
            boolean own = Backend.str(activity, "activityType").equals("2")
                    && Backend.str(activity, "publisher").equals(Backend.str(group.vo, "runGroupId"));
            boolean joined = false;
            for (String userId : event.signedIn) {
                JsonObject info = group.members.get(userId);
                joined |= info != null && info.get("isApply").getAsBoolean();
            }
            if (signedIn ? joined && !own : own) {
                result.add(Backend.str(activity, "activityId"), activity);
            }
        }
        return result;
    }
}
