/*
 * Creates schedule events through the Plan tab's editor and checks both what the server saved and
 * how the day list shows them. The first test taps a day on the week calendar and fills in time,
 * scene, repeat, reminder, customer and opportunity. It saves, then reads the task back from
 * listschedule and compares its begin, end and reminder against midnight of the picked day. A
 * second event on the following day must leave each day listed once. The second test checks that
 * clearing the time after picking a reminder saves an empty remindIn.
 */
package com.landevo.plan;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.Plan.EventDetailsActivity;
import com.landevo.Activity.Plan.RemindDialog;
import com.landevo.Activity.Plan.TimeSelectDialog;
import com.landevo.R;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Plan tab's "+" opens the event editor on the day picked in the calendar. */
public class EventDetailsTest extends PlanTest {

    @Test
    public void createEventsOnThePickedDay() throws Exception {
        login();
        String cid = customer("丁公司");
        oppo(cid, "二期项目");
        final MainActivity main = startPlan();
        // A tap on the week calendar picks the day after today (or this week's Sunday).
        View week = main.findViewById(R.id.weekCalendar);
        // Joda's getDayOfWeek runs from Monday 1 to Sunday 7, so % 7 puts Sunday in column 0, and
        // adding 1 wrapped by 7 gives tomorrow's column. A Wednesday (3) gives column 4; a
        // Saturday (6) gives 7 % 7 = 0, the Sunday column.
        int column = (new LocalDate().getDayOfWeek() % 7 + 1) % 7;
        // Today minus dow % 7 is this week's Sunday, and adding the column lands on the tapped
        // day. Wednesday gives Sunday + 4, Thursday; Saturday gives Sunday + 0, this week's
        // already-past Sunday.
        LocalDate day = new LocalDate().minusDays(new LocalDate().getDayOfWeek() % 7).plusDays(column);
        // The centre of the column, so a 700-pixel-wide calendar tapped at column 4 gets x = 700 ×
        // 4.5 / 7 = 450.
        float x = week.getWidth() * (column + 0.5f) / 7;
        long t = SystemClock.uptimeMillis();
        week.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Down and up come 50 ms apart at the same point, which reads as a tap on that day rather
        // than a drag.
        week.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
        click(main, R.id.iv_plan_add);
        final EventDetailsActivity event = next(main, EventDetailsActivity.class);
        // No title, no save button.
        assertEquals(View.GONE, event.findViewById(R.id.tv_title_right).getVisibility());
        ((EditText) event.findViewById(R.id.et_theme)).setText("方案评审");

        click(event, R.id.tv_sc_time);
        TimeSelectDialog time = next(event, TimeSelectDialog.class);
        // The time dialog is confirmed with its defaults. The saved tbegin and tend below show
        // these to be midnight of the picked day, for one hour.
        click(time, R.id.tv_time_select_sure);
        returnTo(event, time);
        click(event, R.id.tv_scene);
        // Scene row 1 is the one saved as scene 公司 and repeat row 2 the one saved as 月. Remind row
        // 5 opens the RemindDialog.
        click(row((RecyclerView) event.findViewById(R.id.rc_scene), 1));
        click(event, R.id.tv_repeat);
        click(row((RecyclerView) event.findViewById(R.id.rc_repeat), 2));
        click(event, R.id.tv_remind);
        click(row((RecyclerView) event.findViewById(R.id.rc_remind), 5));
        RemindDialog remind = next(event, RemindDialog.class);
        ((android.widget.TimePicker) remind.findViewById(R.id.tp_remind_time)).setCurrentHour(8);
        click(remind, R.id.tv_remind_sure);
        returnTo(event, remind);
        pickCustomer(event, R.id.tv_customer);
        click(event, R.id.tv_oppo);
        // The opportunity picker is a dialog shown once its list loads, so it is awaited before
        // its first row's checkbox is tapped.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog oppos = ShadowDialog.getLatestDialog();
        click(row((RecyclerView) oppos.findViewById(R.id.rv_dialog), 0).findViewById(R.id.iv_cu_se_item));
        click(oppos.findViewById(R.id.tv_dialog_sure));
        // Tapping the chosen opportunity in the event opens its business info screen, which is
        // checked before saving.
        click(row((RecyclerView) event.findViewById(R.id.rv_oppo), 0));
        waitFor(() -> shadowOf(event).peekNextStartedActivity() != null);
        assertEquals(BusinessInfoActivity.class.getName(),
                shadowOf(event).getNextStartedActivity().getComponent().getClassName());
        click(event, R.id.tv_title_right);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // With date=0 and state=1, the first entry's task array holds the new event; its task,
        // custs and oppos are read from there.
        JsonObject saved = list("/task/listschedule?uid=" + uid + "&date=0&state=1").get(0).getAsJsonObject()
                .getAsJsonArray("task").get(0).getAsJsonObject();
        JsonObject task = saved.getAsJsonObject("task");
        assertEquals("方案评审", task.get("tname").getAsString());
        // LocalDate.toDate is local midnight, so for a begin of B the end is B + 3 600 000 (one
        // hour) and the reminder is B + 28 800 000 (08:00).
        long begin = day.toDate().getTime();
        assertEquals(begin, task.get("tbegin").getAsLong());
        assertEquals(begin + 3600000L, task.get("tend").getAsLong());
        assertEquals(begin + 8 * 3600000L, task.get("remindIn").getAsLong());
        assertEquals("公司", task.get("scene").getAsString());
        assertEquals("月", task.get("repeatTimeUnit").getAsString());
        assertEquals("丁公司", saved.getAsJsonArray("custs").get(0).getAsJsonObject().get("cname").getAsString());
        assertEquals("二期项目", saved.getAsJsonArray("oppos").get(0).getAsJsonObject().get("oname").getAsString());
        final RecyclerView days = main.findViewById(R.id.rv_schedule);
        listedOnce(days, day);
        assertEquals("方案评审", text(row((RecyclerView) row(days, 0).findViewById(R.id.rv_sc), 0), R.id.tv_sc_title));

        // A second event, the day after: the list shows each day once.
        click(main, R.id.iv_plan_add);
        EventDetailsActivity again = next(main, EventDetailsActivity.class);
        ((EditText) again.findViewById(R.id.et_theme)).setText("签合同");
        click(again, R.id.tv_sc_time);
        TimeSelectDialog second = next(again, TimeSelectDialog.class);
        LocalDate after = day.plusDays(1);
        DatePicker date = second.findViewById(R.id.dp_time_select_date);
        // DatePicker months are zero-based, hence the minus one. The date is set once for the
        // start and again after switching to the end field, so both fall on the next day.
        date.updateDate(after.getYear(), after.getMonthOfYear() - 1, after.getDayOfMonth());
        click(second, R.id.ll_time_select_end);
        date.updateDate(after.getYear(), after.getMonthOfYear() - 1, after.getDayOfMonth());
        click(second, R.id.tv_time_select_sure);
        returnTo(again, second);
        click(again, R.id.tv_title_right);
        listedOnce(days, after);
    }

