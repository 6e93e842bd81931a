// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The sales tool library. Tool sets (what kind of tool, where it may be used, its form) come from
 * content.json "toolSets"; each has ts_ID, ts_Type ("0" describe, "2" attitude/class, "3"
 * matrix), the contexts it offers itself in (ot, the OT_IDs) and its form (setting). The tools a
 * user fills in are kept in tables dtool, ctool (+ ctoolitem) and mtool (+ mtoolitem), each tied
 * to a context: ot_ID plus FK1 (the user) and FK2 (the customer or opportunity). The three tables
 * share one id counter, as comments find a tool by its id alone.
 */
class ToolsApi {
    private final Store st;
    private final Content content;

    ToolsApi(Store st, Content content) {
        this.st = st;
        this.content = content;
    }

    void register(Map<String, StubServer.Handler> r) {
        r.put("/tools/new_toolslist", q -> Api.object(tools(q.str("OT_ID"), fk(q, "FK1"), fk(q, "FK2"))));
        r.put("/tools/getSomeTools", q -> Api.object(tools(q.str("OT_ID"), fk(q, "FK1"), fk(q, "FK2"))));
        r.put("/tools/getCompeteTools", q -> Api.object(tools(null, fk(q, "FK1"), fk(q, "FK2"))));
        r.put("/tools/deleteTool", this::deleteTool);
        r.put("/tools/getToolComment", this::comments);
        r.put("/describetools/get_D_tools", q -> Api.object(setting(q.str("TS_ID"), "0")));
        r.put("/classtools/get_C_tools", q -> Api.object(setting(q.str("TS_ID"), "2")));
        r.put("/matrixtools/get_M_tools", q -> Api.object(setting(q.str("TS_ID"), "3")));
        r.put("/describetools/add_D_tool", q -> saveD(q, true));
        r.put("/describetools/update_D_tool", q -> saveD(q, false));
        r.put("/classtools/add_C_tool", q -> saveItems(q, "CTool", "classTools", "classToolsItems", "ctool", "ct", "cti"));
        r.put("/classtools/update_C_tool", q -> saveItems(q, "CTool", "classTools", "classToolsItems", "ctool", "ct", "cti"));
        r.put("/matrixtools/add_M_tool", q -> saveItems(q, "MTool", "matrixTools", "matrixToolsItems", "mtool", "mt", "mti"));
        r.put("/matrixtools/update_M_tool", q -> saveItems(q, "MTool", "matrixTools", "matrixToolsItems", "mtool", "mt", "mti"));
    }

    /** A context key as sent; absent and "null" (String.valueOf of a missing map value) count as empty. */
    private static String fk(Req q, String name) {
        String value = q.opt(name, "");
        return value.equals("null") ? "" : value;
    }

