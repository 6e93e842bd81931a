// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Tasks (/task/*): table task, with taskcust {tid, cid, cname} and taskoppo {tid, oid, oname, cid,
 * cname} for the linked customers and opportunities. A task's process says what it is: "1" a
 * schedule with start and end, "3" a to-do with a deadline (or, from the event editor, with no
 * time), "2" an event with only a deadline, listed with the to-dos, "4" a follow-up record. Times
 * are epoch milliseconds; status is absent while planned and "1" when done.
 */
class TaskApi {
    /** Days with schedules returned per /task/listschedule page. */
    static final int DAYS_PER_PAGE = 7;
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private final Store st;

    TaskApi(Store st) {
        this.st = st;
    }

    void register(Map<String, StubServer.Handler> r) {
        r.put("/task/create", q -> save(q, true));
        r.put("/task/update", q -> save(q, false));
        r.put("/task/changestatus", this::changestatus);
        r.put("/task/delete", this::delete);
        r.put("/task/listschedule", this::listschedule);
        r.put("/task/calander", this::calander);
        r.put("/task/listodo", q -> Api.data(tasks(q.str("uid"), "23", "[]")));
        r.put("/task/listodo4", q -> Api.data(tasks(q.str("uid"), "4", q.opt("scene", "[]"))));
    }

    JsonObject task(Object tid) {
        return st.get("task", "tid", tid);
    }

    /** json = {task{...}, custs[{cid, cname, type}], oppos[{oid, oname, cid, cname, type}], links[]}. */
    private JsonObject save(Req q, boolean create) {
        JsonObject form = q.json("json");
        if (!form.has("task") || !form.get("task").isJsonObject()) {
            throw new ApiError(400, "missing task");
        }
        JsonObject sent = form.getAsJsonObject("task");
        JsonObject row;
        if (create) {
            st.get("user", "uid", Store.str(sent, "uid"));
            if (Store.str(sent, "tname").isEmpty()) {
                throw new ApiError(400, "missing tname");
            }
            row = sent.deepCopy();
            row.addProperty("tid", st.newId("task"));
            row.addProperty("ctime", System.currentTimeMillis());
            row.remove("status");
            st.table("task").add(row);
        } else {
            row = task(Store.str(sent, "tid"));
            for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
                if (!e.getKey().equals("tid") && !e.getKey().equals("uid") && !e.getKey().equals("status")) {
                    row.add(e.getKey(), e.getValue());
                }
            }
        }
        String tid = Store.str(row, "tid");
        links(form, "custs", "taskcust", "cid", tid);
        links(form, "oppos", "taskoppo", "oid", tid);
        return Api.object(Views.task(st, row));
    }

    /** Applies the link list: type 1 adds, 2 removes, 0 keeps. */
    private void links(JsonObject form, String name, String table, String key, String tid) {
        if (!form.has(name) || !form.get(name).isJsonArray()) {
            return;
        }
        for (JsonElement e : form.getAsJsonArray(name)) {
            JsonObject sent = e.getAsJsonObject();
            String id = Store.str(sent, key);
            JsonObject existing = null;
            for (JsonObject link : st.where(table, "tid", tid)) {
                if (Store.str(link, key).equals(id)) {
                    existing = link;
                }
            }
            String type = Store.str(sent, "type");
            if (type.equals("2")) {
                if (existing != null) {
                    st.table(table).remove(existing);
                }
            } else if (existing == null && type.equals("1")) {
                JsonObject link = sent.deepCopy();
                link.remove("type");
                link.addProperty("tid", Store.toInt(tid, "tid"));
                st.table(table).add(link);
            }
        }
    }

    private JsonObject changestatus(Req q) {
        JsonObject row = task(q.str("tid"));
        row.addProperty("status", q.str("status"));
        return Api.object(Views.task(st, row));
    }

    private JsonObject delete(Req q) {
        String tid = q.str("tid");
        st.table("task").remove(task(tid));
        st.removeWhere("taskcust", "tid", tid);
        st.removeWhere("taskoppo", "tid", tid);
        return Api.ok();
    }

    /**
     * The user's tasks whose process is one of the characters of processes, filtered by scene (a
     * JSON list; empty means all), by time.
     */
    private JsonArray tasks(String uid, String processes, String scenes) {
        List<String> wanted = new ArrayList<>();
        try {
            for (JsonElement e : new com.google.gson.JsonParser().parse(scenes).getAsJsonArray()) {
                wanted.add(e.getAsString());
            }
        } catch (RuntimeException e) {
            throw new ApiError(400, "scene is not a JSON list");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : st.where("task", "uid", uid)) {
            String process = Store.str(row, "process");
            if (process.length() == 1 && processes.contains(process)
                    && (wanted.isEmpty() || wanted.contains(Store.str(row, "scene")))) {
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparing(t -> time(t, "tend")));
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(Views.task(st, row));
        }
        return out;
    }

    private static long time(JsonObject row, String key) {
        String s = Store.str(row, key);
        try {
            return s.isEmpty() ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long dayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Schedules grouped by day of tbegin: {day "yyyy-MM-dd", week, task[]}. */
    private TreeMap<Long, List<JsonObject>> scheduleDays(String uid, String scenes) {
        TreeMap<Long, List<JsonObject>> days = new TreeMap<>();
        for (JsonElement e : tasks(uid, "1", scenes)) {
            JsonObject task = e.getAsJsonObject().getAsJsonObject("task");
            days.computeIfAbsent(dayStart(time(task, "tbegin")), k -> new ArrayList<>()).add(e.getAsJsonObject());
        }
        return days;
    }

    /**
     * date (ms) with state "1" gives the first days with schedules from that day on; state "-1"
     * gives the last ones before it. At most DAYS_PER_PAGE days, in date order.
     */
    private JsonObject listschedule(Req q) {
        long date = parseMillis(q.str("date"));
        TreeMap<Long, List<JsonObject>> days = scheduleDays(q.str("uid"), q.opt("scene", "[]"));
        Map<Long, List<JsonObject>> page = q.str("state").equals("-1")
                ? days.headMap(dayStart(date), false).descendingMap() : days.tailMap(dayStart(date), true);
        List<Long> keys = new ArrayList<>();
        for (Long day : page.keySet()) {
            if (keys.size() == DAYS_PER_PAGE) {
                break;
            }
            keys.add(day);
        }
        keys.sort(null);
        JsonArray out = new JsonArray();
        for (Long day : keys) {
            JsonObject row = new JsonObject();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(day);
            row.addProperty("day", new SimpleDateFormat("yyyy-MM-dd").format(new Date(day)));
            row.addProperty("week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
            row.add("task", Store.array(days.get(day)));
            out.add(row);
        }
        return Api.data(out);
    }

    /** The days (midnight, ms) of the month that have schedules. */
    private JsonObject calander(Req q) {
        int year = q.integer("year");
        int month = q.integer("month");
        JsonArray out = new JsonArray();
        for (Long day : scheduleDays(q.str("uid"), "[]").keySet()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(day);
            if (c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month) {
                out.add(String.valueOf(day));
            }
        }
        return Api.data(out);
    }

    static long parseMillis(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "not a time in ms: " + s);
        }
    }
}
