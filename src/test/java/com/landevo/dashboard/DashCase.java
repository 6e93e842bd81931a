package com.landevo.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.landevo.Activity.MainActivity;
import com.landevo.AppTest;
import com.landevo.Utils.SP;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the dashboard tests: seeding the server stand-in and driving the screens. */
abstract class DashCase extends AppTest {

    /**
     * Shorthand for a GET call.
     */
    static JsonObject get(String path, String... kv) throws Exception {
        return call("GET", path, kv);
    }

    /** Registers the phone by SMS code and names the user; returns the uid. */
    static String user(String phone, String name) throws Exception {
        get("/appuser/getcode", "telephone", phone, "type", "0");
        // The SMS code is taken from server.codeFor, so registration needs no real message.
        String uid = get("/appuser/teleLogin", "telephone", phone, "code", server.codeFor(phone), "type", "1")
                .getAsJsonObject("object").get("uid").getAsString();
        // The name is pasted into the JSON unescaped, so it must contain no double quote or
        // backslash.
        call("POST", "/appuser/updateinfo", "userStr", "{\"uid\":" + uid + ",\"unickname\":\"" + name + "\"}");
        return uid;
    }

    /** A user stored as logged in, the way PhoneLoginActivity saves it; guides already seen. */
    static String login(String phone, String name) throws Exception {
        String uid = user(phone, name);
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // Stored the way the app reads a logged-in user. new_hand_funnel set to true keeps the
        // funnel guide from showing.
        SP.putN(ctx, "landevo", uid);
        SP.putN(ctx, "login", true);
        SP.put(ctx, "name", name);
        SP.putN(ctx, "new_hand_funnel", true);
        return uid;
    }

    /** A customer of uid made through /customer/add; returns its cid. */
    static String customer(String uid, String cname) throws Exception {
        JsonObject sent = new JsonObject();
        sent.addProperty("uid", uid);
        sent.addProperty("cname", cname);
        // The short name is the full name, so either one finds the customer.
        sent.addProperty("shortname", cname);
        return call("POST", "/customer/add", "customer", sent.toString())
                .getAsJsonObject("object").get("cid").getAsString();
    }

    /** An opportunity made through /oppo/add; returns its oid. */
    static String oppo(String uid, String cid, String oname, String phases, String estimated, long odate)
            throws Exception {
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("cid", cid);
        o.addProperty("oname", oname);
        o.addProperty("phases", phases);
        // The rate is always 50, so only phases and estimated vary between tests.
        o.addProperty("rate", "50");
        o.addProperty("estimated", estimated);
        // An odate of 0 sends an empty string, meaning no date. Any other value goes as
        // milliseconds in a string.
        o.addProperty("odate", odate == 0 ? "" : String.valueOf(odate));
        JsonObject form = new JsonObject();
        form.add("opportunity", o);
        return call("POST", "/oppo/add", "oppoform", form.toString()).getAsJsonObject("object")
                .getAsJsonObject("opportunity").get("oid").getAsString();
    }

    /** Moves an opportunity to another phase through /oppo/changefiled. */
    static void phase(String oid, String phases) throws Exception {
        // The oid goes in unquoted, as a number.
        call("POST", "/oppo/changefiled", "property",
                "{\"changeFiled\":{\"oid\":" + oid + ",\"phases\":\"" + phases + "\"}}");
    }

    /** A schedule of uid through /task/create, with more task fields as pairs; returns its tid. */
    static String task(String uid, String tname, String scene, long tbegin, String... more) throws Exception {
        JsonObject t = new JsonObject();
        t.addProperty("uid", uid);
        t.addProperty("tname", tname);
        t.addProperty("scene", scene);
        t.addProperty("process", "1");
        t.addProperty("tbegin", String.valueOf(tbegin));
        // Every task lasts one hour: tend is tbegin + 3600000 ms.
        t.addProperty("tend", String.valueOf(tbegin + 3600000));
        // more is read as key, value pairs. An odd length throws ArrayIndexOutOfBoundsException at
        // more[i + 1].
        for (int i = 0; i < more.length; i += 2) {
            t.addProperty(more[i], more[i + 1]);
        }
        JsonObject form = new JsonObject();
        form.add("task", t);
        return call("POST", "/task/create", "json", form.toString()).getAsJsonObject("object")
                .getAsJsonObject("task").get("tid").getAsString();
    }

    /** The worker follows the leader and shares these records: "c12", "o3", "t5". */
    static void share(String worker, String leader, String... items) throws Exception {
        // The follow is made before the share, so the leader is already in place when the records
        // are sent.
        call("POST", "/concern/addconcern", "concern",
                "{\"leaderid\":" + leader + ",\"workerid\":" + worker + ",\"remark\":\"\"}");
        JsonObject json = new JsonObject();
        JsonArray leaders = new JsonArray();
        leaders.add(leader);
        json.add("leaderList", leaders);
        // Each kind is a prefix letter, a JSON list name and an id key. For example, "o3" adds
        // {"oid":"3"} to opportunitylist. All three lists are sent, even when empty.
        String[][] kinds = {{"c", "customer", "cid"}, {"o", "opportunitylist", "oid"}, {"t", "task", "tid"}};
        for (String[] kind : kinds) {
            JsonArray list = new JsonArray();
            for (String item : items) {
                // Only the first letter is matched. Items starting with none of c, o or t are
                // dropped.
                if (item.startsWith(kind[0])) {
                    JsonObject row = new JsonObject();
                    row.addProperty(kind[2], item.substring(1));
                    list.add(row);
                }
            }
            json.add(kind[1], list);
        }
        call("POST", "/share/sharetoleaders", "uid", worker, "shareJson", json.toString());
    }

    /** MainActivity as SplashActivity starts it for a user with customers, opportunities and tasks. */
    static MainActivity openMain() {
        return openMain(true, true, true);
    }

    /** MainActivity with the first-use flags SplashActivity read from /appuser/checkFirstUse. */
    static MainActivity openMain(Boolean... flags) {
        Bundle date = new Bundle();
        // The flags keep the order given. openMain() passes three trues.
        date.putSerializable("booleans", new ArrayList<>(Arrays.asList(flags)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("date", date);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Starts the activity the given one last started, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once when nothing was started or another screen was, and the message carries
        // the intent that did start.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A tap as the user makes it: past the fast-click guard, then the posted work runs. */
    static void tap(View view) {
        // Under Robolectric this moves the shadow clock on instead of blocking. The 600 ms is what
        // puts each tap past the fast-click guard.
        SystemClock.sleep(600);
        view.performClick();
        // Runs the posted work, so the tap's effects are in place when this returns.
        ShadowLooper.idleMainLooper();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The fragments of one type under the activity, in the order they were added. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> List<T> fragments(FragmentActivity activity, Class<T> type) {
        List<T> out = new ArrayList<>();
        find(activity.getSupportFragmentManager().getFragments(), type, out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> void find(List<Fragment> fragments, Class<T> type, List<T> out) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                out.add((T) f);
            }
            // Recurses into child managers so nested fragments count too. The order is
            // depth-first: a parent comes before its children.
            find(f.getChildFragmentManager().getFragments(), type, out);
        }
    }
}
