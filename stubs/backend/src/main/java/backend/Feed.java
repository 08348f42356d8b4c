/* Stand-in for the app's servers: the WCF feed calls (AccountService.svc/User/...Dynamic..., ...Zan..., ...Comment...). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

class Feed implements Backend.Area {

    private final Backend backend;
    /** Posts, likes and comments in the order they were made; each keeps its fields as the app sent them. */
    final List<JsonObject> posts = new CopyOnWriteArrayList<>(), zans = new CopyOnWriteArrayList<>(),
            comments = new CopyOnWriteArrayList<>();

    /** The fields the app reads from each kind of row: any the app didn't send are kept as null. */
    private static final Map<String, String[]> FIELDS = Map.of(
            "CreateDynamic", new String[]{"AccountID", "Content", "PhotoPath", "Status", "Reserve1", "Reserve2", "Reserve3"},
            "CreateDynamicZan", new String[]{"AccountID", "DynamicID", "Reserve1", "Reserve2", "Reserve3"},
            "CreateDynamicComment", new String[]{"AccountID", "Content", "DynamicCommentID", "DynamicID", "Type", "Reserve1", "Reserve2", "Reserve3"});

    Feed(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        String p = call.path;
        if (!p.contains("AccountService.svc/User/")) {
            return null;
        }
        String op = p.substring(p.lastIndexOf('/') + 1);
        Map<String, String> f = call.form;
        switch (op) {
            case "CreateDynamic":
            case "CreateDynamicZan":
            case "CreateDynamicComment":
                if (!backend.wcfSigned(call)) {
                    return backend.wcf(op, "-1");
                }
                JsonObject data = backend.gson.fromJson(f.get("data"), JsonObject.class);
                for (String field : FIELDS.get(op)) {
                    if (!data.has(field)) {
                        data.add(field, JsonNull.INSTANCE);
                    }
                }
                data.addProperty("ID", String.valueOf(backend.ids.incrementAndGet()));
                data.addProperty(op.equals("CreateDynamic") ? "CreteTime" : "CreateTime", Backend.wcfDate(System.currentTimeMillis()));
                (op.equals("CreateDynamic") ? posts : op.equals("CreateDynamicZan") ? zans : comments).add(data);
                return backend.wcf(op, Backend.str(data, "ID"));
            case "GetDynamicsByHeat":
                return page(op, f, x -> true, id -> zansOf(id).size());
            case "GetDynamicReplyByHeat":
                return page(op, f, x -> true, id -> commentsOf(id).size());
            case "GetDynamicsByAccountID":
                return page(op, f, x -> Backend.str(x, "AccountID").equals(f.get("accountID")), null);
            case "GetDynamicsByAccountIDAndUserF":
                return page(op, f, x -> follows(f.get("accountID"), Backend.str(x, "AccountID")), null);
            case "GetDynamicaZanCount":
                return backend.wcf(op, String.valueOf(zansOf(f.get("dynamicId")).size()));
            case "GetDynamicaZans":
                return backend.wcf(op, zansOf(f.get("dynamicId")).toString());
            case "GetDynamicaZanByAccountKeyAndDynamicKey":
                return backend.wcf(op, zanOf(f.get("accountId"), f.get("dynamicId")) != null ? "1" : "0");
            case "DeleteDynamicZanByAccountKeyAndDynamicKey":
                return backend.wcf(op, zans.remove(zanOf(f.get("accountId"), f.get("dynamicId"))) ? "1" : "0");
            case "GetDynamicCommentsByDynamicID":
            case "GetDynamicCommentsByDynamicCommentID":
            case "GetDynamicCommentsReplyByDynamicID":
                return comments(op, f);
            default:
                return null;
        }
    }

    /**
     * One page (currentPage from 1, maxNum a page) of the posts that pass, newest first or, by heat (likes or
     * comments), the hottest first. Both shapes the app reads: {Message, CountPage, DynamicData} and {ResultCode, DynamicCommentReply}
     * whose rows add the poster, the comment count and whether accountID liked it.
     */
    private String page(String op, Map<String, String> f, Predicate<JsonObject> which, ToIntFunction<String> heat) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject post : posts) {
            if (which.test(post)) {
                all.add(0, post);
            }
        }
        if (heat != null) {
            all.sort(Comparator.comparingInt((JsonObject x) -> -heat.applyAsInt(Backend.str(x, "ID"))));
        }
        int max = Math.max(1, Integer.parseInt(f.getOrDefault("maxNum", "10")));
        int from = (Math.max(1, Integer.parseInt(f.getOrDefault("currentPage", "1"))) - 1) * max;
        JsonArray rows = new JsonArray();
        for (JsonObject post : all.subList(Math.min(from, all.size()), Math.min(from + max, all.size()))) {
            JsonObject row = post.deepCopy();
            String id = Backend.str(post, "ID");
            row.addProperty("ZambiaNum", String.valueOf(zansOf(id).size()));
            row.addProperty("CommentNum", String.valueOf(commentsOf(id).size()));
            row.addProperty("ZambiaType", zanOf(f.get("accountID"), id) != null ? "1" : "0");
            addPoster(row, Backend.str(post, "AccountID"));
            rows.add(row);
        }
        JsonObject result = new JsonObject();
        result.addProperty("Message", "0");
        result.addProperty("ResultCode", "0");
        result.addProperty("CountPage", String.valueOf((all.size() + max - 1) / max));
        result.add("DynamicData", rows);
        result.add("DynamicCommentReply", rows);
        return backend.wcf(op, result.toString());
    }

    /** A post's comments (Type "0") and replies (DynamicCommentID names the comment), oldest first, one page. */
    private String comments(String op, Map<String, String> f) {
        boolean ofComment = op.equals("GetDynamicCommentsByDynamicCommentID");
        String id = ofComment ? f.get("dynamicCommentID") : f.get("DynamicID");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : comments) {
            if (Backend.str(c, ofComment ? "DynamicCommentID" : "DynamicID").equals(id)) {
                all.add(c);
            }
        }
        int max = Math.max(1, Integer.parseInt(f.getOrDefault("maxNum", "10")));
        int from = (Math.max(1, Integer.parseInt(f.getOrDefault("currentPage", "1"))) - 1) * max;
        JsonArray rows = new JsonArray();
        for (JsonObject c : all.subList(Math.min(from, all.size()), Math.min(from + max, all.size()))) {
            JsonObject row = c.deepCopy();
            addPoster(row, Backend.str(c, "AccountID"));
            rows.add(row);
        }
        JsonObject result = new JsonObject();
        boolean reply = op.equals("GetDynamicCommentsReplyByDynamicID");
        result.addProperty("Message", reply ? "SUCCESS" : "0");
        result.addProperty("CountPage", String.valueOf((all.size() + max - 1) / max));
        result.add(reply ? "DynamicCommentReplyData" : "DynamicCommentData", rows);
        return backend.wcf(op, result.toString());
    }

    private JsonArray zansOf(String dynamicId) {
        JsonArray found = new JsonArray();
        for (JsonObject zan : zans) {
            if (Backend.str(zan, "DynamicID").equals(dynamicId)) {
                found.add(zan);
            }
        }
        return found;
    }

    private JsonObject zanOf(String accountId, String dynamicId) {
        for (JsonObject zan : zans) {
            if (Backend.str(zan, "DynamicID").equals(dynamicId) && Backend.str(zan, "AccountID").equals(accountId)) {
                return zan;
            }
        }
        return null;
    }

    private List<JsonObject> commentsOf(String dynamicId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : comments) {
            if (Backend.str(c, "DynamicID").equals(dynamicId)) {
                found.add(c);
            }
        }
        return found;
    }

    /** Whether accountId follows otherId (a WCF follow row: AccountId is followed by FriendId). */
    private boolean follows(String accountId, String otherId) {
        for (JsonObject row : backend.area(WcfAccounts.class).userFriends.values()) {
            if (Backend.str(row, "AccountId").equals(otherId) && Backend.str(row, "FriendId").equals(accountId)) {
                return true;
            }
        }
        return false;
    }

    /** The poster's name, portrait, sex and kind (an old account's, else a REST user's), as the rows carry them. */
    private void addPoster(JsonObject row, String accountId) {
        JsonObject account = backend.area(WcfAccounts.class).oldAccounts.get(accountId);
        Backend.User user = backend.userById(accountId);
        row.addProperty("NickName", account != null ? Backend.str(account, "Nickname") : user == null ? null : user.nickName);
        row.addProperty("HeadPortrait", account != null ? Backend.str(account, "HeadPortrait") : user == null ? null : user.headImg);
        row.addProperty("Gender", account != null ? Backend.str(account, "Gender") : user == null ? null : user.sex);
        row.addProperty("TypeUser", account != null ? Backend.str(account, "UserType") : "0");
    }
}
