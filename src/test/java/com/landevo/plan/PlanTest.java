package com.landevo.plan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.Plan.RemindDialog;
import com.landevo.Activity.SearchActivity;
import com.landevo.AppTest;
import com.landevo.R;
import com.landevo.Utils.SP;
import com.landevo.login.Screens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the plan tests: a logged-in user, records made through the server, clicks. */
abstract class PlanTest extends AppTest {
    protected Context ctx = RuntimeEnvironment.getApplication();
    protected String uid;

    /** Logs in the tester number through the server and stores the user as the app does; guides seen. */
    protected void login() throws Exception {
        // The server returns the user's uid under object.uid; all later calls are made as this
        // user.
        uid = call("/appuser/teleLogin?telephone=18812345678", null).getAsJsonObject("object").get("uid").getAsString();
        SP.putN(ctx, "landevo", uid);
        SP.putN(ctx, "login", true);
        // Marks each guide as seen so none opens over the screens under test.
        for (String seen : new String[]{"new_hand_schedule", "new_hand_funnel", "new_hand_customer",
                "new_hand_business"}) {
            SP.putN(ctx, seen, true);
        }
    }

    /** A customer of the user, made through /customer/add; returns its cid. */
    protected String customer(String name) throws Exception {
        // name and uid go into the JSON unescaped, so a name must contain no quote or backslash.
        String json = "{\"uid\":" + uid + ",\"cname\":\"" + name + "\",\"shortname\":\"" + name + "\"}";
        return call("/customer/add", "customer=" + enc(json)).getAsJsonObject("object").get("cid").getAsString();
    }

    /** An opportunity of the customer, made through /oppo/add; returns its oid. */
    protected String oppo(String cid, String name) throws Exception {
        String json = "{\"opportunity\":{\"uid\":" + uid + ",\"cid\":" + cid + ",\"oname\":\"" + name + "\",\"rate\":0,\"phases\":\"0\"},"
                + "\"oppolink\":[],\"oppocompete\":[]}";
        return call("/oppo/add", "oppoform=" + enc(json)).getAsJsonObject("object")
                .getAsJsonObject("opportunity").get("oid").getAsString();
    }

    /** A task of the user made through /task/create: process "1" schedule, "3" to-do; returns its tid. */
    protected String task(String name, String process, long begin, long end) throws Exception {
        // The name is not escaped either; begin and end are epoch milliseconds.
        String json = "{\"task\":{\"uid\":" + uid + ",\"tname\":\"" + name + "\",\"process\":\"" + process
                + "\",\"scene\":\"公司\",\"tbegin\":" + begin + ",\"tend\":" + end + "},\"custs\":[],\"oppos\":[]}";
        return call("/task/create", "json=" + enc(json)).getAsJsonObject("object").getAsJsonObject("task")
                .get("tid").getAsString();
    }

    /** The server's list reply (data) for a GET path. */
    protected JsonArray list(String pathAndQuery) throws Exception {
        return call(pathAndQuery, null).getAsJsonArray("data");
    }

    protected static JsonObject call(String pathAndQuery, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
        // With a form the request is a POST; without one HttpURLConnection sends a GET.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // "\\A" reads the whole body as one token. An empty body throws NoSuchElementException,
        // and an error status throws from getInputStream.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JsonParser().parse(s.next()).getAsJsonObject();
        }
    }

    protected static String enc(String s) throws Exception {
        // Form encoding: the JSON's quotes and braces are percent-escaped and spaces become "+".
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The app started from its launcher, on its Plan tab. */
    protected MainActivity startPlan() throws Exception {
        MainActivity main = Screens.startLoggedIn();
        click(main, R.id.rb_plan);
        return main;
    }

    /** Clicks after 600 ms of clock time, so WindowUtils.isFastClick takes it as a new tap. */
    protected static void click(View view) {
        // Advances the clock first so the tap is not taken as a fast repeat, then idles afterwards
        // so posted work runs.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Starts the activity the given one started last, and brings it up. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so each call takes a different one; a wrong
        // or missing intent fails here.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        // setup() runs the new activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result child set back to caller, as the system does when child finishes. */
    protected static void returnTo(Activity caller, Activity child) {
        // Robolectric matches the child's intent against the caller's startActivityForResult to
        // find the request code.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Picks the index-th option of the open option picker and presses its finish button. */
    protected static void pick(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) find(dialog.findViewById(android.R.id.content), NumberPicker.class)).setValue(index);
        click(dialog.findViewById(R.id.tv_finish));
    }

    /** Opens the customer search from the caller, picks the first customer and hands it back. */
    protected static void pickCustomer(final Activity caller, int clickId) throws Exception {
        click(caller, clickId);
        // The search screen is started after a delay, so wait before next() takes its intent.
        waitFor(() -> shadowOf(caller).peekNextStartedActivity() != null);
        SearchActivity search = next(caller, SearchActivity.class);
        click(row((RecyclerView) search.findViewById(R.id.rv_search), 0));
        returnTo(caller, search);
    }

    /** Opens the date-and-time dialog from the caller and picks today plus days. */
    protected static void pickTime(Activity caller, int clickId, int days) {
        click(caller, clickId);
        RemindDialog dialog = next(caller, RemindDialog.class);
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, and Calendar.MONTH is 0-based like
        // DatePicker.
        c.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) dialog.findViewById(R.id.dp_remind_date)).updateDate(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        click(dialog, R.id.tv_remind_sure);
        returnTo(caller, dialog);
    }

    /** Long-presses a row and clicks the item at index of the menu it opens. */
    protected static void menu(View row, int index) {
        row.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // index counts the direct children of the popup's content view.
        click(((ViewGroup) popup.getContentView()).getChildAt(index));
    }

    /** Presses the positive button of the confirm dialog on screen. */
    protected static void confirm() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    protected static View find(View root, Class<?> type) {
        // Depth-first, the root first; returns null when no view of the type exists.
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays out a list so its rows exist, and returns the row at position. */
    protected static View row(RecyclerView list, int position) {
        // A position past the end returns null without scrolling.
        if (position >= list.getAdapter().getItemCount()) {
            return null;
        }
        list.scrollToPosition(position);
        // Exact 1080 x 4000 sizes lay the list out without a window; a row outside that area still
        // has no holder and yields null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    protected static String text(View root, int id) {
        // Throws when id is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
