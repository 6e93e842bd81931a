package com.landevo.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.AppTest;
import com.landevo.Fragment.CRM.CustomerFragment;
import com.landevo.R;
import com.landevo.Utils.SP;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the customer tests: seeding the server stand-in and driving the screens. */
abstract class CrmCase extends AppTest {

    /** Registers the phone by SMS code and names the user; returns the uid. */
    static String user(String phone, String name) throws Exception {
        // The code must be requested first, because codeFor only returns a code the server has
        // issued for this phone.
        call("GET", "/appuser/getcode", "telephone", phone, "type", "0");
        String code = server.codeFor(phone);
        String uid = call("GET", "/appuser/teleLogin", "telephone", phone, "code", code, "type", "1")
                .getAsJsonObject("object").get("uid").getAsString();
        // The uid goes into the JSON unquoted, so it must be numeric. The name is joined in
        // unescaped, so a quote in it would break the JSON.
        call("POST", "/appuser/updateinfo", "userStr", "{\"uid\":" + uid + ",\"unickname\":\"" + name + "\"}");
        return uid;
    }

    /** A user stored as logged in, the way PhoneLoginActivity saves it; guides already seen. */
    static String login(String phone, String name) throws Exception {
        String uid = user(phone, name);
        Context ctx = RuntimeEnvironment.getApplication();
        // These are the keys the app reads to treat a user as logged in.
        SP.putN(ctx, "landevo", uid);
        SP.putN(ctx, "login", true);
        SP.put(ctx, "name", name);
        // Each flag marks one first-run guide as seen, so no guide shows over the screens under
        // test.
        for (String seen : new String[]{"new_hand_customer", "new_hand_customer_info", "new_hand_tag",
                "new_hand_business", "new_hand_funnel", "new_hand_schedule"}) {
            SP.putN(ctx, seen, true);
        }
        return uid;
    }

    /** A customer of uid made through /customer/add; returns its cid. */
    static String customer(String uid, String cname, String shortname) throws Exception {
        // Built with JsonObject, so the names are escaped, unlike the hand-joined JSON in the
        // helpers below.
        JsonObject sent = new JsonObject();
        sent.addProperty("uid", uid);
        sent.addProperty("cname", cname);
        sent.addProperty("shortname", shortname);
        return call("POST", "/customer/add", "customer", sent.toString())
                .getAsJsonObject("object").get("cid").getAsString();
    }

    /** A department of the customer; returns its department_id. */
    static String department(String uid, String cid, String name) throws Exception {
        // customer_id and uid go in unquoted and the name quoted. The department is created with
        // no contacts.
        return call("POST", "/depart/create", "departJson", "{\"departInfo\":{\"customer_id\":" + cid
                + ",\"uid\":" + uid + ",\"department_name\":\"" + name + "\"},\"linkmans\":[]}")
                .getAsJsonObject("object").get("department_id").getAsString();
    }

    /** A contact of the customer; returns its lid. */
    static String contact(String uid, String cid, String name, String phone) throws Exception {
        // Here uid and cid are sent as quoted strings, unlike the department and opportunity
        // bodies.
        return call("POST", "/linkman/add", "linkform", "{\"confirm\":\"0\",\"linkman\":{\"uid\":\"" + uid
                + "\",\"cid\":\"" + cid + "\",\"lname\":\"" + name + "\",\"telephone\":\"" + phone + "\"}}")
                .getAsJsonObject("object").get("lid").getAsString();
    }

    /** An opportunity of the customer. */
    static void oppo(String uid, String cid, String name) throws Exception {
        call("POST", "/oppo/add", "oppoform", "{\"opportunity\":{\"uid\":" + uid + ",\"cid\":" + cid
                + ",\"rate\":20,\"oname\":\"" + name + "\",\"estimated\":\"50\"},\"oppolink\":[],\"oppocompete\":[]}");
    }

