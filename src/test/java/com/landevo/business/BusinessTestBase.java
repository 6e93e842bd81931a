package com.landevo.business;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.AppTest;
import com.landevo.R;
import com.landevo.Utils.SP;
import com.landevo.frameworklibrary.Utils.AppManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BusinessSeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the opportunity tests: users, customers and opportunities made through the
 * server stand-in, and taps, rows and screen changes as a user makes them.
 */
public abstract class BusinessTestBase extends AppTest {
    protected final Context ctx = RuntimeEnvironment.getApplication();
    private static int phones;

    @Before
    public void freshScreens() {
        AppManager.getInstance().finishAllActivity();
        // Runs after AppTest's freshProcess, since JUnit runs a superclass's @Before methods
        // first.
        SP.putN(ctx, "new_hand_business", true);
    }

    @After
    public void closeScreens() {
        AppManager.getInstance().finishAllActivity();
    }

    /** A new user logged in by SMS code, with a nickname; returns its uid. */
    protected int newUser(String nick) throws Exception {
        String phone = String.format("1370000%04d", ++phones);
        call("GET", "/appuser/getcode", "telephone", phone, "type", "0");
        JsonObject login = call("GET", "/appuser/teleLogin", "telephone", phone, "code", server.codeFor(phone),
                "type", "1");
        int uid = login.getAsJsonObject("object").get("uid").getAsInt();
        // The nick goes into the JSON as it is, so it must hold no quote or backslash.
        call("POST", "/appuser/updateinfo", "userStr", "{\"uid\":" + uid + ",\"unickname\":\"" + nick + "\"}");
        return uid;
    }

    /** Stores the user as the app does after a login. */
    protected void login(int uid) {
        // The app keeps the uid as a string under "landevo".
        SP.putN(ctx, "landevo", String.valueOf(uid));
        SP.putN(ctx, "login", true);
    }

    protected int customer(int uid, String name) {
        return BusinessSeed.customer(server, uid, name);
    }

    /** An opportunity made through /oppo/add, as BusinessInfoActivity sends it; returns its oid. */
    protected int oppo(int uid, int cid, String oname, String estimated) throws Exception {
        // cid is sent as a string, and each new opportunity starts at phase 1 with a rate of 20.
        JsonObject reply = call("POST", "/oppo/add", "oppoform", "{\"opportunity\":{\"uid\":" + uid + ",\"cid\":\""
                + cid + "\",\"oname\":\"" + oname + "\",\"estimated\":\"" + estimated + "\",\"phases\":\"1\","
                + "\"rate\":20},\"oppolink\":[],\"oppocompete\":[]}");
        return reply.getAsJsonObject("object").getAsJsonObject("opportunity").get("oid").getAsInt();
    }

    /** One request to the server stand-in; params are name, value pairs. */
    public static JsonObject call(String method, String path, String... params) throws Exception {
        // This hides AppTest.call inside these tests. Unlike that one, any status is accepted and
        // recorded, and GET always adds "?" even with no pairs.
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            query.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        boolean get = method.equals("GET");
        URL url = new URL(server.baseUrl() + path + (get ? "?" + query : ""));
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setRequestMethod(method);
        if (!get) {
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(query.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = http.getResponseCode();
        // For a status other than 200 the error body is read, and it must be a JSON object too.
        InputStream in = status == 200 ? http.getInputStream() : http.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            body.write(chunk, 0, n);
        }
        JsonObject reply = new JsonParser().parse(body.toString("UTF-8")).getAsJsonObject();
        reply.addProperty("status", status);
        return reply;
    }

    /** The app's home screen on the CRM tab; flags as /appuser/checkFirstUse gives them. */
    protected MainActivity home(Boolean... flags) {
        Bundle date = new Bundle();
        // MainActivity reads the flags as a list under "booleans" in the "date" bundle.
        date.putSerializable("booleans", new ArrayList<>(Arrays.asList(flags)));
        Intent intent = new Intent(ctx, MainActivity.class).putExtra("date", date);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The logged-in user's opportunity named oname, opened from the opportunity tab. */
    protected BusinessInfoActivity opened(String oname) throws Exception {
        MainActivity main = home(true, false, true);
        tapRow(root(main), oname);
        return next(main, BusinessInfoActivity.class);
    }

    /** The views of the pages of type in a screen's pager, in order. */
    protected static List<View> pages(FragmentActivity activity, Class<? extends Fragment> type) {
        List<View> views = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                views.add(fragment.getView());
            }
        }
        return views;
    }

