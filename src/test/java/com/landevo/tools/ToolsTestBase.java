package com.landevo.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Activity.My.CustomerDetailsActivity;
import com.landevo.Activity.My.SubdivideActivity;
import com.landevo.Activity.Tools.ToolsListActivity;
import com.landevo.AppTest;
import com.landevo.R;
import com.landevo.Utils.SP;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A logged-in user with the tools layer, and small steps for driving the tool screens. */
abstract class ToolsTestBase extends AppTest {
    /**
     * Set by login; the request helpers and savedDescribe use it, so login must come first.
     */
    protected String uid;
    /** The id of the segment addSegment saved last. */
    protected String segmentId;

    /** Logs a new user in by SMS code, raises it to level 1 and stores it as the app does. */
    protected void login(String phone) throws Exception {
        login(phone, true);
    }

    protected void login(String phone, boolean tools) throws Exception {
        get("/appuser/getcode", "telephone", phone, "type", "0");
        // codeFor only has a code once getcode above has asked for one.
        JsonObject user = get("/appuser/teleLogin", "telephone", phone, "code", server.codeFor(phone), "type", "1");
        uid = user.getAsJsonObject("object").get("uid").getAsString();
        // /operate/addUser raises the user to level 1; without it the user stays at level 0.
        if (tools) {
            get("/operate/addUser", "telephone", phone);
        }
        // Stored under the keys the app reads, so screens open as a logged-in user without going
        // through the login screen.
        SP.putN(RuntimeEnvironment.getApplication(), "landevo", uid);
        SP.putN(RuntimeEnvironment.getApplication(), "login", true);
        // MainActivity's findbyuid turns a user_level above 0 into this flag.
        SP.put(RuntimeEnvironment.getApplication(), "user_level", tools);
    }

    /** A request to the stand-in made directly (not by the app), answered synchronously. */
    protected static JsonObject get(String path, String... params) throws Exception {
        return call("GET", path, params);
    }

    protected static JsonObject post(String path, String... params) throws Exception {
        return call("POST", path, params);
    }

