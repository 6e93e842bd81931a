// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package server;

import com.google.gson.JsonObject;

/**
 * Test setup for the opportunity area: puts customers and solutions straight into the store, as
 * their own endpoints store them, because the screens that create them belong to other areas.
 */
public final class BusinessSeed {
    private BusinessSeed() {
    }

    /** A customer of user uid named cname; returns its cid. */
    public static int customer(StubServer server, int uid, String cname) {
        synchronized (server.store) {
            Store st = server.store;
            st.get("user", "uid", uid);
            JsonObject row = new JsonObject();
            int cid = st.newId("customer");
            row.addProperty("cid", cid);
            row.addProperty("uid", uid);
            for (String key : new String[]{"shortname", "remark", "tags", "describes", "uc_Leads", "uc_Strategy",
                    "uc_Competitor", "u_Value", "cs_ID", "tianyancha_id"}) {
                row.addProperty(key, "");
            }
            row.addProperty("cname", cname);
            long now = System.currentTimeMillis();
            row.addProperty("ctime", now);
            row.addProperty("lastUpdateTime", now);
            st.table("customer").add(row);
            return cid;
        }
    }

    /** A solution of user uid, shaped as /solution/addSolution stores one; returns its id. */
    public static int solution(StubServer server, int uid, String name) {
        synchronized (server.store) {
            Store st = server.store;
            st.get("user", "uid", uid);
            JsonObject row = new JsonObject();
            int id = st.newId("solution");
            row.addProperty("solutionID", id);
            row.addProperty("uid", uid);
            row.addProperty("solutionName", name);
            row.addProperty("discription", "");
            row.addProperty("cs_ID", "");
            row.addProperty("on_ID", "");
            st.table("solution").add(row);
            return id;
        }
    }
}
