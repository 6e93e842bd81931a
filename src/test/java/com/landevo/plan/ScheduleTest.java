/*
 * Drives the schedule editor end to end under Robolectric against the test server. Records are
 * seeded through the server helpers, the UI is driven by clicks and picker choices, and results
 * are read back from /task/listschedule. The main test chains several steps: removing a calendar
 * dot, creating a schedule from a CRM customer's menu, editing it into an all-day event, marking
 * it done and deleting it. Each step relies on the server state the previous one left. The other
 * tests cover a save the server refuses and the reminder label after a cancelled custom reminder.
 * dots() reads the calendar's private point set by reflection, and event() reaches into the nested
 * day and event lists.
 */
package com.landevo.plan;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.Plan.RemindDialog;
import com.landevo.Activity.Plan.ScheduleDetailsActivity;
import com.landevo.Activity.Plan.YearDayDialog;
import com.landevo.R;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScheduleTest extends PlanTest {

    @Test
    public void scheduleAnEventLinkedToACustomerAndOpportunity() throws Exception {
        // login() must come first, because uid and the stored login flags that the seeding calls
        // and the app use come from it.
        login();
        String cid = customer("甲公司");
        oppo(cid, "一期项目");
        // A schedule (process "1") for the current moment, so today's list on the Plan tab shows
        // it.
        task("周会", "1", System.currentTimeMillis(), System.currentTimeMillis());
        final MainActivity main = startPlan();
        // Deleted before a day is picked, the only schedule takes its calendar dot with it.
        final RecyclerView days = main.findViewById(R.id.rv_schedule);
        // The wait covers both the row and exactly one dot, so the deletion below is what clears
        // the dot.
        waitFor(() -> event(days) != null && dots(main.findViewById(R.id.monthcalendar)).size() == 1);
        // Menu item 0 deletes, after the confirm dialog; item 1, used further down, marks the
        // event done.
        menu(event(days), 0);
        confirm();
        waitFor(() -> dots(main.findViewById(R.id.monthcalendar)).isEmpty());
        // 新建日程 from the customer's menu on CRM › 客户 opens the editor with that customer.
        click(main, R.id.rb_crm);
        click(main, R.id.rb_cu);
        final RecyclerView customers = main.findViewById(R.id.rv_bu);
        // Waits until the second customer row exists. Item 1 of that row's menu opens the editor
        // for that customer.
        waitFor(() -> row(customers, 1) != null);
        menu(row(customers, 1), 1);
        final ScheduleDetailsActivity details = next(main, ScheduleDetailsActivity.class);
        // Opened this way, the editor starts with its right title button hidden.
        assertEquals(View.GONE, details.findViewById(R.id.tv_title_right).getVisibility());
        ((EditText) details.findViewById(R.id.et_schedule)).setText("拜访甲公司");

        click(details, R.id.rl_oppo_no);
        // The opportunity picker is a dialog rather than an activity, so the wait polls until it
        // is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog oppos = ShadowDialog.getLatestDialog();
        // Ticks the first opportunity's select icon, then confirms the selection.
        click(row((RecyclerView) oppos.findViewById(R.id.rv_dialog), 0).findViewById(R.id.iv_cu_se_item));
        click(oppos.findViewById(R.id.tv_dialog_sure));

        click(details, R.id.rl_remind_item);
        // Option 1 of the reminder picker is what later reads back as 提前15分钟, with remindIn 15
        // minutes before tbegin.
        pick(1);
        click(details, R.id.rl_repeat_item);
        // Option 1 of the repeat picker is what later reads back as 每周, with unit 周.
        pick(1);
        click(details, R.id.rl_remarks_item);
        AddDescribeActivity remarks = next(details, AddDescribeActivity.class);
        ((EditText) remarks.findViewById(R.id.et_add_msg)).setText("带上报价单");
        click(remarks, R.id.tv_title_right);
        // The remarks screen hands its text back as a result, which returnTo delivers to the
        // editor.
        returnTo(details, remarks);

        // An end before the start is refused: nothing is sent.
        pickTime(details, R.id.ll_end, -1);
        // This save has an end one day before the start. The later wait for exactly one listed
        // schedule shows it sent nothing.
        click(details, R.id.tv_title_right);
        pickTime(details, R.id.ll_end, 1);
        click(details, R.id.tv_title_right);
        waitFor(() -> list("/task/listschedule?uid=" + uid + "&date=0&state=1").size() == 1);
        JsonObject saved = saved();
        JsonObject task = saved.getAsJsonObject("task");
        assertEquals("拜访甲公司", task.get("tname").getAsString());
        // 15 × 60 × 1000 = 900000 ms before the begin time.
        assertEquals(task.get("tbegin").getAsLong() - 15 * 60 * 1000, task.get("remindIn").getAsLong());
        assertEquals("周", task.get("repeatTimeUnit").getAsString());
        assertEquals("带上报价单", task.get("note").getAsString());
        assertTrue(task.get("tend").getAsLong() > task.get("tbegin").getAsLong());
        assertEquals("甲公司", saved.getAsJsonArray("custs").get(0).getAsJsonObject().get("cname").getAsString());
        assertEquals("一期项目", saved.getAsJsonArray("oppos").get(0).getAsJsonObject().get("oname").getAsString());

        // On the Plan tab the event shows under its day, with a dot on the calendar; opening it edits it.
        click(main, R.id.rb_plan);
        waitFor(() -> event(days) != null);
        // The row's message joins the place, the opportunity name and the customer name with
        // commas.
        assertEquals("客户现场,一期项目,甲公司", text(event(days), R.id.tv_sc_msg));
        // The calendar's point set holds Joda LocalDate values, so today's date must be among
        // them.
        assertTrue(dots(main.findViewById(R.id.monthcalendar)).contains(new LocalDate()));
        click(event(days));
        ScheduleDetailsActivity edit = next(main, ScheduleDetailsActivity.class);
        assertEquals("提前15分钟", text(edit.getWindow().getDecorView(), R.id.tv_remind));
        assertEquals("每周", text(edit.getWindow().getDecorView(), R.id.tv_repeat));
        ((EditText) edit.findViewById(R.id.et_schedule)).setText("再访甲公司");
        // Made an all-day event two days on: a day part picks the date only.
        click(edit, R.id.tv_all_day);
        click(edit, R.id.ll_start);
        YearDayDialog date = next(edit, YearDayDialog.class);
        LocalDate day = new LocalDate().plusDays(2);
        ((DatePicker) date.findViewById(R.id.dp_year_day)).updateDate(day.getYear(), day.getMonthOfYear() - 1,
                day.getDayOfMonth());
        click(date, R.id.tv_year_day_sure);
        returnTo(edit, date);
        click(edit, R.id.tv_title_right);
        waitFor(() -> saved().getAsJsonObject("task").get("tname").getAsString().equals("再访甲公司"));
        task = saved().getAsJsonObject("task");
        // LocalDate.toDate is midnight of that day in the default zone, so both begin and end sit
        // on the day's start.
        assertEquals(day.toDate().getTime(), task.get("tbegin").getAsLong());
        assertEquals(day.toDate().getTime(), task.get("tend").getAsLong());
        // All-day codes to 1 for both periods.
        assertEquals("1 1", task.get("timequantumbegin") + " " + task.get("timequantumend"));
        // Editing keeps exactly one customer and one opportunity linked, without doubling them.
        assertEquals(1, saved().getAsJsonArray("custs").size());
        assertEquals(1, saved().getAsJsonArray("oppos").size());

        // Long press: mark done, then delete (the refused save above left nothing behind).
        waitFor(() -> event(days) != null && "再访甲公司".equals(text(event(days), R.id.tv_sc_title)));
        assertEquals("全天", text(event(days), R.id.tv_all_time));
        menu(event(days), 1);
        // Marking done shows on the server as a status field on the task.
        waitFor(() -> saved().getAsJsonObject("task").has("status"));
        menu(event(days), 0);
        confirm();
        waitFor(() -> list("/task/listschedule?uid=" + uid + "&date=0&state=1").size() == 0);
        // The local list also empties once the server has no schedules left.
        waitFor(() -> days.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aSaveTheServerRefusesKeepsTheEditorOpen() throws Exception {
        login();
        String tid = task("周会", "1", System.currentTimeMillis(), System.currentTimeMillis());
        ScheduleDetailsActivity edit = openFirstEvent();
        // The task is deleted on the server under the open editor, so the save below is refused.
        call("/task/delete?tid=" + tid, null);
        click(edit, R.id.tv_title_right);
        waitFor(() -> "保存失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast, the editor is still open and not finishing.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aStartTimePickedAfterACancelledCustomReminderMovesTheStart() throws Exception {
        login();
        String tid = task("周会", "1", System.currentTimeMillis(), System.currentTimeMillis());
        ScheduleDetailsActivity edit = openFirstEvent();
        View screen = edit.getWindow().getDecorView();
        // The seeded task has no reminder, so the label starts empty.
        assertEquals("", text(screen, R.id.tv_remind));
        click(edit, R.id.rl_remind_item);
        // Option 5 opens the custom RemindDialog instead of setting a preset.
        pick(5);
        RemindDialog custom = next(edit, RemindDialog.class);
        click(custom, R.id.tv_remind_cancel);
        returnTo(edit, custom);

        pickTime(edit, R.id.ll_start, 2);
        // The start label shows the picked date in yyyy年MM月dd日 form.
        assertEquals(new LocalDate().plusDays(2).toString("yyyy年MM月dd日"), text(screen, R.id.tv_start_year));
        // The cancelled custom reminder left no reminder behind, even after the start moved.
        assertEquals("", text(screen, R.id.tv_remind));
        call("/task/delete?tid=" + tid, null);
    }

    /** Opens the Plan tab's first event in its editor. */
    private ScheduleDetailsActivity openFirstEvent() throws Exception {
        MainActivity main = startPlan();
        final RecyclerView days = main.findViewById(R.id.rv_schedule);
        waitFor(() -> event(days) != null);
        click(event(days));
        return next(main, ScheduleDetailsActivity.class);
    }

    /** The first schedule the server lists for the user: {task, custs, oppos}. */
    private JsonObject saved() throws Exception {
        // Takes the first day group's first entry, whose task array holds the {task, custs, oppos}
        // object.
        return list("/task/listschedule?uid=" + uid + "&date=0&state=1").get(0).getAsJsonObject()
                .getAsJsonArray("task").get(0).getAsJsonObject();
    }

    /** The days the calendar marks with a dot. */
    private static Set<?> dots(View calendar) throws Exception {
        // mPoints is declared on the calendar's superclass, and getDeclaredField only looks at the
        // class it is called on.
        Field points = calendar.getClass().getSuperclass().getDeclaredField("mPoints");
        points.setAccessible(true);
        return (Set<?>) points.get(calendar);
    }

    /** The first event row of the first listed day, or null while the list is empty. */
    private static View event(RecyclerView days) {
        // An empty day list, or a day row not laid out yet, gives null so waitFor keeps polling.
        View day = days.getAdapter().getItemCount() == 0 ? null : row(days, 0);
        // A day row without its nested event list also gives null rather than failing.
        return day == null || day.findViewById(R.id.rv_sc) == null ? null : row((RecyclerView) day.findViewById(R.id.rv_sc), 0);
    }
}
