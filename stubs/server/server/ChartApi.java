// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Dashboard figures (/chart/*, /sales/get, /oppo/getOppoPhasesStat, /task/lineChart), all counted
 * from the stored records. History is rebuilt by replaying the opportunity change log
 * (OppoApi's oppolog), so a snapshot at time T shows each opportunity's phase and amount as they
 * were at T. Snapshots are taken at the start of each of the last MONTHS months (the current one
 * included) and every 7 days from the first of them on, as the charts step through them.
 * Whose records are charted: "people"/"peoples" names one person, the viewer (uid) or a worker,
 * of whom only what the worker shares with the viewer counts; without it, the viewer's own and
 * everything shared with the viewer.
 */
class ChartApi {
    static final int MONTHS = 6;
    static final long DAY = 24 * 60 * 60 * 1000L;
    static final long WEEK = 7 * DAY;

    private final Store st;

    ChartApi(Store st) {
        this.st = st;
    }

    void register(Map<String, StubServer.Handler> r) {
        r.put("/chart/get", this::oppoHistory);
        r.put("/chart/getLinear", this::customerHistory);
        r.put("/chart/getbar", this::bar);
        r.put("/sales/get", this::sales);
        r.put("/oppo/getOppoPhasesStat", this::phasesStat);
        r.put("/task/lineChart", this::taskLine);
    }

    /** The records of a table charted for the request (see the class comment). */
    private List<JsonObject> records(Req q, String key, String table, String idField, String kind) {
        String uid = q.str("uid");
        String people = q.opt(key, "");
        List<JsonObject> out = new ArrayList<>();
        if (people.isEmpty() || people.equals(uid)) {
            out.addAll(st.where(table, "uid", uid));
        }
        if (people.equals(uid)) {
            return out;
        }
        for (JsonObject share : st.where("share", "leaderid", uid)) {
            if (Store.str(share, "kind").equals(kind)
                    && (people.isEmpty() || Store.str(share, "workerid").equals(people))) {
                JsonObject row = st.find(table, idField, Store.str(share, "id"));
                if (row != null && !out.contains(row)) {
                    out.add(row);
                }
            }
        }
        return out;
    }

    /** The value a field of the opportunity had at time t, from its change log; null before creation. */
    private String valueAt(JsonObject oppo, String column, long t) {
        if (Long.parseLong(Store.str(oppo, "ctime")) > t) {
            return null;
        }
        String value = null;
        String firstFrom = null;
        for (JsonObject log : st.where("oppolog", "oid", Store.str(oppo, "oid"))) {
            if (!Store.str(log, "column").equals(column)) {
                continue;
            }
            if (firstFrom == null) {
                firstFrom = Store.str(log, "from");
            }
            if (Long.parseLong(Store.str(log, "updateTime")) <= t) {
                value = Store.str(log, "to");
            }
        }
        // No change yet at t: the value is what the first later change started from, or the current one.
        return value != null ? value : firstFrom != null ? firstFrom : Store.str(oppo, column);
    }

    private static double money(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Snapshot times, oldest first: {time, isWeek, isMonth}. The oldest is both, so a chart that
     * steps 7 days from the first snapshot meets every weekly one.
     */
    private static List<long[]> snapshotTimes() {
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        month.add(Calendar.MONTH, -(MONTHS - 1));
        TreeMap<Long, long[]> snaps = new TreeMap<>();
        long now = System.currentTimeMillis();
        for (long t = month.getTimeInMillis(); t <= now; t += WEEK) {
            snaps.put(t, new long[]{t, 1, 0});
        }
        for (int i = 0; i < MONTHS; i++) {
            long t = month.getTimeInMillis();
            snaps.computeIfAbsent(t, k -> new long[]{k, 0, 0})[2] = 1;
            month.add(Calendar.MONTH, 1);
        }
        return new ArrayList<>(snaps.values());
    }

    private static JsonObject point(int phase, double num, double money, long[] snap) {
        JsonObject row = new JsonObject();
        row.addProperty("phases", phase);
        row.addProperty("amount_num", (int) num);
        row.addProperty("amount_money", (int) Math.round(money));
        row.addProperty("snapshoot_time", snap[0]);
        row.addProperty("is_week_shoot", (int) snap[1]);
        row.addProperty("is_month_shoot", (int) snap[2]);
        return row;
    }

    /**
     * type 1 weekly, 2 monthly snapshots. data: per snapshot and phase 0..6 {amount_num,
     * amount_money}; object: [[num, money]] per phase now.
     */
    private JsonObject oppoHistory(Req q) {
        String type = q.str("type");
        if (!type.equals("1") && !type.equals("2")) {
            throw new ApiError(400, "type must be 1 (weeks) or 2 (months)");
        }
        int flag = type.equals("1") ? 1 : 2;
        List<JsonObject> oppos = records(q, "peoples", "oppo", "oid", "oppo");
        JsonArray data = new JsonArray();
        for (long[] snap : snapshotTimes()) {
            if (snap[flag] == 0) {
                continue;
            }
            double[] num = new double[7];
            double[] sum = new double[7];
            for (JsonObject oppo : oppos) {
                String phase = valueAt(oppo, "phases", snap[0]);
                if (phase != null && phase.matches("[0-6]")) {
                    num[Integer.parseInt(phase)]++;
                    sum[Integer.parseInt(phase)] += money(valueAt(oppo, "estimated", snap[0]));
                }
            }
            for (int p = 0; p < 7; p++) {
                data.add(point(p, num[p], sum[p], snap));
            }
        }
        JsonArray now = new JsonArray();
        for (int p = 0; p < 7; p++) {
            int n = 0;
            double m = 0;
            for (JsonObject oppo : oppos) {
                if (Store.str(oppo, "phases").equals(String.valueOf(p))) {
                    n++;
                    m += money(Store.str(oppo, "estimated"));
                }
            }
            JsonArray pair = new JsonArray();
            pair.add(n);
            pair.add((int) Math.round(m));
            now.add(pair);
        }
        JsonObject reply = Api.data(data);
        reply.add("object", now);
        return reply;
    }

    /** A customer's stage at time t, by the rule of Views.customerState applied to what existed then. */
    private int customerStateAt(JsonObject customer, long t) {
        String cid = Store.str(customer, "cid");
        boolean hasOppo = false;
        for (JsonObject oppo : st.where("oppo", "cid", cid)) {
            String phase = valueAt(oppo, "phases", t);
            if ("5".equals(phase)) {
                return 3;
            }
            hasOppo |= phase != null;
        }
        if (hasOppo) {
            return 2;
        }
        for (JsonObject linkman : st.where("linkman", "cid", cid)) {
            if (Long.parseLong("0" + Store.str(linkman, "ctime")) <= t) {
                return 1;
            }
        }
        return 0;
    }

    /** data: per snapshot and customer stage 0..3 {amount_num}; object: [count per stage] now. */
    private JsonObject customerHistory(Req q) {
        List<JsonObject> customers = new ArrayList<>();
        for (JsonObject c : records(q, "people", "customer", "cid", "customer")) {
            if (!c.has("hidden")) {
                customers.add(c);
            }
        }
        JsonArray data = new JsonArray();
        for (long[] snap : snapshotTimes()) {
            int[] num = new int[4];
            for (JsonObject c : customers) {
                if (Long.parseLong(Store.str(c, "ctime")) <= snap[0]) {
                    num[customerStateAt(c, snap[0])]++;
                }
            }
            for (int s = 0; s < 4; s++) {
                data.add(point(s, num[s], 0, snap));
            }
        }
        int[] now = new int[4];
        for (JsonObject c : customers) {
            now[Integer.parseInt(Views.customerState(st, Store.str(c, "cid")))]++;
        }
        JsonArray object = new JsonArray();
        for (int n : now) {
            object.add(n);
        }
        JsonObject reply = Api.data(data);
        reply.add("object", object);
        return reply;
    }

    /**
     * data: the open opportunities (phases 0..4) that have an expected date, those of others with
     * oncharge = their owner; object: won amounts by month of odate for the past MONTHS months
     * (pastData) and open amounts for the coming ones (futureData).
     */
    private JsonObject bar(Req q) {
        List<JsonObject> oppos = records(q, "peoples", "oppo", "oid", "oppo");
        JsonArray data = new JsonArray();
        for (JsonObject oppo : oppos) {
            if (!Store.str(oppo, "phases").matches("[0-4]") || Store.str(oppo, "odate").isEmpty()) {
                continue;
            }
            JsonObject item = Views.oppo(st, oppo);
            if (!Store.str(oppo, "uid").equals(q.str("uid"))) {
                item.add("oncharge", Store.text(Store.str(oppo, "uid")));
            }
            data.add(item);
        }
        JsonArray past = new JsonArray();
        JsonArray future = new JsonArray();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MONTH, -MONTHS);
        for (int i = 0; i < 2 * MONTHS; i++) {
            long start = c.getTimeInMillis();
            c.add(Calendar.MONTH, 1);
            long end = c.getTimeInMillis();
            boolean isPast = i < MONTHS;
            int num = 0;
            double sum = 0;
            for (JsonObject oppo : oppos) {
                long odate = Long.parseLong("0" + Store.str(oppo, "odate"));
                String phase = Store.str(oppo, "phases");
                boolean counts = isPast ? phase.equals("5") : phase.matches("[0-4]");
                if (counts && odate >= start && odate < end) {
                    num++;
                    sum += money(Store.str(oppo, "estimated"));
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("amount_num", num);
            row.addProperty("amount_money", (int) Math.round(sum));
            row.addProperty("snapshoot_time", start);
            (isPast ? past : future).add(row);
        }
        JsonObject object = new JsonObject();
        object.add("pastData", past);
        object.add("futureData", future);
        JsonObject reply = Api.data(data);
        reply.add("object", object);
        return reply;
    }

    /** object.phasesCount: per phase 0..6 {phases, total (count), amount (summed estimate)}. */
    private JsonObject sales(Req q) {
        List<JsonObject> oppos = st.where("oppo", "uid", q.str("uid"));
        JsonArray counts = new JsonArray();
        for (int p = 0; p < 7; p++) {
            int n = 0;
            double m = 0;
            for (JsonObject oppo : oppos) {
                if (Store.str(oppo, "phases").equals(String.valueOf(p))) {
                    n++;
                    m += money(Store.str(oppo, "estimated"));
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("phases", String.valueOf(p));
            row.addProperty("total", n);
            row.addProperty("amount", String.valueOf((int) Math.round(m)));
            counts.add(row);
        }
        JsonObject object = new JsonObject();
        object.add("phasesCount", counts);
        return Api.object(object);
    }

    /**
     * phases, begin, end (the days' start, ms): data[0][i] = opportunities that moved from phase i
     * into the phase, data[1][i] = those that moved out of it into phase i, from the begin day
     * through the whole end day.
     */
    private JsonObject phasesStat(Req q) {
        String phase = q.str("phases");
        String from = q.opt("begin", "");
        String to = q.opt("end", "");
        long begin = from.isEmpty() ? 0 : TaskApi.parseMillis(from);
        long end = to.isEmpty() ? Long.MAX_VALUE : TaskApi.parseMillis(to) + DAY - 1;
        JsonArray in = new JsonArray();
        JsonArray out = new JsonArray();
        for (int i = 0; i < 7; i++) {
            in.add(new JsonArray());
            out.add(new JsonArray());
        }
        for (JsonObject oppo : records(q, "people", "oppo", "oid", "oppo")) {
            for (JsonObject log : st.where("oppolog", "oid", Store.str(oppo, "oid"))) {
                long t = Long.parseLong(Store.str(log, "updateTime"));
                String before = Store.str(log, "from");
                String after = Store.str(log, "to");
                if (!Store.str(log, "column").equals("phases") || t < begin || t > end || before.isEmpty()) {
                    continue;
                }
                if (after.equals(phase) && before.matches("[0-6]")) {
                    in.get(Integer.parseInt(before)).getAsJsonArray().add(Views.oppo(st, oppo));
                }
                if (before.equals(phase) && after.matches("[0-6]")) {
                    out.get(Integer.parseInt(after)).getAsJsonArray().add(Views.oppo(st, oppo));
                }
            }
        }
        JsonArray data = new JsonArray();
        data.add(in);
        data.add(out);
        return Api.data(data);
    }

    /**
     * Per day with tasks: taskShareModel [{scene, count, tbegin}], one entry per task (count "1"),
     * as TaskHTFragment counts entries.
     */
    private JsonObject taskLine(Req q) {
        Map<Long, JsonArray> days = new TreeMap<>();
        for (JsonObject task : records(q, "people", "task", "tid", "task")) {
            String tbegin = Store.str(task, "tbegin");
            if (!tbegin.matches("\\d+")) {
                continue;
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Long.parseLong(tbegin));
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            JsonObject row = new JsonObject();
            row.addProperty("scene", Store.str(task, "scene"));
            row.addProperty("count", "1");
            row.addProperty("tbegin", tbegin);
            days.computeIfAbsent(c.getTimeInMillis(), k -> new JsonArray()).add(row);
        }
        JsonArray data = new JsonArray();
        for (JsonArray model : days.values()) {
            JsonObject row = new JsonObject();
            row.add("taskShareModel", model);
            data.add(row);
        }
        return Api.data(data);
    }
}
