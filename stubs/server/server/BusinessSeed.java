package server;

import com.google.gson.JsonObject;

/**
 * Test setup for the opportunity area: puts a customer straight into the store, shaped as
 * /customer/add stores one, because the screen that creates customers belongs to another area.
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
}
