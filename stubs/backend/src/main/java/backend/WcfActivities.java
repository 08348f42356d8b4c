/* Stand-in for the app's servers: the WCF activity family (ActivityService.svc/Activity/..., port 11081). */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Keeps run groups, their joins and photos, run activities with their joins and comments, and the
 * official events (published by the organiser, not by the app) with their sign-ups. Entities are the
 * JSON the app posts as {@code data}, given an ID, every field their readers take (blank when not sent)
 * and the server's own dates as /Date(ms)/.
 */
public class WcfActivities implements Backend.Area {

    public static final String RUN_GROUP = "ID AccountId ApplyTime Certificate ColonelEmail ColonelTel ColonelTrueName ConfirmTime"
            + " FailReason Reserve1 Reserve2 Reserve3 RunGroupLoaction RunGroupLogo RunGroupName Slogan Status UpdateTime";
    public static final String RUN_GROUP_JOIN = "ID AccountId ApplyTime ConfirmTime Reserve1 Reserve2 Reserve3 RunGroupId Status";
    public static final String RUN_GROUP_PHOTO = "ID PhotoPath CreateTime Reserve1 Reserve2 Reserve3 RunGroupId";
    public static final String RUN_ACTIVITY = "ID AccountID ActivityAddress ActivityChief ActivityIntruduction ActivityName ActivityTime"
            + " ChiefTel ActivityTheme Reserve1 Reserve2 Reserve3 LimitPersonNum RunGroupID Type CreateTime UpdateTime";
    public static final String RUN_ACTIVITY_JOIN = "ID AccountId Reserve1 Reserve2 Reserve3 RunActivityID CreateTime";
    public static final String RUN_ACTIVITY_COMMENT = "ID Content AccountID Type Reserve1 Reserve2 Reserve3 RunActivityID CreateTime";
    public static final String ACTIVITY_JOIN = "ID AccountId ActivityId ApplyTime ConfirmTime";
    public static final String ACTIVITY = "ID ActivityName ActivityPicture ActivityTitleShowPicture Article BeginDate Content CreateTime"
            + " EndDate FlowTime HoldBeginTime HoldEndTime Intruduction Organiger Persons Prize Slogan UpdateTime";

    private final Backend backend;
    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();

