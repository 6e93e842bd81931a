// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Read-mostly content: news and tenders (/wiki/*), paged PAGE_SIZE a page from page 1 with a
 * title/summary search, and the sales classes (/showclass/*) whose play counts and comments are
 * kept in the store (tables plays {class_id, count}, comment).
 */
class ContentApi {
    static final int PAGE_SIZE = 10;

    private final Store st;
    private final Content content;

    ContentApi(Store st, Content content) {
        this.st = st;
        this.content = content;
    }

    void register(Map<String, StubServer.Handler> r) {
        r.put("/wiki/listnews", q -> Api.data(page(content.list("news"), q, "")));
        r.put("/wiki/listNewsSearch", q -> Api.data(page(content.list("news"), q, q.opt("searchWord", ""))));
        r.put("/wiki/listtenders", q -> Api.data(page(content.list("tenders"), q, "")));
        r.put("/wiki/listTendersSearch", q -> Api.data(page(content.list("tenders"), q, q.opt("searchWord", ""))));
        r.put("/wiki/news", q -> Api.data(ofCustomer(content.list("news"), q.str("cid"))));
        r.put("/wiki/tendernotice", q -> Api.data(ofCustomer(content.list("tenders"), q.str("cid"))));
        r.put("/showclass/getclasslist", q -> Api.data(content.list("classMenus")));
        r.put("/showclass/getclassbytype", this::byType);
        r.put("/showclass/getclass", q -> Api.object(video(q.str("class_id"))));
        r.put("/showclass/watch", this::watch);
        r.put("/showclass/getCourseCommends", this::comments);
        r.put("/showclass/addCourseCommends", this::addComment);
    }

    private JsonArray page(JsonArray items, Req q, String word) {
        int page = q.integer("page");
        if (page < 1) {
            throw new ApiError(400, "page starts at 1");
        }
        JsonArray hits = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (Store.str(item, "title").contains(word) || Store.str(item, "summary").contains(word)) {
                hits.add(item);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(hits.size(), page * PAGE_SIZE); i++) {
            // The lists show time as it comes, so it goes out as a day.
            JsonObject item = hits.get(i).getAsJsonObject().deepCopy();
            item.addProperty("time", Views.day(Long.parseLong(Store.str(item, "time"))));
            out.add(item);
        }
        return out;
    }

    /** Items about the customer's company, matched through its registry id. */
    private JsonArray ofCustomer(JsonArray items, String cid) {
        String eyeId = Store.str(st.get("customer", "cid", cid), "tianyancha_id");
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (!eyeId.isEmpty() && Store.str(e.getAsJsonObject(), "company").equals(eyeId)) {
                // Shown as it comes too (NewsFragment, TenderFragment), so also sent as a day.
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("time", Views.day(Long.parseLong(Store.str(item, "time"))));
                out.add(item);
            }
        }
        return out;
    }

    private JsonObject video(String classId) {
        for (JsonElement e : content.list("classes")) {
            JsonObject item = e.getAsJsonObject();
            if (Store.str(item, "class_id").equals(classId)) {
                JsonObject out = item.deepCopy();
                JsonObject plays = st.find("plays", "class_id", classId);
                out.addProperty("play_count", plays == null ? 0 : Store.num(plays, "count"));
                return out;
            }
        }
        throw new ApiError(404, "no class " + classId);
    }

    private JsonObject byType(Req q) {
        String type = q.str("type");
        JsonArray out = new JsonArray();
        for (JsonElement e : content.list("classes")) {
            if (Store.str(e.getAsJsonObject(), "type").equals(type)) {
                out.add(video(Store.str(e.getAsJsonObject(), "class_id")));
            }
        }
        return Api.data(out);
    }

    private JsonObject watch(Req q) {
        String classId = Store.str(video(q.str("class_id")), "class_id");
        JsonObject plays = st.find("plays", "class_id", classId);
        if (plays == null) {
            plays = new JsonObject();
            plays.addProperty("class_id", classId);
            plays.addProperty("count", 0);
            st.table("plays").add(plays);
        }
        plays.addProperty("count", Store.num(plays, "count") + 1);
        return Api.object(video(classId));
    }

    /**
     * classID: the comments on a class, oldest first (VideoActivity turns the list round to show
     * the newest on top), each with its author's name and head image.
     */
    private JsonObject comments(Req q) {
        String classId = Store.str(video(q.str("classID")), "class_id");
        JsonArray out = new JsonArray();
        for (JsonObject row : st.where("comment", "cc_ID", classId)) {
            JsonObject user = st.find("user", "uid", Store.str(row, "uid"));
            JsonObject item = new JsonObject();
            item.add("cc_Commends", row.get("cc_Commends"));
            item.addProperty("name", Store.str(user, "unickname"));
            // A user without a head image has none to send: the app loads only a present one.
            item.add("headimg", user == null ? null : user.get("headimg"));
            item.addProperty("msg", Views.day(Long.parseLong("0" + Store.str(row, "cc_Date"))));
            out.add(item);
        }
        return Api.data(out);
    }

    /** courseCommends = {CC_ID (the class id), uid, CC_Date, CC_Commends}. */
    private JsonObject addComment(Req q) {
        JsonObject sent = Store.lowered(q.json("courseCommends"));
        video(Store.str(sent, "cc_ID"));
        st.get("user", "uid", Store.str(sent, "uid"));
        if (Store.str(sent, "cc_Commends").trim().isEmpty()) {
            throw new ApiError(400, "empty comment");
        }
        st.table("comment").add(sent);
        return Api.ok();
    }
}