    protected static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // Throws if the screen has no page of that type.
        return pages(activity, type).get(0);
    }

    /** Types text into the one-line dialog on top and confirms. */
    protected static void type(String text) {
        View dialog = dialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText(text);
        tap(dialog.findViewById(R.id.tv_dialog_sure));
    }

    /** Types text into the editor's field and saves. */
    protected static void edit(Activity editor, String text) {
        ((EditText) editor.findViewById(R.id.et_add_msg)).setText(text);
        tap(editor.findViewById(R.id.tv_title_right));
    }

    /** Lets replies arrive and the screens lay themselves out. */
    protected static void settle() {
        // Only 50 ms of looper time passes; replies on OkHttp's thread may not have arrived yet,
        // so text() waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A tap past the app's double-tap guard, then the looper idles. */
    protected static void tap(View view) {
        // Idles first, so this tap falls well after the last one and any re-enable posted by a
        // click guard has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        settle();
    }

    /** The shown text view holding text, within root; waits for replies until it appears. */
    protected static TextView text(View root, String text) throws Exception {
        List<TextView> found = new ArrayList<>();
        waitFor(() -> {
            found.clear();
            collect(root, text, found);
            return !found.isEmpty();
        });
        // Matches by contains, not equals, so "55" also finds "55万". The first match in tree order
        // is returned.
        return found.get(0);
    }

    /** Whether root shows a text view holding text now. */
    protected static boolean shows(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return !found.isEmpty();
    }

    private static void collect(View view, String text, List<TextView> found) {
        // isShown also checks the ancestors, unlike AppTest's texts, which looks only at each
        // view's own visibility.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text, found);
            }
        }
    }

    /** The list row showing text. */
    protected static View row(View root, String text) throws Exception {
        View view = text(root, text);
        // The text must be inside a RecyclerView. The climb stops at the row, which is the list's
        // direct child.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The stage picture of the list row showing text. */
    protected static int stage(View root, String text) throws Exception {
        // Compares by the resource the row's drawable was made from, such as R.mipmap.stage_5.
        return shadowOf(((ImageView) row(root, text).findViewById(R.id.bu_iv_msg)).getDrawable()).getCreatedFromResId();
    }

    protected static void tapRow(View root, String text) throws Exception {
        tap(row(root, text));
    }

    /** The first view of type within root. */
    protected static <T extends View> T find(View root, Class<T> type) {
        // Depth first, root itself included; null when nothing matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The root of the dialog on top. */
    protected static View dialog() {
        // Only the latest dialog is seen, so a step that opens two reaches just the last.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog.getWindow().getDecorView();
    }

    /** Long-presses the list row showing text and picks the menu entry. */
    protected static void menu(View root, String text, String entry) throws Exception {
        row(root, text).performLongClick();
        // The menu opened by the long press is the application's latest popup window.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(BusinessTestBase.text(menu.getContentView(), entry));
    }

    /** Confirms the yes/no dialog on top. */
    protected static void confirm() {
        // button1 is the positive button of the dialog.
        tap(dialog().findViewById(android.R.id.button1));
    }

    /** The screen from starts next (waiting for it), set up; fails if it is not of the class expected. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // Waits up to ten seconds. get then takes the intent off the queue, so the next call sees
        // only a later start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Once the child has finished, hands its result to the screen that started it. */
    protected static void back(Activity parent, Activity child) throws Exception {
        waitFor(child::isFinishing);
        // Robolectric hands back no result by itself; the child's intent stands in for the
        // request, along with the code and data it set.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        settle();
    }
}