    WcfActivities(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        String prefix = "/ActivityService.svc/Activity/";
        if (!call.path.startsWith(prefix)) {
            return null;
        }
        String op = call.path.substring(prefix.length());
        Map<String, String> f = call.form;
        if (!backend.wcfSigned(call)) {
            return backend.wcf(op, "-1");
        }
        switch (op) {
            // run groups, their joins and photos
            case "CreateRunGroup":
                return created(op, insert(RUN_GROUP, f.get("data")));
            case "UpdateRunGroup":
                return backend.wcf(op, update(RUN_GROUP, f.get("data")) ? "0" : "-1");
            case "GetRunGroupByKey":
                return backend.wcf(op, first(RUN_GROUP, e -> is(e, "ID", f.get("id"))));
            case "GetRunGroups":
                return page(op, "RunGroupData", all(RUN_GROUP, e -> true), f);
            case "GetRunGroupsByAccountID":
                return backend.wcf(op, all(RUN_GROUP, e -> is(e, "AccountId", f.get("accountID"))));
            case "GetRunGroupByMemberAccountId": // its caller reads the by-creator key
                return backend.wcf("GetRunGroupsByAccountID", all(RUN_GROUP, g -> first(RUN_GROUP_JOIN, j -> is(j, "AccountId",
                        f.get("accountID")) && is(j, "RunGroupId", str(g, "ID")) && is(j, "Status", "1")) != null));
            case "CreateRunGroupJoin":
                return created(op, insert(RUN_GROUP_JOIN, f.get("data")));
            case "UpdateRunGroupJoin":
                return backend.wcf(op, update(RUN_GROUP_JOIN, f.get("data")) ? "0" : "-1");
            case "DeleteRunGroupJoinByAccountKeyAndRunGroupKey":
                return deleted(op, RUN_GROUP_JOIN, e -> is(e, "AccountId", f.get("accountID")) && is(e, "RunGroupId", f.get("runGroupID")));
            case "GetRunGroupJoinByAccountIDAndRunGroupID":
                return backend.wcf(op, first(RUN_GROUP_JOIN, e -> is(e, "AccountId", f.get("accountID")) && is(e, "RunGroupId", f.get("runGroupID"))));
            case "GetRunGroupJoins":
                return page(op, "RunGroupJoinData", all(RUN_GROUP_JOIN, e -> is(e, "RunGroupId", f.get("runGroupID"))
                        && is(e, "Status", f.get("status"))), f);
            case "CreateRunGroupPhoto":
                return created(op, insert(RUN_GROUP_PHOTO, f.get("data")));
            case "DeleteRunGroupPhotoByPath":
                return deleted(op, RUN_GROUP_PHOTO, e -> is(e, "PhotoPath", f.get("path")));
            case "GetRunGroupPhotos":
                return backend.wcf(op, all(RUN_GROUP_PHOTO, e -> is(e, "RunGroupId", f.get("runGroupID"))));
            // run activities, their joins and comments
            case "CreateRunActivity":
                return created(op, insert(RUN_ACTIVITY, f.get("data")));
            case "GetRunActivitys":
                return page(op, "RunActivityData", all(RUN_ACTIVITY, e -> is(e, "Type", f.get("type"))), f);
            case "GetRunActivityByMemberID":
                return backend.wcf(op, slice(all(RUN_ACTIVITY, a -> is(a, "Type", f.get("type")) && first(RUN_ACTIVITY_JOIN,
                        j -> is(j, "AccountId", f.get("accountid")) && is(j, "RunActivityID", str(a, "ID"))) != null), f));
            case "CreateRunActivityJoin":
                return created(op, insert(RUN_ACTIVITY_JOIN, f.get("data")));
            case "DeleteRunActivityJoinByKey":
                return deleted(op, RUN_ACTIVITY_JOIN, e -> is(e, "ID", f.get("ID")));
            case "GetRunActivityJoinByAccountIDAndRunActivityID":
                return backend.wcf(op, first(RUN_ACTIVITY_JOIN, e -> is(e, "AccountId", f.get("accountID")) && is(e, "RunActivityID", f.get("runActivityID"))));
            case "GetRunActivityJoins":
                return page(op, "RunActivityJoinData", all(RUN_ACTIVITY_JOIN, e -> is(e, "RunActivityID", f.get("runActivityID"))), f);
            case "CreateRunActivityComment":
                return created(op, insert(RUN_ACTIVITY_COMMENT, f.get("data")));
            case "GetRunActivityComments":
                return page(op, "RunActivityCommentData", all(RUN_ACTIVITY_COMMENT, e -> is(e, "RunActivityID", f.get("runActivityID"))), f);
            // official events and their sign-ups
            case "GetActivitysOnPage": {
                List<JsonObject> events = all(ACTIVITY, e -> true);
                JsonObject result = new JsonObject();
                result.addProperty("CountPage", String.valueOf(events.size()));
                result.add("ActivityDataObject", backend.gson.toJsonTree(slice(events, f)));
                return backend.wcf(op, result);
            }
            case "GetByKey":
                return backend.wcf("GetActivityByKey", first(ACTIVITY, e -> is(e, "ID", f.get("accountId"))));
            case "GetActivitysByMemberID":
                return backend.wcf(op, all(ACTIVITY, a -> first(ACTIVITY_JOIN, j -> is(j, "AccountId", f.get("accountID"))
                        && is(j, "ActivityId", str(a, "ID"))) != null));
            case "CreateActivityJoin":
                return created(op, insert(ACTIVITY_JOIN, f.get("data")));
            case "DeleteActivityJoin":
                return deleted(op, ACTIVITY_JOIN, e -> is(e, "AccountId", f.get("accountID")) && is(e, "ActivityId", f.get("activityID")));
            case "GetActivityJoinByUser":
                return backend.wcf("GetActivityJoinByAccountIdAndActivityId", first(ACTIVITY_JOIN,
                        e -> is(e, "AccountId", f.get("accountId")) && is(e, "ActivityId", f.get("activityId"))));
            default:
                return null;
        }
    }

