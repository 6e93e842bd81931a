/*
 * Covers the Plan tab's to-do list. One test creates a to-do with a deadline, scene and customer,
 * then edits, completes and deletes it; the other checks how rows label the time left. Server
 * state is read through listodo after each step. Row text is polled through title() because the
 * list fills asynchronously.
 */
package com.landevo.plan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.Plan.NeedToDoDetailsActivity;
import com.landevo.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NeedToDoTest extends PlanTest {

    @Test
    public void planACompleteAndDeleteAToDo() throws Exception {
        login();
        customer("乙公司");
        MainActivity main = startPlan();
        click(main, R.id.rb_need_to_do);
        final RecyclerView rows = main.findViewById(R.id.rv_need);
        click(main, R.id.iv_add);
        NeedToDoDetailsActivity todo = next(main, NeedToDoDetailsActivity.class);
        assertEquals(View.GONE, todo.findViewById(R.id.tv_title_right).getVisibility());
        ((EditText) todo.findViewById(R.id.et_todo)).setText("寄合同");
        // Time row 2 is checked below as a deadline between 47 and 48 hours from the moment tend
        // is compared.
        pickTime(todo, R.id.rl_time_item, 2);
        click(todo, R.id.rl_scene_item);
        // Scene row 1 is the one saved as scene 公司.
        pick(1);
        pickCustomer(todo, R.id.rl_customer_no);
        click(todo, R.id.tv_title_right);
        waitFor(() -> toDos().size() == 1);

        JsonObject saved = toDos().get(0).getAsJsonObject();
        JsonObject task = saved.getAsJsonObject("task");
        assertEquals("寄合同", task.get("tname").getAsString());
        assertEquals("公司", task.get("scene").getAsString());
        long left = task.get("tend").getAsLong() - System.currentTimeMillis();
        assertTrue(left > 47 * 3600000L && left < 48 * 3600000L);
        assertEquals("乙公司", saved.getAsJsonArray("custs").get(0).getAsJsonObject().get("cname").getAsString());

        waitFor(() -> "寄合同".equals(title(rows)));
        assertEquals("公司,乙公司", text(row(rows, 0), R.id.tv_sc_msg));
        // The label may carry padding, hence the trim before comparing.
        assertEquals("2天", text(row(rows, 0), R.id.tv_sc_time).trim());
        click(row(rows, 0));
        NeedToDoDetailsActivity edit = next(main, NeedToDoDetailsActivity.class);
        ((EditText) edit.findViewById(R.id.et_todo)).setText("寄合同和发票");
        click(edit, R.id.tv_title_right);
        waitFor(() -> "寄合同和发票".equals(title(rows)));
        assertEquals(1, toDos().size());
        // Editing keeps one customer link rather than adding the customer again.
        assertEquals(1, toDos().get(0).getAsJsonObject().getAsJsonArray("custs").size());

        // Row menu entry 1 is followed by the task gaining a status field; entry 0, once
        // confirmed, removes the to-do from both server and list.
        menu(row(rows, 0), 1);
        waitFor(() -> toDos().get(0).getAsJsonObject().getAsJsonObject("task").has("status"));
        menu(row(rows, 0), 0);
        confirm();
        waitFor(() -> toDos().size() == 0 && title(rows) == null);
    }

    @Test
    public void rowsShowOverdueOrTheTimeLeftRoundedUp() throws Exception {
        login();
        long now = System.currentTimeMillis();
        // Rows come back ordered by deadline: overdue first, then the 30-second one at row 1, then
        // the 90-minute one at row 2.
        task("已过期的", "3", 0, now - 60000);
        task("还有一个半小时", "3", 0, now + 90 * 60000);
        task("还有半分钟", "3", 0, now + 30000);
        MainActivity main = startPlan();
        click(main, R.id.rb_need_to_do);
        final RecyclerView rows = main.findViewById(R.id.rv_need);
        waitFor(() -> title(rows) != null);
        assertEquals("已过期", text(row(rows, 0), R.id.tv_sc_time));
        // Time left is rounded up, so 90 minutes shows as 2 hours and 30 seconds as 1 minute.
        assertEquals("2小时", text(row(rows, 2), R.id.tv_sc_time));
        assertEquals("1分钟", text(row(rows, 1), R.id.tv_sc_time));

        // a to-do without a deadline shows no time label
        click(main, R.id.iv_add);
        NeedToDoDetailsActivity todo = next(main, NeedToDoDetailsActivity.class);
        ((EditText) todo.findViewById(R.id.et_todo)).setText("没有期限的");
        click(todo, R.id.tv_title_right);
        waitFor(() -> "没有期限的".equals(title(rows)));
        // The new to-do without a deadline takes row 0, and its time label is hidden rather than
        // left empty.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.tv_sc_time).getVisibility());
    }

    private JsonArray toDos() throws Exception {
        return list("/task/listodo?uid=" + uid);
    }

    /** The title of the first to-do row, or null while the list shows none. */
    private static String title(RecyclerView rows) {
        View row = rows.getAdapter().getItemCount() == 0 ? null : row(rows, 0);
        // Null while the list is empty or row 0's title view is not bound yet, so waitFor can poll
        // it safely.
        return row == null || row.findViewById(R.id.tv_sc_title) == null ? null : text(row, R.id.tv_sc_title);
    }
}
