/* Stand-in for the app's servers: the WCF account family (AccountService.svc/Account|Personal|User/..., port 11083). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class WcfAccounts implements Backend.Area {

    private final Backend backend;
    /** The old accounts by ID: the Accounts fields the app sends, personal data included. */
    final Map<String, JsonObject> oldAccounts = new ConcurrentHashMap<>();
    /** The follows by ID: {ID, AccountId (followed), FriendId (following), FriendTime ms}. */
    final Map<String, JsonObject> userFriends = new ConcurrentHashMap<>();
    /** Each account's last location (UserLocation fields) by AccountId. */
    private final Map<String, JsonObject> locations = new ConcurrentHashMap<>();

    WcfAccounts(Backend backend) {
        this.backend = backend;
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        int at = call.path.indexOf("/AccountService.svc/");
        if (at < 0) {
            return null;
        }
        String op = call.path.substring(at + "/AccountService.svc/".length());
        if (!backend.wcfSigned(call)) {
            return status(op.substring(op.indexOf('/') + 1), "-1", "签名错误", null);
        }
        Map<String, String> f = call.form;
        switch (op) {
            case "User/SendCaptchaToMobile":
                String code = String.valueOf(100000 + backend.random.nextInt(900000));
                backend.smsCodes.put(f.get("mobile"), code);
                return backend.wcf("SendCaptchaToMobile", code);
            case "Account/GetAccountByMobile":
                return found("GetAccountByMobile", "Mobile", f.get("mobile"));
            case "Account/GetAccountByAccountName":
                return found("GetAccountByAccountName", "AccountName", f.get("accountName"));
            case "Account/Create":
                return create(backend.gson.fromJson(f.get("data"), JsonObject.class));
            case "Account/GetAccountByKey":
                JsonObject account = oldAccounts.get(String.valueOf(f.get("accountId")));
                return backend.wcf("GetAccountByKey", account == null ? null : reply(account));
            case "Personal/GetByAccountId":
                JsonObject owner = oldAccounts.get(String.valueOf(f.get("accountId")));
                return owner == null ? status("GetPersonalInfoByAccountKey", "-1", "无此用户", null)
                        : backend.wcf("GetPersonalInfoByAccountKey", personal(owner));
            case "Account/Update":
                return update("UpdateAccount", f.get("data"), "ID");
            case "Personal/Update":
                return update("UpdatePersonalInfo", f.get("data"), "AccountId");
            case "User/GetCoachInfoByAccountKey":
                return backend.wcf("GetCoachInfoByAccountKey", null);
            case "User/CreateUserFriend":
                return backend.wcf("CreateUserFriend", follow(backend.gson.fromJson(f.get("data"), JsonObject.class)));
            case "User/GetUserFriendByAccountKeyAndFriendKey":
                JsonObject row = friend(f.get("accountId"), f.get("friendId"));
                return backend.wcf("GetUserFriendByAccountKeyAndFriendKey", row == null ? null : friendReply(row));
            case "User/GetUserFriendsByAccountKey":
                return friends("GetUserFriendsByAccountKey", "AccountId", f);
            case "User/GetUserFriendsByFriendKey":
                return friends("GetUserFriendsByFriendKey", "FriendId", f);
            case "User/DeleteUserFriend":
                return backend.wcf("DeleteUserFriend", userFriends.remove(f.get("ID")) == null ? "fail" : "0");
            case "User/DeleteUserFriendByAccountKeyAndFriendKey":
                JsonObject gone = friend(f.get("accountId"), f.get("friendId"));
                return backend.wcf("DeleteUserFriendByAccountKeyAndFriendKey",
                        gone == null || userFriends.remove(Backend.str(gone, "ID")) == null ? "fail" : "0");
            case "User/CreateUserLocation":
            case "User/UpdateUserLocation":
                return locate(op.substring(5), backend.gson.fromJson(f.get("data"), JsonObject.class));
            case "User/GetUserLocationByAccountKey":
                return backend.wcf("GetUserLocationByAccountKey", locations.get(String.valueOf(f.get("accountId"))));
            case "User/GetRangesByAccountIDAndWhere":
            case "User/GetRangesByAccountIDAndRandon":
                return ranges(op.substring(5), f);
            default:
                return null;
        }
    }

    /** Create/UpdateUserLocation: the account's one location, kept (or replaced) with the time it came. */
    private String locate(String op, JsonObject data) {
        String accountId = Backend.str(data, "AccountId");
        JsonObject status = new JsonObject();
        status.addProperty("ResultCode", oldAccounts.containsKey(accountId) ? "0" : "-1");
        if (oldAccounts.containsKey(accountId)) {
            data.addProperty("ID", accountId);
            data.addProperty("UpdateTime", Backend.wcfDate(System.currentTimeMillis()));
            locations.put(accountId, data);
        }
        return backend.wcf(op, status);
    }

    /**
     * The runners near the asker: every other account with a location, of the userType asked (0 runner, 1 coach),
     * sex (男/女) and age ("90" for the 90后 ...) unless "不限", nearest first, Range in km; then a page of them.
     * ...AndRandon: the same runners in a random order.
     */
    private String ranges(String op, Map<String, String> f) {
        JsonObject mine = locations.get(String.valueOf(f.get("accountID")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject place : mine == null ? new ArrayList<JsonObject>() : locations.values()) {
            JsonObject other = oldAccounts.get(Backend.str(place, "AccountId"));
            if (other == null || place == mine) {
                continue;
            }
            String sex = f.getOrDefault("sex", "不限"), age = f.getOrDefault("age", "不限"), type = f.getOrDefault("userType", "不限");
            String birthday = Backend.str(other, "Birthday");
            if (!type.equals("不限") && !type.equals(Backend.str(other, "UserType"))
                    || !sex.equals("不限") && !sex.equals(Backend.str(other, "Gender"))
                    || !age.equals("不限") && !(birthday.length() >= 4 && age.equals(birthday.charAt(2) + "0"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("AccountID", f.get("accountID"));
            row.addProperty("OtherID", Backend.str(other, "ID"));
            row.addProperty("Range", distance(mine, place) / 1000);
            for (String name : new String[] {"Declaration", "HeadPortrait", "Nickname", "Gender", "Grade", "UserType", "Birthday"}) {
                row.addProperty(name, Backend.str(other, name));
            }
            for (String name : new String[] {"Country", "Province", "City", "County"}) {
                row.addProperty(name, Backend.str(place, name));
            }
            rows.add(row);
        }
        if (op.endsWith("Randon")) {
            java.util.Collections.shuffle(rows, backend.random);
        } else {
            rows.sort((a, b) -> Double.compare(a.get("Range").getAsDouble(), b.get("Range").getAsDouble()));
        }
        JsonArray list = new JsonArray();
        page(rows, f).forEach(list::add);
        JsonObject result = new JsonObject();
        result.addProperty("Message", "0");
        result.addProperty("CountPage", countPage(rows.size(), f));
        result.add("PersonalRangeData", list);
        return backend.wcf(op, result);
    }

    /** The distance in metres between two kept locations, on a sphere of the earth's equatorial radius. */
    static double distance(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(Double.parseDouble(Backend.str(a, "Latitude")));
        double lat2 = Math.toRadians(Double.parseDouble(Backend.str(b, "Latitude")));
        double dLat = lat1 - lat2;
        double dLng = Math.toRadians(Double.parseDouble(Backend.str(a, "Longitude")) - Double.parseDouble(Backend.str(b, "Longitude")));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6378137 * Math.asin(Math.sqrt(h));
    }

    /** Account/Update and Personal/Update: the account named by the key field takes the fields sent. */
    private String update(String op, String data, String key) {
        JsonObject sent = backend.gson.fromJson(data, JsonObject.class);
        JsonObject account = oldAccounts.get(Backend.str(sent, key));
        if (account == null) {
            return status(op, "-1", "无此用户", null);
        }
        for (Map.Entry<String, JsonElement> field : sent.entrySet()) {
            if (!field.getKey().matches("ID|AccountId|RegisterTime|CreateTime")) {
                account.add(field.getKey(), field.getValue());
            }
        }
        return status(op, "0", "SUCCESS", null);
    }

    /** A follow: AccountId is followed by FriendId. The new row's ID, or "-1" when it is there already. */
    private String follow(JsonObject data) {
        if (friend(Backend.str(data, "AccountId"), Backend.str(data, "FriendId")) != null) {
            return "-1";
        }
        String id = String.valueOf(backend.ids.incrementAndGet());
        data.addProperty("ID", id);
        data.addProperty("FriendTime", System.currentTimeMillis());
        userFriends.put(id, data);
        return id;
    }

    /** The follow row of friendId following accountId, or null (the feed asks it too). */
    JsonObject friend(String accountId, String friendId) {
        for (JsonObject row : userFriends.values()) {
            if (Backend.str(row, "AccountId").equals(accountId) && Backend.str(row, "FriendId").equals(friendId)) {
                return row;
            }
        }
        return null;
    }

    /** The follows whose field is the account asked for, newest first, a page of them (all when maxNum is 0). */
    private String friends(String op, String field, Map<String, String> f) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : userFriends.values()) {
            if (Backend.str(row, field).equals(f.get("accountId"))) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("FriendTime").getAsLong(), a.get("FriendTime").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject row : page(rows, f)) {
            list.add(friendReply(row));
        }
        JsonObject result = new JsonObject();
        result.addProperty("CountPage", countPage(rows.size(), f));
        result.add("UserFriendData", list);
        return backend.wcf(op, result);
    }

    private JsonObject friendReply(JsonObject row) {
        JsonObject out = row.deepCopy();
        out.addProperty("FriendTime", Backend.wcfDate(row.get("FriendTime").getAsLong()));
        return out;
    }

    /** Page currentPage (from 1) of maxNum rows; maxNum 0 (or none) means all. */
    static <T> List<T> page(List<T> rows, Map<String, String> f) {
        int max = Integer.parseInt(f.getOrDefault("maxNum", "0")), current = Integer.parseInt(f.getOrDefault("currentPage", "1"));
        if (max <= 0) {
            return rows;
        }
        int from = Math.min(rows.size(), Math.max(0, current - 1) * max);
        return rows.subList(from, Math.min(rows.size(), from + max));
    }

    static String countPage(int count, Map<String, String> f) {
        int max = Integer.parseInt(f.getOrDefault("maxNum", "0"));
        return String.valueOf(max <= 0 ? 1 : (count + max - 1) / max);
    }

    /** A new account: its ID and dates are the server's; the reply holds it in AccountsData. */
    private String create(JsonObject data) {
        String id = String.valueOf(backend.ids.incrementAndGet());
        data.addProperty("ID", id);
        data.addProperty("RegisterTime", System.currentTimeMillis());
        oldAccounts.put(id, data);
        JsonArray list = new JsonArray();
        list.add(reply(data));
        return status("CreateAccount", "0", "SUCCESS", list);
    }

    /** ResultCode "0" with the accounts whose field equals the value, "-1" when there is none. */
    private String found(String op, String field, String value) {
        JsonArray list = new JsonArray();
        for (JsonObject account : oldAccounts.values()) {
            if (Backend.str(account, field).equals(value)) {
                list.add(reply(account));
            }
        }
        return list.size() == 0 ? status(op, "-1", "用户不存在", null) : status(op, "0", "SUCCESS", list);
    }

    /** An account as the WCF server writes it: ints as text, the register time as a WCF date. */
    private JsonObject reply(JsonObject account) {
        JsonObject out = account.deepCopy();
        out.addProperty("Password", "");
        out.addProperty("Email", Backend.str(account, "Email"));
        out.addProperty("Grade", Backend.str(account, "Grade"));
        out.addProperty("UserType", Backend.str(account, "UserType"));
        out.addProperty("RegisterTime", Backend.wcfDate(account.get("RegisterTime").getAsLong()));
        return out;
    }

    /** The account's personal data (the Accounts fields Account/Create carries), as a status with one row. */
    private JsonObject personal(JsonObject account) {
        JsonObject row = new JsonObject();
        row.addProperty("ID", Backend.str(account, "ID"));
        row.addProperty("AccountId", Backend.str(account, "ID"));
        for (String name : new String[] {"Birthday", "Gender", "Height", "Weight", "Declaration", "TrueName",
                "IdCardType", "IdCareNo", "Degrees", "Hobby", "Homedown", "RunTime", "Travel", "Reserve1", "Reserve2", "Reserve3"}) {
            row.addProperty(name, Backend.str(account, name));
        }
        row.addProperty("CreateTime", Backend.wcfDate(account.get("RegisterTime").getAsLong()));
        row.addProperty("UpdateTime", Backend.wcfDate(account.get("RegisterTime").getAsLong()));
        JsonArray list = new JsonArray();
        list.add(row);
        JsonObject status = new JsonObject();
        status.addProperty("ResultCode", "0");
        status.addProperty("Message", "SUCCESS");
        status.add("PersonalInfoData", list);
        return status;
    }

    /** A status reply: {"<Op>Result":{"ResultCode","Message","AccountsData"}}. */
    private String status(String op, String code, String message, JsonElement data) {
        JsonObject status = new JsonObject();
        status.addProperty("ResultCode", code);
        status.addProperty("Message", message);
        status.add("AccountsData", data);
        return backend.wcf(op, status);
    }
}