    @Test
    public void anEventWhoseTimeIsRemovedAfterAPresetReminderSavesWithoutOne() throws Exception {
        login();
        MainActivity main = startPlan();
        click(main, R.id.iv_plan_add);
        EventDetailsActivity event = next(main, EventDetailsActivity.class);
        ((EditText) event.findViewById(R.id.et_theme)).setText("打电话");
        click(event, R.id.tv_sc_time);
        TimeSelectDialog time = next(event, TimeSelectDialog.class);
        click(time, R.id.tv_time_select_sure);
        returnTo(event, time);
        click(event, R.id.tv_remind);
        click(row((RecyclerView) event.findViewById(R.id.rc_remind), 0));
        assertEquals("提前5分钟", text(event.getWindow().getDecorView(), R.id.tv_remind));
        // Tapping the clear icon removes the chosen time while the five-minute reminder is still
        // set.
        click(event, R.id.iv_sc_time_right);
        click(event, R.id.tv_title_right);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(event.isFinishing());

        JsonObject task = list("/task/listodo?uid=" + uid).get(0).getAsJsonObject().getAsJsonObject("task");
        assertEquals("打电话", task.get("tname").getAsString());
        assertEquals("", task.get("remindIn").getAsString());
        // The saved task is deleted once checked.
        call("/task/delete?tid=" + task.get("tid").getAsString(), null);
    }

    /** Waits for the list to start at the day, lets any late reply land, and checks the day is its only row. */
    private static void listedOnce(RecyclerView days, LocalDate day) throws Exception {
        // Row 0 may be unbound while the list refreshes, so its time view is null-checked.
        // LocalDate.toString gives yyyy-MM-dd, the prefix the row's time label must start with.
        waitFor(() -> days.getAdapter().getItemCount() > 0 && row(days, 0).findViewById(R.id.tv_time) != null
                && text(row(days, 0), R.id.tv_time).startsWith(day.toString()));
        // The sleep gives a second list reply time to arrive before the count is read, so a
        // doubled day would show as a count above 1.
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(1, days.getAdapter().getItemCount());
    }
}