    /** The user's describe tool of a tool set in a context, as the stand-in keeps it, or null. */
    protected JsonObject savedDescribe(String ot, String fk2, String tsId) throws Exception {
        // D_toolsList is an array of sets, each an array of tools; the first tool whose ts_ID
        // matches is returned.
        JsonObject tools = get("/tools/new_toolslist", "OT_ID", ot, "FK1", uid, "FK2", fk2).getAsJsonObject("object");
        for (JsonElement set : tools.getAsJsonArray("D_toolsList")) {
            for (JsonElement tool : set.getAsJsonArray()) {
                if (tool.getAsJsonObject().get("ts_ID").getAsString().equals(tsId)) {
                    return tool.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A text field of a saved describe tool, or "" while there is none. */
    protected String savedContent(String ot, String fk2, String tsId, int slot) throws Exception {
        JsonObject tool = savedDescribe(ot, fk2, tsId);
        JsonElement value = tool == null ? null : tool.get("dt_Content" + slot);
        // A missing field and a JSON null both give "", so a test can compare before any save.
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Starts the activity the given one started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so one start can be followed only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        // Across processes on a device the extras arrive as copies, not as the sender's objects.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, or createFromParcel starts after the written
        // data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // setup takes the activity through create, start and resume, as a launch does.
        return Robolectric.buildActivity(type, copy).setup().get();
    }

    /**
     * Drags a card as a finger does on the attitude and matrix screens: down on it, a long press
     * that lifts it, and up over the target.
     */
    protected static void drag(Activity screen, View card, View target) {
        drag(screen, card, target, 0.5f, 0.5f);
    }

    /** Drags a card to a point of the target given as fractions of its width and height. */
    protected static void drag(Activity screen, View card, View target, float across, float down) {
        int[] from = new int[2];
        int[] to = new int[2];
        card.getLocationOnScreen(from);
        target.getLocationOnScreen(to);
        // Centre of the card on screen: a card at (100, 200) of 300×120 gives (250, 260).
        float x = from[0] + card.getWidth() / 2f;
        float y = from[1] + card.getHeight() / 2f;
        // The down comes before the long press so the screen has a start point when the card
        // lifts.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        card.performLongClick();
        // Fractions of the target: a target at (0, 800) of 1080×400 with across 0.25 and down 0.5
        // gives (270, 1000).
        x = to[0] + target.getWidth() * across;
        y = to[1] + target.getHeight() * down;
        // Event times 0, 50 and 100 keep down, move and up in order.
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Hands the result a finished screen set back to the screen that started it for one. */
    protected static void returnResult(Activity caller, Activity finished) {
        // Taking the request also consumes it, and receiveResult matches the result to it by its
        // request code.
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Opens the text editor (AddDescribeActivity) from a field, types and saves there. */
    protected static AddDescribeActivity edit(Activity from, View field, String text) {
        click(field);
        AddDescribeActivity editor = next(from, AddDescribeActivity.class);
        ((EditText) editor.findViewById(R.id.et_add_msg)).setText(text);
        click(editor.findViewById(R.id.tv_title_right));
        return editor;
    }

    /** Like next, for a screen opened once a reply has arrived. */
    protected static <T extends Activity> T waitNext(Activity from, Class<T> type) throws Exception {
        // peek leaves the intent queued, so next can still take it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /** A tap, a moment after the last one (WindowUtils.isFastClick drops taps within 500 ms). */
    protected static void click(View view) {
        // Moving the clock 600 ms ahead puts each tap past the 500 ms window, so taps in a row are
        // not dropped.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.performClick();
        // Runs what the tap posted, such as a dialog or a started screen.
        ShadowLooper.idleMainLooper();
    }

    protected static void longClick(View view) {
        view.performLongClick();
        ShadowLooper.idleMainLooper();
    }

    /** The view of a dialog shown last. */
    protected static <V extends View> V inDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog.findViewById(id);
    }

    /** Presses the positive button of the confirm dialog shown last. */
    protected static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Expects the support AlertDialog; any other latest dialog fails the cast.
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Taps the item of the FloatMenu (a PopupWindow) shown last. */
    protected static void clickMenuItem(int index) {
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no menu", menu);
        // Menu items are the direct children of the content view, in order.
        click(((ViewGroup) menu.getContentView()).getChildAt(index));
    }

    /** The row of a list at the adapter position, after a layout pass brought it on screen. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Gives the layout pass after the scroll a chance to bind the row.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            // A list nobody has laid out (a page not shown yet): measure it where it stands.
            int width = list.getWidth() > 0 ? list.getWidth() : 1080;
            list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + list.getMeasuredHeight());
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The row of a list whose text view shows the given text. */
    protected static View rowWith(RecyclerView list, int id, String shown) {
        // Each row is scrolled into view before it is read.
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            if (text(row, id).equals(shown)) {
                return row;
            }
        }
        throw new AssertionError("no row showing " + shown);
    }

    /** My › tools: the segments, solutions and positioning tabs. */
    protected static SubdivideActivity openSubdivide() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SubdivideActivity.class).putExtra("date", new Bundle());
        return Robolectric.buildActivity(SubdivideActivity.class, open).setup().get();
    }

    /** The user's segments 大客户 and 小客户, and the tool list the segments tab's "+" opens, loaded. */
    protected ToolsListActivity segmentsToolList() throws Exception {
        post("/customerSegment/addSegment", "uid", uid, "CS_Name", "大客户", "CS_Discription", "");
        post("/customerSegment/addSegment", "uid", uid, "CS_Name", "小客户", "CS_Discription", "");
        SubdivideActivity subdivide = openSubdivide();
        // Waits for both segments from the server before the "+" is tapped.
        waitFor(() -> count(subdivide.findViewById(R.id.rv_customer_list)) == 2);
        click(subdivide.findViewById(R.id.iv_customer_add));
        click(inDialog(R.id.iv_tool2));
        ToolsListActivity list = next(subdivide, ToolsListActivity.class);
        waitFor(() -> count(list.findViewById(R.id.rv_mode_tool)) > 0);
        return list;
    }

    /** A segment the user saved earlier. */
    protected String addSegment(String name) throws Exception {
        segmentId = post("/customerSegment/addSegment", "uid", uid, "CS_Name", name, "CS_Discription", "")
                .getAsJsonObject("object").get("cs_ID").getAsString();
        return segmentId;
    }

    /** A segment saved earlier, opened from the segments tab with its tools below (OT 17). */
    protected CustomerDetailsActivity openSegment(String name) throws Exception {
        addSegment(name);
        SubdivideActivity subdivide = openSubdivide();
        RecyclerView segments = subdivide.findViewById(R.id.rv_customer_list);
        // Expects exactly one segment, so it is called once per user.
        waitFor(() -> count(segments) == 1);
        click(row(segments, 0));
        CustomerDetailsActivity details = next(subdivide, CustomerDetailsActivity.class);
        // The segment's tools load after the screen opens.
        waitFor(() -> count(details.findViewById(R.id.rv_mode_tool)) > 0);
        return details;
    }

    /** The text of a view in a list row, or "" while the list has no such row or view. */
    protected static String rowText(RecyclerView list, int position, int id) {
        // A row not there yet gives "" instead of failing, so this can be polled inside waitFor.
        if (count(list) <= position) {
            return "";
        }
        TextView view = row(list, position).findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static int count(RecyclerView list) {
        // A list with no adapter counts as empty, so it can be polled before the screen sets one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
