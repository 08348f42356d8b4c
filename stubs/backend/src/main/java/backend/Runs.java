/* Stand-in for the app's servers: the REST run and ranking calls (/HelloRunner/run/..., GetRunCount, getRunByMonth, getRank...), the
 * weather call (juhe's /onebox/weather/query) and the old WCF exercise log (AccountService.svc/User/...ExerciseLog...). It keeps the
 * runs with their nodes, and the weather reported for each city, and answers from them. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Runs implements Backend.Area {

    /** A kept run: the Running the app sent (without its nodes), its owner and its nodes in the order sent. */
    static class Run {
        String userId;
        JsonObject running;
        final List<JsonObject> nodes = new ArrayList<>();

        String startTime() {
            return Backend.str(running, "startTime");
        }

        double km() {
            return running.get("kilometerCount").getAsDouble();
        }
    }

    private static final Pattern REST = Pattern.compile("/HelloRunner/(run/(?:start|end|kilometerData|del|Get)|GetRunCount|getRunningByDay"
            + "|getRunByMonth|getRunbyYearList|getRankbyDayList|getRankbyAddressList|getRankbyFirendList)/userId/([^/]*)(?:/(?:RunningId|day|month|year)/([^/]*))?/devId/.*");

    private final Backend backend;
    final Map<Long, Run> runs = new ConcurrentHashMap<>();
    private final Map<String, String[]> weather = new ConcurrentHashMap<>();
    /** The old API's exercise logs (the app's ExerciseLog fields) by ID, each with its time in ms under "ms". */
    private final Map<Long, JsonObject> logs = new ConcurrentHashMap<>();

    Runs(Backend backend) {
        this.backend = backend;
    }

    /** The runs the stand-in keeps for a user, each as the Running it was sent, with its nodes under "runningVO". */
    public List<JsonObject> runsOf(String userId) {
        List<JsonObject> list = new ArrayList<>();
        for (Run run : new TreeMap<>(runs).values()) {
            if (run.userId.equals(userId)) {
                JsonObject copy = run.running.deepCopy();
                copy.add("runningVO", backend.gson.toJsonTree(run.nodes));
                list.add(copy);
            }
        }
        return list;
    }

    /** The live weather the weather service reports for a city: PM2.5, temperature in °C and the weather icon code. */
    public void reportWeather(String city, String pm25, String temperature, String img) {
        weather.put(city, new String[] {pm25, temperature, img});
    }

    @Override
    public String route(Backend.Call call) throws Exception {
        if (call.path.equals("/onebox/weather/query")) {
            return weather(Backend.parseForm(call.query == null ? "" : call.query).get("cityname"));
        }
        int at = call.path.indexOf("/AccountService.svc/User/");
        if (at >= 0 && call.path.contains("ExerciseLog")) {
            return exerciseLog(call.path.substring(at + "/AccountService.svc/User/".length()), call);
        }
        Matcher m = REST.matcher(call.path);
        if (!m.matches()) {
            return null;
        }
        String op = m.group(1), userId = m.group(2), arg = m.group(3);
        if (!backend.signed(call)) {
            return backend.fail("1011", "签名错误");
        }
        if (op.equals("run/Get")) {
            Run run = runs.get(Long.parseLong(arg));
            if (run == null) {
                return backend.fail("1014", "跑步记录不存在");
            }
            JsonObject result = new JsonObject();
            result.add(arg, withNodes(run));
            return backend.ok(result);
        }
        Backend.User user = backend.usersByToken.get(String.valueOf(call.form.get("token")));
        if (user == null) {
            return backend.fail("1022", "您的账号已在其他设备登录");
        }
        switch (op) {
            case "run/start":
                return start(user, backend.gson.fromJson(call.form.get("Running"), JsonObject.class));
            case "run/kilometerData":
                return kilometerData(user, backend.gson.fromJson(call.form.get("kilometerRunData"), JsonArray.class));
            case "run/end":
                return end(user, backend.gson.fromJson(call.form.get("Running"), JsonObject.class));
            case "run/del":
                Run run = runs.get(Long.parseLong(arg));
                if (run == null || !run.userId.equals(user.userId)) {
                    return backend.fail("1014", "跑步记录不存在");
                }
                runs.remove(Long.parseLong(arg));
                return backend.ok("");
            case "getRunningByDay":
                return runningByDay(user, arg);
            case "GetRunCount":
                return runCount(userId);
            case "getRunByMonth":
                return totals(user, arg.substring(0, 7), 10);
            case "getRunbyYearList":
                return totals(user, arg.substring(0, 4), 7);
            case "getRankbyDayList":
                return rank(user, arg, "");
            case "getRankbyAddressList":
                return rank(user, "", user.province);
            default:
                return rank(user, "", null);
        }
    }

    private String start(Backend.User user, JsonObject running) {
        Run run = new Run();
        run.userId = user.userId;
        long id = backend.ids.incrementAndGet();
        running.addProperty("runningId", id);
        running.addProperty("runnerId", Long.parseLong(user.userId));
        addNodes(run, running.remove("runningVO"), id);
        run.running = running;
        runs.put(id, run);
        JsonObject result = new JsonObject();
        result.addProperty("RunningId", id);
        return backend.ok(result);
    }

    private String kilometerData(Backend.User user, JsonArray nodes) {
        for (JsonElement node : nodes) {
            Run run = runs.get(node.getAsJsonObject().get("runningId").getAsLong());
            if (run == null || !run.userId.equals(user.userId)) {
                return backend.fail("1014", "跑步记录不存在");
            }
            addNodes(run, node, run.running.get("runningId").getAsLong());
        }
        return backend.ok("");
    }

    private String end(Backend.User user, JsonObject running) {
        long id = running.get("runningId").getAsLong();
        Run run = runs.get(id);
        if (run == null || !run.userId.equals(user.userId)) {
            return backend.fail("1014", "跑步记录不存在");
        }
        addNodes(run, running.remove("runningVO"), id);
        running.addProperty("runnerId", Long.parseLong(user.userId));
        running.addProperty("startTime", run.startTime());
        run.running = running;
        return backend.ok("");
    }

    private void addNodes(Run run, JsonElement nodes, long id) {
        if (nodes == null || nodes.isJsonNull()) {
            return;
        }
        for (JsonElement node : nodes.isJsonArray() ? nodes.getAsJsonArray() : singleton(nodes)) {
            JsonObject kept = node.getAsJsonObject().deepCopy();
            kept.addProperty("runningId", id);
            kept.addProperty("runningNodeId", backend.ids.incrementAndGet());
            run.nodes.add(kept);
        }
    }

    private static JsonArray singleton(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private JsonObject withNodes(Run run) {
        JsonObject copy = run.running.deepCopy();
        copy.add("runningVO", backend.gson.toJsonTree(run.nodes));
        return copy;
    }

    private List<Run> runsOf(String userId, String datePrefix) {
        List<Run> list = new ArrayList<>();
        for (Run run : new TreeMap<>(runs).values()) {
            if (run.userId.equals(userId) && run.startTime().startsWith(datePrefix)) {
                list.add(run);
            }
        }
        return list;
    }

    /** A day's runs: each run under its id, and its nodes under a key that starts with the run's start time. */
    private String runningByDay(Backend.User user, String day) {
        List<Run> list = runsOf(user.userId, day);
        if (list.isEmpty()) {
            return backend.fail("1013", "当天没有跑步记录");
        }
        JsonObject result = new JsonObject();
        for (Run run : list) {
            String id = run.running.get("runningId").getAsString();
            result.add(id, run.running);
            result.add(run.startTime() + "#" + id, backend.gson.toJsonTree(run.nodes));
        }
        return backend.ok(result);
    }

    /** Totals and best runs of all of a user's runs. */
    private String runCount(String userId) {
        List<Run> list = runsOf(userId, "");
        if (list.isEmpty()) {
            return backend.fail("1015", "暂无跑步记录");
        }
        JsonObject result = sum(list);
        Run longest = null, fastest = null;
        for (Run run : list) {
            if (longest == null || run.km() > longest.km()) {
                longest = run;
            }
            double pace = pace(run);
            if (pace > 0 && (fastest == null || pace < pace(fastest))) {
                fastest = run;
            }
        }
        result.addProperty("MaxkilometerRunningId", longest.running.get("runningId").getAsString());
        result.addProperty("MaxkilometerCount", longest.km());
        result.addProperty("MaxkilometerStartTime", longest.startTime());
        if (fastest == null) {
            fastest = longest;
        }
        result.addProperty("MaxhighRunningPaceRunningId", fastest.running.get("runningId").getAsString());
        result.addProperty("MaxhighRunningPace", pace(fastest));
        result.addProperty("MaxhighRunningPaceStartTime", fastest.startTime());
        return backend.ok(result);
    }

    /** A run's fastest pace in minutes per kilometre, 0 when it has none. */
    private static double pace(Run run) {
        String pace = Backend.str(run.running, "highRunningPace");
        return pace.isEmpty() ? 0 : Double.parseDouble(pace);
    }

    /**
     * Totals of a user's runs in a month (keyLength 10: one key per day, "yyyy-MM-d") or a year (keyLength 7: one key per month,
     * "yyyy-MM").
     */
    private String totals(Backend.User user, String period, int keyLength) {
        Map<String, List<Run>> groups = new TreeMap<>();
        for (Run run : runsOf(user.userId, period)) {
            String key = run.startTime().substring(0, keyLength);
            if (keyLength == 10) {
                key = key.substring(0, 8) + Integer.parseInt(key.substring(8));
            }
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(run);
        }
        JsonObject result = new JsonObject();
        for (Map.Entry<String, List<Run>> group : groups.entrySet()) {
            result.add(group.getKey(), sum(group.getValue()));
        }
        return backend.ok(result);
    }

    /** {runNum, KilometerCount, CalorieCount, DurationCount: "<d>天<h>时<m>分<s>秒"} of some runs. */
    private static JsonObject sum(List<Run> list) {
        double km = 0, calories = 0;
        long seconds = 0;
        for (Run run : list) {
            km += run.km();
            calories += run.running.get("calorieCount").getAsDouble();
            long s = 0;
            for (String part : Backend.str(run.running, "durationCount").split(":")) {
                s = s * 60 + (part.isEmpty() ? 0 : Long.parseLong(part.trim()));
            }
            seconds += s;
        }
        JsonObject totals = new JsonObject();
        totals.addProperty("runNum", list.size());
        totals.addProperty("KilometerCount", Math.round(km * 100) / 100.0);
        totals.addProperty("CalorieCount", Math.round(calories * 100) / 100.0);
        totals.addProperty("DurationCount", seconds / 86400 + "天" + seconds % 86400 / 3600 + "时" + seconds % 3600 / 60 + "分"
                + seconds % 60 + "秒");
        return totals;
    }

    /**
     * A ranking: each runner's km over the runs started on the day (all runs for ""), keyed by that total ("12.5"), the runner as
     * PersonInfoVO. The runners are those of the province given, or with province null the caller and the caller's friends.
     */
    private String rank(Backend.User me, String day, String province) {
        java.util.Set<String> friends = new java.util.HashSet<>();
        friends.add(me.userId);
        for (Social.Friendship f : backend.area(Social.class).friendships.values()) {
            if (f.status.equals("1") && (me.userId.equals(String.valueOf(f.requestId)) || me.userId.equals(String.valueOf(f.responseId)))) {
                friends.add(String.valueOf(f.requestId));
                friends.add(String.valueOf(f.responseId));
            }
        }
        JsonObject result = new JsonObject();
        for (Backend.User u : backend.usersByMobile.values()) {
            List<Run> list = runsOf(u.userId, day);
            if (!list.isEmpty() && (province == null ? friends.contains(u.userId) : province.equals(u.province))) {
                result.add(String.valueOf(sum(list).get("KilometerCount").getAsDouble()), Social.person(u));
            }
        }
        return result.size() == 0 ? backend.fail("1015", "暂无排名") : backend.ok(result);
    }

    /** The old API's exercise log calls: a new log ("0" when kept), an account's logs newest first, its newest, one by ID. */
    private String exerciseLog(String op, Backend.Call call) throws Exception {
        if (!backend.wcfSigned(call)) {
            return backend.wcf(op, "-1");
        }
        Map<String, String> f = call.form;
        if (op.equals("CreateExerciseLog")) {
            JsonObject log = backend.gson.fromJson(f.get("data"), JsonObject.class);
            long id = backend.ids.incrementAndGet();
            log.addProperty("ID", String.valueOf(id));
            long ms = System.currentTimeMillis();
            try {
                ms = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Backend.str(log, "ExerciseTime")).getTime();
            } catch (java.text.ParseException e) {
                // no time given: now
            }
            log.addProperty("ms", ms);
            logs.put(id, log);
            return backend.wcf(op, "0");
        }
        if (op.equals("GetExerciseLogByKey")) {
            JsonObject log = logs.get(Long.parseLong(f.get("ID")));
            return backend.wcf(op, log == null ? null : logReply(log));
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject log : logs.values()) {
            if (Backend.str(log, "AccountId").equals(f.get("accountId"))) {
                mine.add(logReply(log));
            }
        }
        mine.sort((a, b) -> Long.compare(b.get("ms").getAsLong(), a.get("ms").getAsLong()));
        if (op.equals("GetExerciseLogFirstByAccountKey")) {
            return backend.wcf(op, mine.isEmpty() ? null : mine.get(0));
        }
        return op.equals("GetExerciseLogByAccountKey") ? backend.wcf(op, mine) : null;
    }

    private static JsonObject logReply(JsonObject log) {
        JsonObject reply = log.deepCopy();
        reply.addProperty("ExerciseTime", Backend.wcfDate(log.get("ms").getAsLong()));
        return reply;
    }

    /** The live weather of a city as the weather service answers it, or its error for a city it has no report for. */
    private String weather(String city) {
        String[] report = weather.get(String.valueOf(city));
        JsonObject reply = new JsonObject();
        if (report == null) {
            reply.addProperty("error_code", 207301);
            reply.addProperty("reason", "查询不到该城市的天气");
            return reply.toString();
        }
        JsonObject pm25 = new JsonObject(), data = new JsonObject(), live = new JsonObject(), realtime = new JsonObject();
        pm25.addProperty("pm25", report[0]);
        JsonObject pm25Outer = new JsonObject();
        pm25Outer.add("pm25", pm25);
        data.add("pm25", pm25Outer);
        live.addProperty("temperature", report[1]);
        live.addProperty("img", report[2]);
        realtime.add("weather", live);
        data.add("realtime", realtime);
        JsonObject result = new JsonObject();
        result.add("data", data);
        reply.addProperty("error_code", 0);
        reply.add("result", result);
        return reply.toString();
    }
}
