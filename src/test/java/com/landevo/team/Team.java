package com.landevo.team;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.landevo.AppTest;
import com.landevo.Utils.SP;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Seeds the server stand-in through the endpoints the app calls, and small screen helpers. */
final class Team {
    private final StubServer server;

    Team(StubServer server) {
        this.server = server;
    }

    /** Sends key=value pairs (GET query or POST form) and returns the reply, or throws on non-200. */
    JsonObject call(String method, String path, String... kv) throws Exception {
        return AppTest.call(method, path, kv);
    }

    /** Logs a phone in with its SMS code and names the user; returns the uid. */
    String user(String phone, String name) throws Exception {
        // The code request must come first: the login below reads the SMS code the stub server
        // issued for this phone.
        call("GET", "/appuser/getcode", "telephone", phone, "type", "0");
        String uid = call("GET", "/appuser/teleLogin", "telephone", phone, "code", server.codeFor(phone), "type", "1")
                .getAsJsonObject("object").get("uid").getAsString();
        // uid goes into the JSON unquoted and must be numeric text; name is placed between quotes
        // as given.
        call("POST", "/appuser/updateinfo", "userStr", "{\"uid\":" + uid + ",\"unickname\":\"" + name + "\"}");
        return uid;
    }

    /**
     * Adds a customer owned by uid and returns its new cid.
     */
    String customer(String uid, String cname) throws Exception {
        return call("POST", "/customer/add", "customer", "{\"uid\":" + uid + ",\"cname\":\"" + cname + "\"}")
                .getAsJsonObject("object").get("cid").getAsString();
    }

    /**
     * Adds an opportunity for customer cid with phases fixed at "1"; estimated is sent as a
     * string. Returns the new oid.
     */
    String oppo(String uid, String cid, String oname, int rate, String estimated) throws Exception {
        return call("POST", "/oppo/add", "oppoform", "{\"opportunity\":{\"uid\":" + uid + ",\"cid\":" + cid
                + ",\"oname\":\"" + oname + "\",\"rate\":" + rate + ",\"estimated\":\"" + estimated + "\",\"phases\":\"1\"}}")
                .getAsJsonObject("object").getAsJsonObject("opportunity").get("oid").getAsString();
    }

    /**
     * Creates a task that starts now (wall-clock millis as text) and links one customer, cid, with
     * type 1. Returns the new tid.
     */
    String task(String uid, String tname, String cid) throws Exception {
        return call("POST", "/task/create", "json", "{\"task\":{\"uid\":" + uid + ",\"tname\":\"" + tname
                + "\",\"process\":\"1\",\"tbegin\":\"" + System.currentTimeMillis() + "\"},\"custs\":[{\"cid\":" + cid
                + ",\"type\":1}]}").getAsJsonObject("object").getAsJsonObject("task").get("tid").getAsString();
    }

    /** The worker accepts the leader's invitation, as the team screen does. */
    void follow(String leader, String worker) throws Exception {
        call("POST", "/concern/addconcern", "concern",
                "{\"leaderid\":\"" + leader + "\",\"workerid\":\"" + worker + "\",\"remark\":\"\"}");
    }

    /** Stores the logged-in user as PhoneLoginActivity does. */
    static void signIn(String uid) {
        Context ctx = RuntimeEnvironment.getApplication();
        // Both entries are written, the uid under "landevo" and the flag under "login".
        SP.putN(ctx, "landevo", uid);
        SP.putN(ctx, "login", true);
    }

    /** A tap: past the fast-click window, then the click and its posted work. */
    static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        view.performClick();
        // Runs the work the click posted, so asserts right after a click see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** The row view at position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        // An unlaid RecyclerView has no view holders. Measuring at exactly 1080×1920 px creates
        // holders only for rows inside that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Throws NullPointerException for a position with no holder, such as a row below 1920 px.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
