/* Stand-in for the app's servers: the WCF account family (AccountService.svc/Account|Personal|User/..., port 11083). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class WcfAccounts implements Backend.Area {

    private final Backend backend;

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
                JsonObject account = backend.oldAccounts.get(String.valueOf(f.get("accountId")));
                return backend.wcf("GetAccountByKey", account == null ? null : reply(account));
            case "Personal/GetByAccountId":
                JsonObject owner = backend.oldAccounts.get(String.valueOf(f.get("accountId")));
                return owner == null ? status("GetPersonalInfoByAccountKey", "-1", "无此用户", null)
                        : backend.wcf("GetPersonalInfoByAccountKey", personal(owner));
            default:
                return null;
        }
    }

    /** A new account: its ID and dates are the server's; the reply holds it in AccountsData. */
    private String create(JsonObject data) {
        String id = String.valueOf(backend.ids.incrementAndGet());
        data.addProperty("ID", id);
        data.addProperty("RegisterTime", System.currentTimeMillis());
        backend.oldAccounts.put(id, data);
        JsonArray list = new JsonArray();
        list.add(reply(data));
        return status("CreateAccount", "0", "SUCCESS", list);
    }

    /** ResultCode "0" with the accounts whose field equals the value, "-1" when there is none. */
    private String found(String op, String field, String value) {
        JsonArray list = new JsonArray();
        for (JsonObject account : backend.oldAccounts.values()) {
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