    /** An official event, as the organiser publishes it (the app only reads them): its ID. */
    public String publishActivity(String name, String organiser, String content, long begin, long end) {
        JsonObject event = new JsonObject();
        event.addProperty("ActivityName", name);
        event.addProperty("Organiger", organiser);
        event.addProperty("Content", content);
        for (String date : new String[] { "BeginDate", "HoldBeginTime" }) {
            event.addProperty(date, Backend.wcfDate(begin));
        }
        for (String date : new String[] { "EndDate", "HoldEndTime" }) {
            event.addProperty(date, Backend.wcfDate(end));
        }
        return str(insert(ACTIVITY, event.toString()), "ID");
    }

    /** The entities of a table (by its field list) that match. */
    public List<JsonObject> all(String table, Predicate<JsonObject> match) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : rows(table)) {
            if (match.test(e)) {
                found.add(e);
            }
        }
        return found;
    }

    private JsonObject first(String table, Predicate<JsonObject> match) {
        List<JsonObject> found = all(table, match);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, t -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** Stores a posted entity with a new ID, its blanks filled, its dates the server's. */
    private JsonObject insert(String table, String data) {
        JsonObject e = backend.gson.fromJson(data, JsonObject.class);
        String now = Backend.wcfDate(System.currentTimeMillis());
        for (String field : table.split(" ")) {
            if (field.equals("CreateTime") || field.equals("UpdateTime") || field.equals("ApplyTime")) {
                e.addProperty(field, now);
            } else if (!e.has(field) || e.get(field).isJsonNull()) {
                e.addProperty(field, "");
            }
        }
        e.addProperty("ID", String.valueOf(backend.ids.incrementAndGet()));
        rows(table).add(e);
        return e;
    }

    /** Takes the posted fields into the kept entity of the same ID; the server's dates stay, UpdateTime is now. */
    private boolean update(String table, String data) {
        JsonObject posted = backend.gson.fromJson(data, JsonObject.class);
        JsonObject e = first(table, row -> is(row, "ID", str(posted, "ID")));
        if (e == null) {
            return false;
        }
        for (Map.Entry<String, JsonElement> field : posted.entrySet()) {
            if (e.has(field.getKey()) && !str(e, field.getKey()).startsWith("/Date(") && !field.getValue().isJsonNull()) {
                e.add(field.getKey(), field.getValue());
            }
        }
        if (e.has("UpdateTime")) {
            e.addProperty("UpdateTime", Backend.wcfDate(System.currentTimeMillis()));
        }
        if (is(e, "Status", "1") && str(e, "ConfirmTime").isEmpty()) {
            e.addProperty("ConfirmTime", Backend.wcfDate(System.currentTimeMillis()));
        }
        return true;
    }

    private String created(String op, JsonObject e) {
        return backend.wcf(op, str(e, "ID"));
    }

    /** Deletes the matching rows: the reply is how many. */
    private String deleted(String op, String table, Predicate<JsonObject> match) {
        List<JsonObject> gone = all(table, match);
        rows(table).removeAll(gone);
        return backend.wcf(op, String.valueOf(gone.size()));
    }

    /** One page of rows: {Message:"0", CountPage:<rows in all>, <Entity>Data:[the page]}. */
    private String page(String op, String dataKey, List<JsonObject> rows, Map<String, String> f) {
        JsonObject result = new JsonObject();
        result.addProperty("Message", "0");
        result.addProperty("CountPage", String.valueOf(rows.size()));
        result.add(dataKey, backend.gson.toJsonTree(slice(rows, f)));
        return backend.wcf(op, result);
    }

    /** The rows of page currentPage (from 1) of maxNum rows each. */
    static List<JsonObject> slice(List<JsonObject> rows, Map<String, String> f) {
        int max = Integer.parseInt(f.get("maxNum")), from = (Integer.parseInt(f.get("currentPage")) - 1) * max;
        return rows.subList(Math.min(Math.max(from, 0), rows.size()), Math.min(Math.max(from, 0) + max, rows.size()));
    }

    private static boolean is(JsonObject e, String field, String value) {
        return value != null && value.equals(str(e, field));
    }

    static String str(JsonObject e, String field) {
        return Backend.str(e, field);
    }
}