    private JsonObject toolSet(String tsId) {
        for (JsonElement e : content.list("toolSets")) {
            if (Store.str(e.getAsJsonObject(), "ts_ID").equals(tsId)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(404, "no tool set " + tsId);
    }

    /** The form of a tool set, which must be of the asked type. */
    private JsonObject setting(String tsId, String type) {
        JsonObject set = toolSet(tsId);
        if (!Store.str(set, "ts_Type").equals(type)) {
            throw new ApiError(400, "tool set " + tsId + " is not of type " + type);
        }
        JsonObject out = set.getAsJsonObject("setting").deepCopy();
        out.addProperty("ts_ID", tsId);
        return out;
    }

    /** A tool belongs to a context by its OT_ID (any, for a null ot) and both its keys. */
    private static boolean inContext(JsonObject tool, String prefix, String ot, String fk1, String fk2) {
        return (ot == null || Store.str(tool, "ot_ID").equals(ot))
                && Store.str(tool, prefix + "_FK1").equals(fk1)
                && Store.str(tool, prefix + "_FK2").equals(fk2);
    }

    /**
     * ToolBean.object: ToolsList = the tool sets offered in the context, and per set of each type,
     * the user's tools of that set in the context. A null ot is getCompeteTools: a customer's
     * (FK1 user, FK2 customer) tools of every context, with the sets of its SWOT (OT 20) and
     * competition (OT 21) contexts offered, which CuSwotTool* create their records from.
     */
    private JsonObject tools(String ot, String fk1, String fk2) {
        JsonArray sets = new JsonArray();
        JsonArray d = new JsonArray();
        JsonArray c = new JsonArray();
        JsonArray m = new JsonArray();
        for (JsonElement e : content.list("toolSets")) {
            JsonObject set = e.getAsJsonObject();
            String tsId = Store.str(set, "ts_ID");
            String type = Store.str(set, "ts_Type");
            String table = type.equals("0") ? "dtool" : type.equals("2") ? "ctool" : "mtool";
            String prefix = type.equals("0") ? "dt" : type.equals("2") ? "ct" : "mt";
            JsonArray found = new JsonArray();
            for (JsonObject tool : st.where(table, "ts_ID", tsId)) {
                if (inContext(tool, prefix, ot, fk1, fk2)) {
                    found.add(tool(tool, set, prefix));
                }
            }
            JsonArray ots = set.getAsJsonArray("ot");
            boolean offered = ot == null ? found.size() > 0 || contains(ots, "20") || contains(ots, "21")
                    : contains(ots, ot);
            if (!offered) {
                continue;
            }
            JsonObject listed = set.deepCopy();
            listed.remove("ot");
            listed.remove("setting");
            listed.addProperty("type", type);
            listed.addProperty("mt_Discription", Store.str(set, "ts_Discription"));
            sets.add(listed);
            if (found.size() > 0) {
                (type.equals("0") ? d : type.equals("2") ? c : m).add(found);
            }
        }
        JsonObject out = new JsonObject();
        out.add("ToolsList", sets);
        out.add("D_toolsList", d);
        out.add("C_toolsList", c);
        out.add("M_toolsList", m);
        return out;
    }

    private static boolean contains(JsonArray ots, String ot) {
        for (JsonElement e : ots) {
            if (e.getAsString().equals(ot)) {
                return true;
            }
        }
        return false;
    }

    /** One tool as listed: its fields, its set's name and form, its items and comment counts. */
    private JsonObject tool(JsonObject row, JsonObject set, String prefix) {
        JsonObject out = row.deepCopy();
        out.addProperty("name", Store.str(set, "mt_Name"));
        JsonObject setting = set.getAsJsonObject("setting").deepCopy();
        setting.addProperty("ts_ID", Store.str(set, "ts_ID"));
        String id = Store.str(row, prefix + "_ID");
        if (prefix.equals("dt")) {
            out.add("describeToolSetting", setting);
        } else if (prefix.equals("ct")) {
            out.add("classToolSetting", setting);
            out.add("classToolsItemsList", Store.array(st.where("ctoolitem", "ct_ID", id)));
        } else {
            out.add("matrixToolSetting", setting);
            out.add("matrixToolsItemsList", Store.array(st.where("mtoolitem", "mt_ID", id)));
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("up", "0");
        comment.addProperty("down", "0");
        comment.addProperty("comment", String.valueOf(st.where("toolcomment", "tc_ToolID", id).size()));
        out.add("comment", comment);
        return out;
    }

    /** DTool = {OT_ID, DT_ID, TS_ID, DT_FK1, DT_FK2, DT_Name, DT_Type1, DT_Type2, DT_Content1..9}. */
    private JsonObject saveD(Req q, boolean create) {
        JsonObject sent = Store.lowered(q.json("DTool"));
        JsonObject row;
        if (create) {
            setting(Store.str(sent, "ts_ID"), "0");
            row = sent.deepCopy();
            row.addProperty("dt_ID", String.valueOf(st.newId("tool")));
            st.table("dtool").add(row);
        } else {
            row = st.get("dtool", "dt_ID", Store.str(sent, "dt_ID"));
            for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
                if (!e.getKey().equals("dt_ID")) {
                    row.add(e.getKey(), e.getValue());
                }
            }
        }
        return Api.object(row);
    }

    /**
     * CTool = {classTools{CT_ID, TS_ID, OT_ID, CT_FK1, CT_FK2, CT_Name, ...}, classToolsItems[...]},
     * MTool = {matrixTools{MT_ID, ...}, matrixToolsItems[...]}: the tool and its whole item list
     * (an update replaces the items). The reply object carries the tool's ct_ID / mt_ID. Each item
     * keeps the tag it gives its record (Views.autoTags), picked as AutomaticTagUtils.getCRight /
     * getMRight pick it: the set's class title of its sequence, or its quadrant's name.
     */
    private JsonObject saveItems(Req q, String field, String toolKey, String itemsKey, String table,
                                 String prefix, String itemPrefix) {
        JsonObject form = q.json(field);
        if (!form.has(toolKey) || !form.get(toolKey).isJsonObject()) {
            throw new ApiError(400, "missing " + toolKey);
        }
        JsonObject sent = Store.lowered(form.getAsJsonObject(toolKey));
        String idKey = prefix + "_ID";
        JsonObject row;
        if (q.path.contains("/add_")) {
            setting(Store.str(sent, "ts_ID"), prefix.equals("ct") ? "2" : "3");
            row = sent.deepCopy();
            row.addProperty(idKey, String.valueOf(st.newId("tool")));
            st.table(table).add(row);
        } else {
            row = st.get(table, idKey, Store.str(sent, idKey));
            for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
                if (!e.getKey().equals(idKey)) {
                    row.add(e.getKey(), e.getValue());
                }
            }
        }
        String id = Store.str(row, idKey);
        String itemTable = table + "item";
        st.removeWhere(itemTable, idKey, id);
        JsonObject setting = toolSet(Store.str(row, "ts_ID")).getAsJsonObject("setting");
        if (form.has(itemsKey) && form.get(itemsKey).isJsonArray()) {
            for (JsonElement e : form.getAsJsonArray(itemsKey)) {
                JsonObject item = Store.lowered(e.getAsJsonObject());
                item.addProperty(idKey, id);
                item.addProperty(itemPrefix + "_ID", String.valueOf(st.newId(itemTable)));
                double x = Store.dbl(item, "mti_X");
                double y = Store.dbl(item, "mti_Y");
                item.addProperty("tag", Store.str(setting, prefix.equals("ct")
                        ? "cts_TitleName" + Store.str(item, "cti_Sequence").trim()
                        : "mts_quadrant" + (x >= 0.5 ? (y < 0.5 ? 1 : 2) : (y >= 0.5 ? 3 : 4))));
                st.table(itemTable).add(item);
            }
        }
        return Api.object(row);
    }

    /** type (the tool set type "0", "2", "3") and tool_ID. */
    private JsonObject deleteTool(Req q) {
        String type = q.str("type");
        String table = type.equals("0") ? "dtool" : type.equals("2") ? "ctool" : type.equals("3") ? "mtool" : null;
        if (table == null) {
            throw new ApiError(400, "bad tool type " + type);
        }
        String idKey = (type.equals("0") ? "dt" : type.equals("2") ? "ct" : "mt") + "_ID";
        String id = q.str("tool_ID");
        st.table(table).remove(st.get(table, idKey, id));
        st.removeWhere(table + "item", idKey, id);
        return Api.ok();
    }

    /**
     * Comments on a tool {tc_CommentPeople, tc_Conent, tc_Date (millis)}. They are left on the
     * tool's shared web page, outside the app (StubServer.commentOnTool stands in for it).
     */
    private JsonObject comments(Req q) {
        return Api.data(Store.array(st.where("toolcomment", "tc_ToolID", q.str("TC_ToolID"))));
    }
}
