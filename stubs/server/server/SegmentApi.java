// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Map;

/**
 * Customer segments (/customerSegment/*, table segment {cs_ID, uid, cs_Name, cs_Discription}),
 * solutions (/solution/*, table solution {solutionID, uid, solutionName, discription, cs_ID,
 * on_ID}) and which solution serves which segment (table relation {cs_ID, solutionID}). The add
 * and update paths take the plain form fields that CustomerDetailsActivity and
 * SolutionDetailsActivity post.
 */
class SegmentApi {
    private final Store st;

    SegmentApi(Store st) {
        this.st = st;
    }

    void register(Map<String, StubServer.Handler> r) {
        r.put("/customerSegment/getList", this::segments);
        r.put("/customerSegment/addSegment", this::addSegment);
        r.put("/customerSegment/updateSegment", this::updateSegment);
        r.put("/customerSegment/deleteSegment", this::deleteSegment);
        r.put("/customerSegment/findrelation", this::findrelation);
        r.put("/customerSegment/addrelation", this::addrelation);
        r.put("/customerSegment/deleterelation", this::deleterelation);
        r.put("/solution/getList", this::solutions);
        r.put("/solution/addSolution", this::addSolution);
        r.put("/solution/updateSolution", this::updateSolution);
        r.put("/solution/deleteSolution", this::deleteSolution);
    }

    /** The user's segments, each with the tool tags of the items that stand for it (contexts 17, 19). */
    private JsonObject segments(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject row : st.where("segment", "uid", q.str("uid"))) {
            JsonObject segment = row.deepCopy();
            Views.autoTags(st, segment, Store.str(row, "cs_ID"), Arrays.asList("17", "19"));
            out.add(segment);
        }
        return Api.data(out);
    }

    /** uid, CS_Name, CS_Discription. */
    private JsonObject addSegment(Req q) {
        st.get("user", "uid", q.str("uid"));
        JsonObject row = new JsonObject();
        row.addProperty("cs_ID", st.newId("segment"));
        row.addProperty("uid", q.integer("uid"));
        row.addProperty("cs_Name", q.str("CS_Name"));
        row.addProperty("cs_Discription", q.opt("CS_Discription", ""));
        st.table("segment").add(row);
        return Api.object(row);
    }

    /** CS_ID, CS_Name, CS_Discription (and the owner's uid). */
    private JsonObject updateSegment(Req q) {
        JsonObject row = st.get("segment", "cs_ID", q.str("CS_ID"));
        row.addProperty("cs_Name", q.str("CS_Name"));
        row.addProperty("cs_Discription", q.opt("CS_Discription", ""));
        return Api.object(row);
    }

    private JsonObject deleteSegment(Req q) {
        String id = q.str("CS_ID");
        st.table("segment").remove(st.get("segment", "cs_ID", id));
        st.removeWhere("relation", "cs_ID", id);
        return Api.ok();
    }

    /** The relations between the user's segments and solutions, each a pair [CS_ID, S_ID]. */
    private JsonObject findrelation(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject segment : st.where("segment", "uid", q.str("uid"))) {
            for (JsonObject row : st.where("relation", "cs_ID", Store.str(segment, "cs_ID"))) {
                JsonArray pair = new JsonArray();
                pair.add(Store.num(row, "cs_ID"));
                pair.add(Store.num(row, "solutionID"));
                out.add(pair);
            }
        }
        return Api.data(out);
    }

    private JsonObject relation(Req q) {
        String cs = Store.str(st.get("segment", "cs_ID", q.str("CS_ID")), "cs_ID");
        String s = Store.str(st.get("solution", "solutionID", q.str("S_ID")), "solutionID");
        for (JsonObject row : st.where("relation", "cs_ID", cs)) {
            if (Store.str(row, "solutionID").equals(s)) {
                return row;
            }
        }
        return null;
    }

    private JsonObject addrelation(Req q) {
        if (relation(q) == null) {
            JsonObject row = new JsonObject();
            row.addProperty("cs_ID", q.integer("CS_ID"));
            row.addProperty("solutionID", q.integer("S_ID"));
            st.table("relation").add(row);
        }
        return Api.ok();
    }

    private JsonObject deleterelation(Req q) {
        JsonObject row = relation(q);
        if (row == null) {
            throw new ApiError(404, "no such relation");
        }
        st.table("relation").remove(row);
        return Api.ok();
    }

    /** The user's solutions, each with its segment's and need's names. */
    private JsonObject solutions(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject row : st.where("solution", "uid", q.str("uid"))) {
            JsonObject item = row.deepCopy();
            item.addProperty("cs_Name", Store.str(st.find("segment", "cs_ID", Store.str(row, "cs_ID")), "cs_Name"));
            item.addProperty("on_Name", Store.str(st.find("need", "on_ID", Store.str(row, "on_ID")), "on_Name"));
            out.add(item);
        }
        return Api.data(out);
    }

    /** uid, solutionName, discription. */
    private JsonObject addSolution(Req q) {
        st.get("user", "uid", q.str("uid"));
        JsonObject row = new JsonObject();
        row.addProperty("solutionID", st.newId("solution"));
        row.addProperty("uid", q.integer("uid"));
        row.addProperty("solutionName", q.str("solutionName"));
        row.addProperty("discription", q.opt("discription", ""));
        row.addProperty("cs_ID", "");
        row.addProperty("on_ID", "");
        st.table("solution").add(row);
        return Api.object(row);
    }

    /** solutionID, solutionName, discription (and the owner's uid). */
    private JsonObject updateSolution(Req q) {
        JsonObject row = st.get("solution", "solutionID", q.str("solutionID"));
        row.addProperty("solutionName", q.str("solutionName"));
        row.addProperty("discription", q.opt("discription", ""));
        return Api.object(row);
    }

    private JsonObject deleteSolution(Req q) {
        String id = q.str("solutionID");
        st.table("solution").remove(st.get("solution", "solutionID", id));
        st.removeWhere("relation", "solutionID", id);
        st.removeWhere("opposolution", "solutionID", id);
        return Api.ok();
    }
}
