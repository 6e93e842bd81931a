// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Opportunities (/oppo/*) and their five elements: needs (/oppneeds/*), benefits (/oppbenefit/*),
 * chosen solutions (/oppoSolution/*), competitors (/rader/*); decision makers live in CustomerApi.
 * Phases are "0".."4" in progress, "5" won, "6" lost. Every change of a field is kept in table
 * oppolog {oid, column, from, to, updateTime, msg}, which the log, the phase statistics and the
 * charts replay.
 */
class OppoApi {
    /** Opportunity fields the app may set, with the names the log shows. */
    static final String[] FIELDS = {"oname", "phases", "rate", "estimated", "odate", "nDescribe", "sDescribe",
            "note", "tags", "o_Strategy"};
    private static final String[] FIELD_NAMES = {"名称", "阶段", "赢率", "金额", "预计成单时间", "客户需求",
            "解决方案", "备注", "标签", "销售策略"};

    private final Store st;
    private final CustomerApi customers;

    OppoApi(Store st, CustomerApi customers) {
        this.st = st;
        this.customers = customers;
    }

    void register(Map<String, StubServer.Handler> r) {
        r.put("/oppo/add", this::add);
        r.put("/oppo/update", this::update);
        r.put("/oppo/changefiled", this::changefiled);
        r.put("/oppo/delete", this::delete);
        r.put("/oppo/mylist", q -> Api.data(list(st.where("oppo", "uid", q.str("uid")))));
        r.put("/oppo/getdetailsbycid", q -> Api.data(list(st.where("oppo", "cid", q.str("cid")))));
        r.put("/oppo/getbycid", this::getbycid);
        r.put("/oppo/getbyid", this::getbyid);
        r.put("/oppo/getlogs", this::getlogs);
        r.put("/oppneeds/get", this::needs);
        r.put("/oppneeds/add", q -> addPart("need", "on_ID", Store.lowered(q.json("oppNeed"))));
        r.put("/oppneeds/update", q -> updatePart("need", "on_ID", Store.lowered(q.json("oppNeed"))));
        r.put("/oppneeds/delete", q -> deletePart("need", "on_ID", q.str("ON_ID")));
        r.put("/oppbenefit/get", q -> Api.data(Store.array(st.where("benefit", "oid", oppoId(q)))));
        r.put("/oppbenefit/add", q -> addPart("benefit", "ob_ID", Store.lowered(q.json("oppBenefit"))));
        r.put("/oppbenefit/update", q -> updatePart("benefit", "ob_ID", Store.lowered(q.json("oppBenefit"))));
        r.put("/oppbenefit/delete", q -> deletePart("benefit", "ob_ID", q.str("OB_ID")));
        r.put("/rader/getcompete", q -> Api.data(Store.array(st.where("compete", "oid", oppoId(q)))));
        r.put("/rader/addcompete", q -> addPart("compete", "compete_id", q.json("compete")));
        r.put("/rader/updatecompete", q -> updatePart("compete", "compete_id", q.json("compete")));
        r.put("/rader/deletecompete", q -> deletePart("compete", "compete_id", q.str("compete_id")));
        r.put("/oppoSolution/selete", this::solutions);
        r.put("/oppoSolution/update", this::updateSolutions);
    }

    JsonObject oppo(Object oid) {
        return st.get("oppo", "oid", oid);
    }

    private String oppoId(Req q) {
        return oppo(q.str("oid")).get("oid").getAsString();
    }

    /** BusinessBean.DataBean: {opportunity, oppolink, oppocompete}. */
    JsonObject full(JsonObject row) {
        JsonObject out = new JsonObject();
        String oid = Store.str(row, "oid");
        out.add("opportunity", Views.oppo(st, row));
        out.add("oppolink", customers.decisionMakers(oid));
        out.add("oppocompete", Store.array(st.where("compete", "oid", oid)));
        return out;
    }

    private JsonArray list(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing((JsonObject o) -> Long.parseLong(Store.str(o, "lastUpdateTime"))).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject row : sorted) {
            out.add(full(row));
        }
        return out;
    }

    /** oppoform = {opportunity{uid, cid, oname, phases, ...}, oppolink[], oppocompete[]}. */
    private JsonObject add(Req q) {
        JsonObject form = q.json("oppoform");
        JsonObject sent = part(form, "opportunity");
        st.get("user", "uid", Store.str(sent, "uid"));
        customers.customer(Store.str(sent, "cid"));
        if (Store.str(sent, "oname").isEmpty()) {
            throw new ApiError(400, "missing oname");
        }
        JsonObject row = new JsonObject();
        int oid = st.newId("oppo");
        row.addProperty("oid", oid);
        row.addProperty("uid", Store.num(sent, "uid"));
        row.addProperty("cid", Store.num(sent, "cid"));
        long now = System.currentTimeMillis();
        row.addProperty("ctime", now);
        for (String key : FIELDS) {
            row.addProperty(key, Store.str(sent, key));
        }
        if (Store.str(row, "phases").isEmpty()) {
            row.addProperty("phases", "0");
        }
        row.addProperty("lastUpdateTime", now);
        row.addProperty("lastUpdateTimeByPhases", now);
        row.addProperty("lastUpdateTimeByEstimated", now);
        st.table("oppo").add(row);
        log(oid, "phases", "", Store.str(row, "phases"), "创建了商机", now);
        links(form, String.valueOf(oid));
        if (form.has("oppocompete") && form.get("oppocompete").isJsonArray()) {
            for (JsonElement e : form.getAsJsonArray("oppocompete")) {
                JsonObject compete = e.getAsJsonObject().deepCopy();
                compete.addProperty("oid", oid);
                compete.addProperty("compete_id", st.newId("compete"));
                st.table("compete").add(compete);
            }
        }
        return Api.object(full(row));
    }

    /** oppoform as for add, with the opportunity's oid; oppolink types: 0 keep, 1 add, 2 remove. */
    private JsonObject update(Req q) {
        JsonObject form = q.json("oppoform");
        JsonObject sent = part(form, "opportunity");
        JsonObject row = oppo(Store.str(sent, "oid"));
        change(row, sent);
        links(form, Store.str(row, "oid"));
        return Api.object(full(row));
    }

    /** property = {changeFiled{oid, and the fields to set}}. */
    private JsonObject changefiled(Req q) {
        JsonObject sent = part(q.json("property"), "changeFiled");
        JsonObject row = oppo(Store.str(sent, "oid"));
        change(row, sent);
        return Api.object(full(row));
    }

    /**
     * Abandons the opportunity, or restores it when it was abandoned ("商机放弃，取消放弃"): an
     * abandoned one moves to table "abandoned", out of every list, and keeps its parts and log.
     */
    private JsonObject delete(Req q) {
        JsonObject row = st.find("oppo", "oid", q.str("oid"));
        String from = row != null ? "oppo" : "abandoned";
        row = st.get(from, "oid", q.str("oid"));
        st.table(from).remove(row);
        st.table(from.equals("oppo") ? "abandoned" : "oppo").add(row);
        return Api.ok();
    }

    /** One opportunity; oncharge names its owner when that is not the asking user. */
    private JsonObject getbyid(Req q) {
        JsonObject out = full(oppo(q.str("oid")));
        JsonObject opportunity = out.getAsJsonObject("opportunity");
        if (!Store.str(opportunity, "uid").equals(q.opt("uid", ""))) {
            opportunity.addProperty("oncharge", Store.str(opportunity, "uid"));
        }
        return Api.object(out);
    }

    /** cids = "[12,34]": the opportunities of those customers. */
    private JsonObject getbycid(Req q) {
        JsonArray out = new JsonArray();
        for (JsonElement cid : q.array("cids")) {
            for (JsonObject row : st.where("oppo", "cid", cid.getAsString())) {
                JsonObject item = new JsonObject();
                item.add("cid", row.get("cid"));
                item.add("oid", row.get("oid"));
                item.add("oname", row.get("oname"));
                out.add(item);
            }
        }
        return Api.data(out);
    }

    /** The opportunity's change log {msg, opportunityLog, time} and its linked tasks. */
    private JsonObject getlogs(Req q) {
        String oid = oppoId(q);
        JsonArray rows = new JsonArray();
        for (JsonObject log : st.where("oppolog", "oid", oid)) {
            JsonObject row = new JsonObject();
            row.add("msg", log.get("msg"));
            row.add("time", Store.text(Store.str(log, "updateTime")));
            row.add("opportunityLog", log);
            rows.add(row);
        }
        Views.taskLogs(st, "taskoppo", "oid", oid, rows);
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : rows) {
            sorted.add(e.getAsJsonObject());
        }
        sorted.sort(Comparator.comparing((JsonObject r) -> Long.parseLong("0" + Store.str(r, "time"))).reversed());
        return Api.data(Store.array(sorted));
    }

    private static JsonObject part(JsonObject form, String name) {
        if (!form.has(name) || !form.get(name).isJsonObject()) {
            throw new ApiError(400, "missing " + name);
        }
        return form.getAsJsonObject(name);
    }

    /** Sets the sent fields that differ, logging each change. */
    private void change(JsonObject row, JsonObject sent) {
        long now = System.currentTimeMillis();
        int oid = row.get("oid").getAsInt();
        for (int i = 0; i < FIELDS.length; i++) {
            String key = FIELDS[i];
            if (!sent.has(key) || sent.get(key).isJsonNull()) {
                continue;
            }
            String from = Store.str(row, key);
            String to = Store.str(sent, key);
            if (key.equals("phases") && !to.matches("[0-6]")) {
                throw new ApiError(400, "bad phases " + to);
            }
            if (!to.equals(from)) {
                row.addProperty(key, to);
                String shown = key.equals("odate") && to.matches("\\d{10,}")
                        ? new SimpleDateFormat("yyyy/MM/dd").format(new Date(Long.parseLong(to))) : to;
                log(oid, key, from, to, "修改了" + FIELD_NAMES[i] + ": " + shown, now);
                if (key.equals("phases")) {
                    row.addProperty("lastUpdateTimeByPhases", now);
                }
                if (key.equals("estimated")) {
                    row.addProperty("lastUpdateTimeByEstimated", now);
                }
                row.addProperty("lastUpdateTime", now);
            }
        }
    }

    private void log(int oid, String column, String from, String to, String msg, long time) {
        JsonObject log = new JsonObject();
        log.addProperty("oid", oid);
        log.addProperty("column", column);
        log.addProperty("from", from);
        log.addProperty("to", to);
        log.addProperty("msg", msg);
        log.addProperty("updateTime", time);
        st.table("oppolog").add(log);
    }

    private void links(JsonObject form, String oid) {
        if (!form.has("oppolink") || !form.get("oppolink").isJsonArray()) {
            return;
        }
        for (JsonElement e : form.getAsJsonArray("oppolink")) {
            JsonObject sent = e.getAsJsonObject();
            String lid = Store.str(sent, "lid");
            JsonObject link = customers.link(oid, lid);
            String type = Store.str(sent, "type");
            if (type.equals("2")) {
                if (link != null) {
                    st.table("oppolink").remove(link);
                }
            } else if (link == null && st.find("linkman", "lid", lid) != null) {
                link = new JsonObject();
                link.addProperty("oid", Store.toInt(oid, "oid"));
                link.addProperty("lid", Store.toInt(lid, "lid"));
                link.addProperty("ol_tag", Store.str(sent, "ol_tag"));
                link.addProperty("olRole", Store.str(sent, "olRole"));
                st.table("oppolink").add(link);
            }
        }
    }

    /** Needs, each with the names of the solutions that answer it. */
    private JsonObject needs(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject need : st.where("need", "oid", oppoId(q))) {
            JsonObject row = need.deepCopy();
            StringBuilder names = new StringBuilder();
            for (JsonObject solution : st.where("solution", "on_ID", Store.str(need, "on_ID"))) {
                names.append(names.length() == 0 ? "" : ",").append(Store.str(solution, "solutionName"));
            }
            row.addProperty("solutionName", names.toString());
            out.add(row);
        }
        return Api.data(out);
    }

    private JsonObject addPart(String table, String idField, JsonObject sent) {
        oppo(Store.str(sent, "oid"));
        JsonObject row = sent.deepCopy();
        row.addProperty(idField, st.newId(table));
        row.addProperty("oid", Store.num(sent, "oid"));
        st.table(table).add(row);
        return Api.object(row);
    }

    private JsonObject updatePart(String table, String idField, JsonObject sent) {
        JsonObject row = st.get(table, idField, Store.str(sent, idField));
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            if (!e.getKey().equals("oid")) {
                row.add(e.getKey(), e.getValue());
            }
        }
        return Api.object(row);
    }

    private JsonObject deletePart(String table, String idField, String id) {
        st.table(table).remove(st.get(table, idField, id));
        return Api.ok();
    }

    private JsonObject solutions(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject row : st.where("opposolution", "oid", oppoId(q))) {
            JsonObject item = new JsonObject();
            item.add("solutionID", row.get("solutionID"));
            out.add(item);
        }
        return Api.data(out);
    }

    /** solutionID = "3,5": the opportunity's chosen solutions, replacing the old choice. */
    private JsonObject updateSolutions(Req q) {
        String oid = oppoId(q);
        st.removeWhere("opposolution", "oid", oid);
        for (String id : q.opt("solutionID", "").split(",")) {
            if (!id.trim().isEmpty()) {
                JsonObject row = new JsonObject();
                row.addProperty("oid", Store.toInt(oid, "oid"));
                row.addProperty("solutionID", Store.toInt(id, "solutionID"));
                st.table("opposolution").add(row);
            }
        }
        return solutions(q);
    }
}
