// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Team sync: who follows whom (/concern/*, table concern {leaderid, workerid, remark}) and what a
 * worker shares with its leaders (/share/*, table share {leaderid, workerid, kind, id, shown} with
 * kind customer, oppo or task). The worker may rework what a leader sees ("共享时信息可加工修改"):
 * the fields the share sent (shown) stand over the live record until the next sync, and
 * /share/savemanuscript keeps the worker's reworked copy of an opportunity (table manuscript
 * {uid, oid, oname, phases, rate, estimated, odate}) that /share/getmanuscripts lays over the
 * worker's opportunities.
 */
class TeamApi {
    /** The opportunity fields a manuscript reworks. */
    private static final String[] EDITED = {"oname", "phases", "rate", "estimated", "odate"};
    private final Store st;

    TeamApi(Store st) {
        this.st = st;
    }

    void register(Map<String, StubServer.Handler> r) {
        r.put("/concern/addconcern", this::addconcern);
        r.put("/concern/deleteShareUser", this::deleteShareUser);
        r.put("/concern/getworkers", q -> Api.data(people(q.str("leaderid"), "leaderid", "workerid")));
        r.put("/concern/getleaders", q -> Api.data(people(q.str("workerid"), "workerid", "leaderid")));
        r.put("/concern/getsharecustomer", this::getsharecustomer);
        r.put("/concern/getworkerlist", this::getworkerlist);
        r.put("/share/sharetoleaders", this::sharetoleaders);
        r.put("/share/getmanuscripts", this::getmanuscripts);
        r.put("/share/savemanuscript", this::savemanuscript);
        r.put("/customer/getCustomerShareTask", this::customerTasks);
        r.put("/task/getShareTask", this::getShareTask);
    }

    private JsonObject concern(String leader, String worker) {
        for (JsonObject row : st.where("concern", "leaderid", leader)) {
            if (Store.str(row, "workerid").equals(worker)) {
                return row;
            }
        }
        return null;
    }

    /** concern = {leaderid, workerid, remark}: the worker starts sharing with the leader. */
    private JsonObject addconcern(Req q) {
        JsonObject sent = q.json("concern");
        String leader = Store.str(st.get("user", "uid", Store.str(sent, "leaderid")), "uid");
        String worker = Store.str(st.get("user", "uid", Store.str(sent, "workerid")), "uid");
        if (leader.equals(worker)) {
            throw new ApiError(400, "cannot follow oneself");
        }
        if (concern(leader, worker) == null) {
            JsonObject row = new JsonObject();
            row.addProperty("leaderid", Store.toInt(leader, "leaderid"));
            row.addProperty("workerid", Store.toInt(worker, "workerid"));
            row.addProperty("remark", Store.str(sent, "remark"));
            st.table("concern").add(row);
        }
        return Api.ok();
    }

    /** Ends the pair and everything the worker shared with that leader. */
    private JsonObject deleteShareUser(Req q) {
        String leader = q.str("leaderId");
        String worker = q.str("workerId");
        JsonObject row = concern(leader, worker);
        if (row == null) {
            throw new ApiError(404, "no such follow");
        }
        st.table("concern").remove(row);
        for (JsonObject share : shares(leader, worker, null)) {
            st.table("share").remove(share);
        }
        return Api.ok();
    }

    /** FollowBean rows: the other side of each pair, with its name and head image. */
    private JsonArray people(String id, String mine, String other) {
        JsonArray out = new JsonArray();
        for (JsonObject row : st.where("concern", mine, id)) {
            JsonObject user = st.find("user", "uid", Store.str(row, other));
            JsonObject item = new JsonObject();
            item.add("leaderid", row.get("leaderid"));
            item.add("workerid", row.get("workerid"));
            item.add("uid", row.get(other));
            item.addProperty("unickname", Store.str(user, "unickname"));
            item.addProperty("headimg", Store.str(user, "headimg"));
            item.addProperty("msg", Store.str(row, "remark"));
            out.add(item);
        }
        return out;
    }

    /** Shares from worker to leader; null leader or worker or kind matches any. */
    private List<JsonObject> shares(String leader, String worker, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : st.table("share")) {
            if ((leader == null || Store.str(row, "leaderid").equals(leader))
                    && (worker == null || Store.str(row, "workerid").equals(worker))
                    && (kind == null || Store.str(row, "kind").equals(kind))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The records of one kind a leader sees from one worker, grouped with who the worker is. */
    private JsonArray byWorker(String leader, String kind, String table, String idField, boolean withTotals) {
        JsonArray out = new JsonArray();
        for (JsonObject pair : st.where("concern", "leaderid", leader)) {
            String worker = Store.str(pair, "workerid");
            JsonObject user = st.find("user", "uid", worker);
            JsonArray items = new JsonArray();
            double total = 0;
            for (JsonObject share : shares(leader, worker, kind)) {
                JsonObject row = st.find(table, idField, Store.str(share, "id"));
                if (row == null || row.has("hidden")) {
                    continue;
                }
                JsonObject item = kind.equals("customer") ? Views.customer(st, row) : Views.oppo(st, row);
                overlay(item, share.getAsJsonObject("shown"));
                item.addProperty("share_uid", worker);
                item.addProperty("share_name", Store.str(user, "unickname"));
                if (kind.equals("oppo")) {
                    // Who is in charge: a leader's lists open another's opportunity read-only.
                    item.addProperty("oncharge", worker);
                }
                items.add(item);
                total += kind.equals("oppo") ? Store.dbl(item, "estimated") : 0;
            }
            if (items.size() == 0) {
                continue;
            }
            JsonObject count = new JsonObject();
            count.addProperty("workerid", Store.toInt(worker, "workerid"));
            count.addProperty("uid", Store.toInt(worker, "workerid"));
            count.addProperty("unickname", Store.str(user, "unickname"));
            count.addProperty("headimg", Store.str(user, "headimg"));
            if (withTotals) {
                count.addProperty("amount", items.size());
                count.addProperty("total", (int) Math.round(total));
            }
            JsonObject group = new JsonObject();
            group.add("count", count);
            group.add("data", items);
            out.add(group);
        }
        return out;
    }

    private JsonObject getsharecustomer(Req q) {
        return Api.data(byWorker(q.str("uid"), "customer", "customer", "cid", false));
    }

    private JsonObject getworkerlist(Req q) {
        return Api.data(byWorker(q.str("leaderid"), "oppo", "oppo", "oid", true));
    }

    /** Copies the given fields of a share's shown copy over a reply record. */
    private static void overlay(JsonObject item, JsonObject shown) {
        if (shown == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> e : shown.entrySet()) {
            item.add(e.getKey(), e.getValue());
        }
    }

    /** The sent fields among keys, as the leader is to see them. */
    private static JsonObject pick(JsonObject sent, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (sent.has(key) && !sent.get(key).isJsonNull()) {
                out.add(key, sent.get(key));
            }
        }
        return out;
    }

    /**
     * shareJson = {leaderList[], customer[{cid, shortname, c_state}], opportunitylist[{oid, oname,
     * phases, rate, estimated, odate, cname, uid}], task[{tid}]}, uid: what the worker shares with
     * each listed leader is replaced by these lists. Without uid (the share screen of manuscripts
     * sends none) the sharer is the uid of the opportunities.
     */
    private JsonObject sharetoleaders(Req q) {
        JsonObject sent = q.json("shareJson");
        String sharer = q.opt("uid", "");
        if (sharer.isEmpty() && sent.has("opportunitylist") && sent.get("opportunitylist").isJsonArray()
                && sent.getAsJsonArray("opportunitylist").size() > 0) {
            sharer = Store.str(sent.getAsJsonArray("opportunitylist").get(0).getAsJsonObject(), "uid");
        }
        String worker = Store.str(st.get("user", "uid", sharer), "uid");
        if (!sent.has("leaderList") || !sent.get("leaderList").isJsonArray()) {
            throw new ApiError(400, "missing leaderList");
        }
        for (JsonElement e : sent.getAsJsonArray("leaderList")) {
            String leader = e.getAsString();
            if (concern(leader, worker) == null) {
                throw new ApiError(403, "user " + leader + " is not a leader of " + worker);
            }
            List<JsonObject> old = shares(leader, worker, null);
            for (JsonObject share : old) {
                st.table("share").remove(share);
            }
            share(sent, "customer", "customer", "cid", leader, worker, old);
            share(sent, "opportunitylist", "oppo", "oid", leader, worker, old);
            share(sent, "task", "task", "tid", leader, worker, old);
        }
        return Api.ok();
    }

    private void share(JsonObject sent, String list, String kind, String idField, String leader, String worker,
                       List<JsonObject> old) {
        if (!sent.has(list) || !sent.get(list).isJsonArray()) {
            return;
        }
        for (JsonElement e : sent.getAsJsonArray(list)) {
            String id = Store.str(e.getAsJsonObject(), idField);
            JsonObject row = st.get(kind, idField, id);
            if (kind.equals("task")) {
                row.addProperty("if_share", 1);
            }
            JsonObject share = new JsonObject();
            share.addProperty("leaderid", Store.toInt(leader, "leaderid"));
            share.addProperty("workerid", Store.toInt(worker, "workerid"));
            share.addProperty("kind", kind);
            share.addProperty("id", Store.toInt(id, idField));
            share.addProperty("time", System.currentTimeMillis());
            for (JsonObject was : old) {
                // An item shared again with the same leader keeps the time it was first shared.
                if (Store.str(was, "kind").equals(kind) && Store.str(was, "id").equals(Store.str(share, "id"))) {
                    share.add("time", was.get("time"));
                }
            }
            JsonObject item = e.getAsJsonObject();
            if (kind.equals("oppo")) {
                share.add("shown", pick(item, "oname", "phases", "rate", "estimated", "odate", "cname"));
            } else if (kind.equals("customer")) {
                share.add("shown", pick(item, "shortname", "c_state"));
            }
            st.table("share").add(share);
        }
    }

    /** The user's opportunities, each as its manuscript shows it where one was saved. */
    private JsonObject getmanuscripts(Req q) {
        String uid = Store.str(st.get("user", "uid", q.str("uid")), "uid");
        JsonArray out = new JsonArray();
        for (JsonObject row : st.where("oppo", "uid", uid)) {
            JsonObject item = Views.oppo(st, row);
            JsonObject manuscript = manuscript(uid, Store.str(row, "oid"));
            overlay(item, manuscript == null ? null : pick(manuscript, EDITED));
            out.add(item);
        }
        return Api.data(out);
    }

    private JsonObject manuscript(String uid, String oid) {
        for (JsonObject row : st.where("manuscript", "uid", uid)) {
            if (Store.str(row, "oid").equals(oid)) {
                return row;
            }
        }
        return null;
    }

    /**
     * uid, manuscript = the opportunity as the user reworked it for the leaders {oid, oname, phases,
     * rate, estimated, odate}: one copy per user and opportunity, the opportunity itself unchanged.
     * The user must own the opportunity or have had it shared to them.
     */
    private JsonObject savemanuscript(Req q) {
        String uid = Store.str(st.get("user", "uid", q.str("uid")), "uid");
        JsonObject sent = q.json("manuscript");
        String oid = Store.str(st.get("oppo", "oid", Store.str(sent, "oid")), "oid");
        if (!Store.str(st.find("oppo", "oid", oid), "uid").equals(uid) && shares(uid, null, "oppo").stream()
                .noneMatch(share -> Store.str(share, "id").equals(oid))) {
            throw new ApiError(403, "opportunity " + oid + " is not yours nor shared with you");
        }
        if (Store.str(sent, "oname").isEmpty()) {
            throw new ApiError(400, "missing oname");
        }
        int rate = Store.num(sent, "rate");
        if (rate < 0 || rate > 100) {
            throw new ApiError(400, "rate out of 0-100: " + rate);
        }
        JsonObject row = pick(sent, EDITED);
        JsonObject old = manuscript(uid, oid);
        if (old != null) {
            st.table("manuscript").remove(old);
        }
        row.addProperty("uid", Store.toInt(uid, "uid"));
        row.addProperty("oid", Store.toInt(oid, "oid"));
        row.addProperty("time", System.currentTimeMillis());
        st.table("manuscript").add(row);
        return Api.object(row);
    }

    /** custoemrID = "3,7": per customer, the user's tasks linked to it. */
    private JsonObject customerTasks(Req q) {
        String uid = q.str("uid");
        JsonArray out = new JsonArray();
        for (String cid : q.str("custoemrID").split(",")) {
            JsonArray tasks = new JsonArray();
            for (JsonObject link : st.where("taskcust", "cid", cid.trim())) {
                JsonObject task = st.find("task", "tid", Store.str(link, "tid"));
                if (task != null && Store.str(task, "uid").equals(uid)) {
                    tasks.add(task);
                }
            }
            out.add(tasks);
        }
        return Api.data(out);
    }

    /** Tasks the user's workers (only workerid, when given) have shared with the user. */
    private JsonObject getShareTask(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject share : shares(q.str("uid"), q.opt("workerid", null), "task")) {
            JsonObject task = st.find("task", "tid", Store.str(share, "id"));
            if (task != null) {
                out.add(task);
            }
        }
        return Api.data(out);
    }
}
