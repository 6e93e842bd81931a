package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Team sync: who follows whom (/concern/*, table concern {leaderid, workerid, remark}) and what a
 * worker shares with its leaders (/share/*, table share {leaderid, workerid, kind, id} with kind
 * customer, oppo or task). Shared records are read live, so a leader sees their current state.
 */
class TeamApi {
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
                if (row == null) {
                    continue;
                }
                JsonObject item = kind.equals("customer") ? Views.customer(st, row) : Views.oppo(st, row);
                item.addProperty("share_uid", worker);
                item.addProperty("share_name", Store.str(user, "unickname"));
                if (kind.equals("oppo")) {
                    // Whose it is: the app opens others' opportunities read-only and names them.
                    item.addProperty("oncharge", worker);
                }
                items.add(item);
                total += kind.equals("oppo") ? Store.dbl(row, "estimated") : 0;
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

    /**
     * shareJson = {leaderList[], customer[{cid}], opportunitylist[{oid}], task[{tid}]}, uid: what
     * the worker shares with each listed leader is replaced by these lists.
     */
    private JsonObject sharetoleaders(Req q) {
        String worker = Store.str(st.get("user", "uid", q.str("uid")), "uid");
        JsonObject sent = q.json("shareJson");
        if (!sent.has("leaderList") || !sent.get("leaderList").isJsonArray()) {
            throw new ApiError(400, "missing leaderList");
        }
        for (JsonElement e : sent.getAsJsonArray("leaderList")) {
            String leader = e.getAsString();
            if (concern(leader, worker) == null) {
                throw new ApiError(403, "user " + leader + " is not a leader of " + worker);
            }
            for (JsonObject share : shares(leader, worker, null)) {
                st.table("share").remove(share);
            }
            share(sent, "customer", "customer", "cid", leader, worker);
            share(sent, "opportunitylist", "oppo", "oid", leader, worker);
            share(sent, "task", "task", "tid", leader, worker);
        }
        return Api.ok();
    }

    private void share(JsonObject sent, String list, String kind, String idField, String leader, String worker) {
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
            st.table("share").add(share);
        }
    }

    /** The opportunities the user has shared with any leader. */
    private JsonObject getmanuscripts(Req q) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject share : shares(null, q.str("uid"), "oppo")) {
            ids.add(Store.str(share, "id"));
        }
        JsonArray out = new JsonArray();
        for (String oid : ids) {
            JsonObject row = st.find("oppo", "oid", oid);
            if (row != null) {
                out.add(Views.oppo(st, row));
            }
        }
        return Api.data(out);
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

    /** Tasks the user's workers have shared with the user. */
    private JsonObject getShareTask(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject share : shares(q.str("uid"), null, "task")) {
            JsonObject task = st.find("task", "tid", Store.str(share, "id"));
            if (task != null) {
                out.add(task);
            }
        }
        return Api.data(out);
    }
}
