// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.StringJoiner;

/**
 * Reply shapes built from stored records plus the fields the server computes: a customer's stage
 * and last-update time, a contact's department name, an opportunity's phase and amount change
 * notes, the tool tags of all three, a task with its linked customers and opportunities. Shared
 * by the areas whose replies embed these records.
 */
class Views {
    /**
     * Customer stage (c_state): 3 cooperating when an opportunity is won (phase 5), 2 needs when
     * it has any opportunity, 1 touched when it has contacts, else 0 identified.
     */
    static String customerState(Store st, Object cid) {
        boolean hasOppo = false;
        for (JsonObject oppo : st.where("oppo", "cid", cid)) {
            if (Store.str(oppo, "phases").equals("5")) {
                return "3";
            }
            hasOppo = true;
        }
        if (hasOppo) {
            return "2";
        }
        return st.where("linkman", "cid", cid).isEmpty() ? "0" : "1";
    }

    static final String[] STATE_NAMES = {"已识别", "已触达", "有需求", "已合作"};
    /** Opportunity phases "0".."6" by name, as the app's R.array.state lists them. */
    static final String[] PHASE_NAMES = {"需求评估", "技术评估", "商务评估", "谈判签约", "实施交付", "结单", "丢单"};

    /**
     * The tool contexts (OT_IDs) whose items are customers, contacts and opportunities: the app's
     * screens list such a record in a context as an item with FK1 its cid, lid or oid.
     */
    static final List<String> CUSTOMER_OTS = Arrays.asList("1", "2", "14", "20", "21", "23", "24");
    static final List<String> LINKMAN_OTS = Arrays.asList("3", "6", "7", "8");
    static final List<String> OPPO_OTS = Arrays.asList("4", "11", "12", "15", "22");

    /**
     * classAutoTags and matrixAutoTags: the tags (ToolsApi keeps one on each item) of the class and
     * matrix tool items in those contexts that stand for the record, i.e. whose FK1 and FK2 joined
     * are its id, as ModeUtils.checkString matches them; comma-joined in the order saved.
     */
    static void autoTags(Store st, JsonObject out, String id, List<String> ots) {
        for (String kind : new String[]{"c", "m"}) {
            StringJoiner tags = new StringJoiner(",");
            for (JsonObject item : st.table(kind + "toolitem")) {
                JsonObject tool = st.find(kind + "tool", kind + "t_ID", Store.str(item, kind + "t_ID"));
                if (ots.contains(Store.str(tool, "ot_ID")) && !Store.str(item, "tag").isEmpty()
                        && (Store.str(item, kind + "ti_FK1") + Store.str(item, kind + "ti_FK2")).equals(id)) {
                    tags.add(Store.str(item, "tag"));
                }
            }
            out.addProperty(kind.equals("c") ? "classAutoTags" : "matrixAutoTags", tags.toString());
        }
    }

    static JsonObject customer(Store st, JsonObject row) {
        JsonObject out = row.deepCopy();
        String state = customerState(st, row.get("cid").getAsString());
        out.addProperty("c_state", state);
        long updated = Long.parseLong(Store.str(row, "lastUpdateTime"));
        out.addProperty("lastupdate", day(updated));
        if (!state.equals(Store.str(row, "lastState"))) {
            // The stage changed since last recorded: the change is dated now.
            row.addProperty("lastState", state);
            row.addProperty("lastUpdateTimeByC_State", System.currentTimeMillis());
        }
        out.add("lastUpdateTimeByC_State", row.get("lastUpdateTimeByC_State"));
        out.addProperty("updateC_StateMsg", day(Long.parseLong(Store.str(row, "lastUpdateTimeByC_State")))
                + " " + STATE_NAMES[Integer.parseInt(state)]);
        autoTags(st, out, Store.str(row, "cid"), CUSTOMER_OTS);
        out.remove("lastState");
        out.remove("hidden");
        return out;
    }

    static JsonObject linkman(Store st, JsonObject row) {
        JsonObject out = row.deepCopy();
        JsonObject depart = st.find("depart", "department_id", Store.str(row, "ldepartment"));
        out.addProperty("department_name", depart == null ? "" : Store.str(depart, "department_name"));
        if (Store.str(row, "ldepartment").isEmpty()) {
            // No department: the app reads ldepartment as a number, 0 for none.
            out.addProperty("ldepartment", 0);
        }
        autoTags(st, out, Store.str(row, "lid"), LINKMAN_OTS);
        return out;
    }

    static JsonObject oppo(Store st, JsonObject row) {
        JsonObject out = row.deepCopy();
        JsonObject customer = st.find("customer", "cid", Store.str(row, "cid"));
        if (customer != null) {
            out.addProperty("cname", Store.str(customer, "shortname").isEmpty()
                    ? Store.str(customer, "cname") : Store.str(customer, "shortname"));
        }
        out.addProperty("lastUpdate", day(Long.parseLong(Store.str(row, "lastUpdateTime"))));
        out.addProperty("phasesMsg", day(Long.parseLong(Store.str(row, "lastUpdateTimeByPhases")))
                + " " + PHASE_NAMES[Integer.parseInt(Store.str(row, "phases"))]);
        String estimated = Store.str(row, "estimated");
        out.addProperty("estimatedMsg", day(Long.parseLong(Store.str(row, "lastUpdateTimeByEstimated")))
                + " " + (estimated.isEmpty() ? "金额待定" : estimated + "万"));
        autoTags(st, out, Store.str(row, "oid"), OPPO_OTS);
        return out;
    }

    /** {task, custs, oppos} for one stored task. */
    static JsonObject task(Store st, JsonObject task) {
        JsonObject out = new JsonObject();
        String tid = Store.str(task, "tid");
        out.add("task", task.deepCopy());
        out.add("custs", Store.array(st.where("taskcust", "tid", tid)));
        out.add("oppos", Store.array(st.where("taskoppo", "tid", tid)));
        return out;
    }

    /** Log rows {time, task} for the tasks linked to a customer or opportunity. */
    static void taskLogs(Store st, String linkTable, String field, Object id, JsonArray into) {
        for (JsonObject link : st.where(linkTable, field, id)) {
            JsonObject task = st.find("task", "tid", Store.str(link, "tid"));
            if (task != null) {
                JsonObject row = new JsonObject();
                row.add("time", Store.text(Store.str(task, "tbegin")));
                row.add("task", task(st, task));
                into.add(row);
            }
        }
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