    /** The worker follows the leader and shares these customers with it. */
    static void share(String worker, String leader, String... cids) throws Exception {
        // The worker first follows the leader, then shares the customers with it.
        call("POST", "/concern/addconcern", "concern",
                "{\"leaderid\":" + leader + ",\"workerid\":" + worker + ",\"remark\":\"\"}");
        JsonArray customers = new JsonArray();
        // With no cids, an empty customer list is still sent.
        for (String cid : cids) {
            JsonObject c = new JsonObject();
            c.addProperty("cid", cid);
            customers.add(c);
        }
        JsonObject json = new JsonObject();
        JsonArray leaders = new JsonArray();
        leaders.add(leader);
        json.add("leaderList", leaders);
        json.add("customer", customers);
        call("POST", "/share/sharetoleaders", "uid", worker, "shareJson", json.toString());
    }

    /** MainActivity opened on CRM › customers, as SplashActivity starts it for a first user. */
    static MainActivity openCustomers() {
        Bundle date = new Bundle();
        date.putSerializable("booleans", new ArrayList<>(Arrays.asList(false, true, true)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("date", date);
        // setup() runs the full start-up, so the fragments exist when the caller looks for them.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** CustomerInfoActivity of the user's customer, opened from CRM › customers. */
    static CustomerInfoActivity openCustomer(String shown) throws Exception {
        MainActivity main = openCustomers();
        RecyclerView rows = fragment(main, CustomerFragment.class).getView().findViewById(R.id.rv_bu);
        waitFor(() -> texts(rows).contains(shown));
        tap(rowWith(rows, shown));
        return next(main, CustomerInfoActivity.class);
    }

    /** Starts the activity the given one last started, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started activity can be taken only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing start fails with the expected type named, not with a NullPointerException.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The finished activity's result, handed back to the activity that started it for one. */
    static void back(Activity caller, Activity finished) {
        // A result is only handed back after finish() has been called on the started screen.
        if (!finished.isFinishing()) {
            throw new AssertionError(finished.getClass().getSimpleName() + " is still open");
        }
        // The finished activity's own intent is passed back so the result is matched to the
        // request that started it.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // Lets the work posted by onActivityResult run before the caller checks the screen.
        ShadowLooper.idleMainLooper();
    }

    /** A tap as the user makes it: past the fast-click guard, then the posted work runs. */
    static void tap(View view) {
        // Leaves 600 ms between taps, so a tap is not dropped as a repeat of the one before.
        SystemClock.sleep(600);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A touch on the text: it lands on the nearest view that takes clicks, as a finger's would. */
    static void touch(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        // Stops at the top view if nothing above takes clicks, and taps that view.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** The row of the list that shows this text. */
    static View rowWith(RecyclerView list, String text) {
        // Laid out first, because a RecyclerView has no row views until layout.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows that are currently attached are searched.
            if (withText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The first view under root showing exactly this text. */
    static View withText(View root, String text) {
        // Whole text must match exactly; a view that only contains the text does not count.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            if (root instanceof RecyclerView) {
                // Without layout, a nested list would show no children and its texts would be
                // missed.
                layout(root);
            }
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The window shown last, such as a FloatMenu pop-up, over the activity. */
    static View popup(Activity activity) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
                activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The last window added is the topmost one. With no windows open this throws.
        return views.get(views.size() - 1);
    }

    static Dialog dialog() {
        // The latest dialog created, whether or not it is still showing.
        return ShadowDialog.getLatestDialog();
    }

    static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static Fragment find(List<Fragment> fragments, Class<? extends Fragment> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return f;
            }
            // Depth-first search into child fragments; returns null when no fragment of the type
            // exists.
            Fragment inner = find(f.getChildFragmentManager().getFragments(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Adds a new tag on a tag screen through its add button's dialog. */
    protected static void newTag(Activity screen, int addButton, String tag) throws Exception {
        tap(screen.findViewById(addButton));
        ((EditText) dialog().findViewById(R.id.et_dialog_input)).setText(tag);
        tap(dialog().findViewById(R.id.tv_dialog_sure));
        // The new tag shows only after the dialog's save completes.
        waitFor(() -> withText(screen.findViewById(android.R.id.content), tag) != null);
    }
}
