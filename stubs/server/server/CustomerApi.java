// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Customers (/customer/*, /cust/*, /customerlog/select), their departments (/depart/*) and
 * contacts (/linkman/*, /oppolinkman/*). Tables: customer, custlog, depart, linkman and oppolink
 * (opportunity-contact links with ol_tag and olRole).
 */
class CustomerApi {
    /** Customer fields /cust/updatebyucid may change, in the server's spelling. */
    private static final String[] EDITABLE = {"cname", "shortname", "remark", "tags", "describes", "uc_Leads",
            "uc_Strategy", "uc_Competitor", "u_Value", "cs_ID", "tianyancha_id"};
    private static final String[] EDITABLE_NAMES = {"名称", "简称", "备注", "标签", "客户分析", "销售线索",
            "销售策略", "竞争分析", "我们的价值", "客户画布", "企业信息"};

    private final Store st;
    private final Content content;

    CustomerApi(Store st, Content content) {
        this.st = st;
        this.content = content;
    }

    void register(Map<String, StubServer.Handler> r) {
        r.put("/customer/add", this::add);
        r.put("/customer/mylist", q -> Api.data(list(q.str("uid"), false, byUpdate())));
        r.put("/customer/simplelist", q -> Api.data(list(q.str("uid"), false,
                Comparator.comparing(c -> Store.str(c, "cname")))));
        r.put("/customer/findHideCustomer", q -> Api.data(list(q.opt("people", "").isEmpty()
                ? q.str("uid") : q.str("people"), true, byUpdate())));
        r.put("/customer/mylistbyucid", this::mylistbyucid);
        r.put("/customer/delete", this::delete);
        r.put("/customer/createPPT", this::createPPT);
        r.put("/customer/getbaseinfo", q -> Api.object(content.baseInfo(q.str("cid"))));
        r.put("/cust/updatebyucid", this::updatebyucid);
        r.put("/customerlog/select", this::log);
        r.put("/depart/select", q -> Api.data(Store.array(st.where("depart", "customer_id", q.str("cid")))));
        r.put("/depart/getlinkmans", q -> Api.data(linkmen(st.where("linkman", "ldepartment", q.str("departId")))));
        r.put("/depart/create", this::departCreate);
        r.put("/depart/update", this::departUpdate);
        r.put("/depart/delete", this::departDelete);
        r.put("/linkman/add", this::linkmanAdd);
        r.put("/linkman/update", this::linkmanUpdate);
        r.put("/linkman/delete", this::linkmanDelete);
        r.put("/linkman/getdetailsbycid", q -> Api.data(linkmen(st.where("linkman", "cid", q.str("cid")))));
        r.put("/linkman/getdetailsbyoid", q -> Api.data(decisionMakers(q.str("oid"))));
        r.put("/oppolinkman/updatetag", this::updatetag);
        r.put("/oppolinkman/deleteoppolinkman", this::deleteOppoLinkman);
    }

    JsonObject customer(Object cid) {
        return st.get("customer", "cid", cid);
    }

    private static Comparator<JsonObject> byUpdate() {
        return Comparator.comparing((JsonObject c) -> Long.parseLong(Store.str(c, "lastUpdateTime"))).reversed();
    }

    private JsonArray list(String uid, boolean hidden, Comparator<JsonObject> order) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : st.where("customer", "uid", uid)) {
            if (row.has("hidden") == hidden) {
                rows.add(row);
            }
        }
        rows.sort(order);
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(Views.customer(st, row));
        }
        return out;
    }

    /**
     * AddCustomerActivity: form field customer = {uid, cname, and optionally shortname, remark,
     * tags, describes, tianyancha_id}; the reply object is the new customer, with the registry id
     * of the company of that full name when it has none. With the cid of one of
     * the user's unfollowed customers, that customer is followed again instead.
     */
    private JsonObject add(Req q) {
        JsonObject sent = Store.lowered(q.json("customer"));
        st.get("user", "uid", Store.str(sent, "uid"));
        if (Store.str(sent, "cname").isEmpty()) {
            throw new ApiError(400, "missing cname");
        }
        if (!Store.str(sent, "cid").isEmpty()) {
            JsonObject hidden = customer(Store.str(sent, "cid"));
            if (!Store.str(hidden, "uid").equals(Store.str(sent, "uid"))) {
                throw new ApiError(403, "not your customer");
            }
            hidden.remove("hidden");
            if (!Store.str(sent, "shortname").isEmpty()) {
                hidden.addProperty("shortname", Store.str(sent, "shortname"));
            }
            hidden.addProperty("lastUpdateTime", System.currentTimeMillis());
            return Api.object(Views.customer(st, hidden));
        }
        JsonObject row = new JsonObject();
        row.addProperty("cid", st.newId("customer"));
        row.addProperty("uid", Store.num(sent, "uid"));
        for (String key : EDITABLE) {
            row.addProperty(key, Store.str(sent, key));
        }
        if (Store.str(row, "tianyancha_id").isEmpty()) {
            // The company is looked up in the registry by its full name, as the add screen asks.
            for (JsonElement e : content.list("companies")) {
                if (Store.str(e.getAsJsonObject(), "name").equals(Store.str(row, "cname"))) {
                    row.addProperty("tianyancha_id", Store.str(e.getAsJsonObject(), "id"));
                }
            }
        }
        long now = System.currentTimeMillis();
        row.addProperty("ctime", now);
        row.addProperty("lastUpdateTime", now);
        st.table("customer").add(row);
        return Api.object(Views.customer(st, row));
    }

    /** One customer with the registry details of its company, when known, added on. */
    private JsonObject mylistbyucid(Req q) {
        JsonObject out = Views.customer(st, customer(q.str("cid")));
        String eyeId = Store.str(out, "tianyancha_id");
        JsonObject info = eyeId.isEmpty() ? null : content.findBaseInfo(eyeId);
        if (info != null) {
            for (String key : new String[]{"area", "base", "logo", "regCapital", "legalPersonName",
                    "estiblishTime", "companyOrgType", "classify"}) {
                if (info.has(key)) {
                    out.add(key, info.get(key));
                }
            }
        }
        return Api.object(out);
    }

    /** Unfollows: the customer is hidden from the owner's lists and listed by findHideCustomer. */
    private JsonObject delete(Req q) {
        JsonObject row = customer(q.str("cid"));
        if (!Store.str(row, "uid").equals(q.str("uid"))) {
            throw new ApiError(403, "not your customer");
        }
        row.addProperty("hidden", 1);
        row.addProperty("lastUpdateTime", System.currentTimeMillis());
        return Api.ok();
    }

    /**
     * The PPT goes out by mail, which this stand-in cannot send: it checks the input and records
     * the request in the customer's log (mode_type 2), which /customerlog/select lists.
     */
    private JsonObject createPPT(Req q) {
        JsonObject row = customer(q.str("cid"));
        st.get("user", "uid", q.str("uid"));
        String email = q.str("email");
        if (!email.contains("@")) {
            throw new ApiError(400, "bad email " + email);
        }
        JsonObject log = new JsonObject();
        log.addProperty("cid", row.get("cid").getAsInt());
        log.addProperty("uid", Store.toInt(q.str("uid"), "uid"));
        log.addProperty("mode_type", 2);
        log.addProperty("update_column", "ppt");
        log.addProperty("update_content", email);
        log.addProperty("update_time", System.currentTimeMillis());
        log.addProperty("msg", "导出了大客户规划策略PPT，发送到 " + email);
        st.table("custlog").add(log);
        return Api.msg(Store.str(row, "cname") + " 的PPT将发送到 " + email);
    }

    /** userInfo = {cid, uid, and the changed fields}; each changed field is logged. */
    private JsonObject updatebyucid(Req q) {
        JsonObject sent = Store.lowered(q.json("userInfo"));
        JsonObject row = customer(Store.str(sent, "cid"));
        long now = System.currentTimeMillis();
        for (int i = 0; i < EDITABLE.length; i++) {
            String key = EDITABLE[i];
            if (sent.has(key) && !Store.str(sent, key).equals(Store.str(row, key))) {
                row.addProperty(key, Store.str(sent, key));
                JsonObject log = new JsonObject();
                log.addProperty("cid", row.get("cid").getAsInt());
                log.addProperty("mode_type", 1);
                log.addProperty("update_column", key);
                log.addProperty("update_content", Store.str(sent, key));
                log.addProperty("update_time", now);
                log.addProperty("msg", "修改了" + EDITABLE_NAMES[i] + ": " + Store.str(sent, key));
                st.table("custlog").add(log);
            }
        }
        row.addProperty("lastUpdateTime", now);
        return Api.object(Views.customer(st, row));
    }

    /** The customer's change log and its linked tasks, newest first. */
    private JsonObject log(Req q) {
        String cid = customer(q.str("cid")).get("cid").getAsString();
        JsonArray rows = new JsonArray();
        for (JsonObject log : st.where("custlog", "cid", cid)) {
            JsonObject row = new JsonObject();
            row.add("time", Store.text(Store.str(log, "update_time")));
            row.add("customerLog", log);
            rows.add(row);
        }
        Views.taskLogs(st, "taskcust", "cid", cid, rows);
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : rows) {
            sorted.add(e.getAsJsonObject());
        }
        sorted.sort(Comparator.comparing((JsonObject r) -> Long.parseLong("0" + Store.str(r, "time"))).reversed());
        return Api.data(Store.array(sorted));
    }

    /**
     * departJson = {departInfo{customer_id, uid, department_name, department_descr, ...},
     * linkmans[{lid, lname, telephone, ...}]}: listed contacts join the new department, and those
     * with lid 0 (entered on the new department's screen) are created in it.
     */
    private JsonObject departCreate(Req q) {
        JsonObject sent = q.json("departJson");
        JsonObject info = sent.has("departInfo") && sent.get("departInfo").isJsonObject()
                ? sent.getAsJsonObject("departInfo") : null;
        if (info == null) {
            throw new ApiError(400, "missing departInfo");
        }
        customer(Store.str(info, "customer_id"));
        JsonObject row = info.deepCopy();
        int id = st.newId("depart");
        row.addProperty("department_id", id);
        st.table("depart").add(row);
        if (sent.has("linkmans") && sent.get("linkmans").isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray("linkmans")) {
                JsonObject given = e.getAsJsonObject();
                JsonObject linkman = st.find("linkman", "lid", Store.str(given, "lid"));
                if (linkman == null && Store.num(given, "lid") == 0 && !Store.str(given, "lname").isEmpty()) {
                    linkman = given.deepCopy();
                    linkman.addProperty("lid", st.newId("linkman"));
                    linkman.add("cid", info.get("customer_id"));
                    linkman.addProperty("ctime", System.currentTimeMillis());
                    st.table("linkman").add(linkman);
                }
                if (linkman != null) {
                    linkman.addProperty("ldepartment", id);
                }
            }
        }
        return Api.object(row);
    }

    private JsonObject departUpdate(Req q) {
        JsonObject sent = q.json("departJson");
        JsonObject row = st.get("depart", "department_id", Store.str(sent, "department_id"));
        for (String key : new String[]{"department_name", "department_descr", "parent_department"}) {
            if (sent.has(key)) {
                row.add(key, sent.get(key));
            }
        }
        return Api.object(row);
    }

    private JsonObject departDelete(Req q) {
        JsonObject row = st.get("depart", "department_id", q.str("department_id"));
        st.table("depart").remove(row);
        for (JsonObject linkman : st.where("linkman", "ldepartment", q.str("department_id"))) {
            linkman.addProperty("ldepartment", 0);
        }
        return Api.ok();
    }

    private JsonArray linkmen(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            out.add(Views.linkman(st, row));
        }
        return out;
    }

    /** The opportunity's contacts, each with its ol_tag and olRole on that opportunity. */
    JsonArray decisionMakers(String oid) {
        JsonArray out = new JsonArray();
        for (JsonObject link : st.where("oppolink", "oid", oid)) {
            JsonObject linkman = st.find("linkman", "lid", Store.str(link, "lid"));
            if (linkman != null) {
                JsonObject row = Views.linkman(st, linkman);
                row.add("ol_tag", Store.text(Store.str(link, "ol_tag")));
                row.add("olRole", Store.text(Store.str(link, "olRole")));
                out.add(row);
            }
        }
        return out;
    }

    /** linkform = {confirm, linkman{cid, uid, lname, telephone, ...}}; the reply object is the contact. */
    private JsonObject linkmanAdd(Req q) {
        JsonObject sent = linkmanOf(q);
        customer(Store.str(sent, "cid"));
        if (Store.str(sent, "lname").isEmpty()) {
            throw new ApiError(400, "missing lname");
        }
        JsonObject row = sent.deepCopy();
        departmentOf(row);
        row.addProperty("lid", st.newId("linkman"));
        row.addProperty("ctime", System.currentTimeMillis());
        st.table("linkman").add(row);
        touch(Store.str(row, "cid"));
        return Api.object(Views.linkman(st, row));
    }

    private JsonObject linkmanUpdate(Req q) {
        JsonObject sent = linkmanOf(q);
        JsonObject row = st.get("linkman", "lid", Store.str(sent, "lid"));
        for (Entry<String, JsonElement> e : sent.entrySet()) {
            if (!e.getKey().equals("lid") && !e.getKey().equals("cid")) {
                row.add(e.getKey(), e.getValue());
            }
        }
        departmentOf(row);
        touch(Store.str(row, "cid"));
        return Api.object(Views.linkman(st, row));
    }

    /** The app sends ldepartment "" for none but reads it back as a number: none is 0. */
    private static void departmentOf(JsonObject row) {
        String id = Store.str(row, "ldepartment");
        row.addProperty("ldepartment", id.isEmpty() ? 0 : Store.toInt(id, "ldepartment"));
    }

    private static JsonObject linkmanOf(Req q) {
        JsonObject form = q.json("linkform");
        if (!form.has("linkman") || !form.get("linkman").isJsonObject()) {
            throw new ApiError(400, "missing linkman");
        }
        return form.getAsJsonObject("linkman");
    }

    private JsonObject linkmanDelete(Req q) {
        JsonObject row = st.get("linkman", "lid", q.str("lid"));
        st.table("linkman").remove(row);
        st.removeWhere("oppolink", "lid", q.str("lid"));
        touch(Store.str(row, "cid"));
        return Api.ok();
    }

    /** Sets a contact's ol_tag on an opportunity, linking the two if they were not yet. */
    private JsonObject updatetag(Req q) {
        String oid = q.str("oid");
        String lid = q.str("lid");
        st.get("oppo", "oid", oid);
        st.get("linkman", "lid", lid);
        JsonObject link = link(oid, lid);
        if (link == null) {
            link = new JsonObject();
            link.addProperty("oid", Store.toInt(oid, "oid"));
            link.addProperty("lid", Store.toInt(lid, "lid"));
            link.addProperty("olRole", "");
            st.table("oppolink").add(link);
        }
        link.addProperty("ol_tag", q.opt("ol_tag", ""));
        return Api.data(decisionMakers(oid));
    }

    /**
     * opplink = [{lid, oid, ...}] as DecisionMakerListActivity sends it (or one such object): the
     * contacts stop being decision makers of the opportunity.
     */
    private JsonObject deleteOppoLinkman(Req q) {
        JsonArray sent = q.str("opplink").startsWith("[") ? q.array("opplink") : new JsonArray();
        if (sent.size() == 0) {
            sent.add(q.json("opplink"));
        }
        for (JsonElement e : sent) {
            JsonObject one = e.getAsJsonObject();
            JsonObject link = link(Store.str(one, "oid"), Store.str(one, "lid"));
            if (link == null) {
                throw new ApiError(404, "contact not linked to the opportunity");
            }
            st.table("oppolink").remove(link);
        }
        return Api.ok();
    }

    JsonObject link(String oid, String lid) {
        for (JsonObject link : st.where("oppolink", "oid", oid)) {
            if (Store.str(link, "lid").equals(lid)) {
                return link;
            }
        }
        return null;
    }

    private void touch(String cid) {
        JsonObject row = st.find("customer", "cid", cid);
        if (row != null) {
            row.addProperty("lastUpdateTime", System.currentTimeMillis());
        }
    }
}
