package com.landevo.plan;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.Plan.EventDetailsActivity;
import com.landevo.Activity.Plan.RemindDialog;
import com.landevo.Activity.Plan.TimeSelectDialog;
import com.landevo.Bean.Plan.ScheduleBean;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Nothing in the app starts the event editor; the test opens it over the Plan tab with a chosen day. */
public class EventDetailsTest extends PlanTest {

    @Test
    public void createAnEventWithTimeSpanReminderAndLinks() throws Exception {
        login();
        String cid = customer("丁公司");
        oppo(cid, "二期项目");
        final MainActivity main = startPlan();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        day.set(Calendar.HOUR_OF_DAY, 9);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Bundle bundle = new Bundle();
        bundle.putString(EventDetailsActivity.SELECT_DATE, String.valueOf(day.getTimeInMillis()));
        EventDetailsActivity.startAction(main, bundle);
        final EventDetailsActivity event = next(main, EventDetailsActivity.class);
        assertEquals(View.GONE, event.findViewById(R.id.tv_title_right).getVisibility());
        ((EditText) event.findViewById(R.id.et_theme)).setText("方案评审");

        click(event, R.id.tv_sc_time);
        TimeSelectDialog time = next(event, TimeSelectDialog.class);
        click(time, R.id.tv_time_select_sure);
        returnTo(event, time);
        click(event, R.id.tv_scene);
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
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog oppos = ShadowDialog.getLatestDialog();
        click(row((RecyclerView) oppos.findViewById(R.id.rv_dialog), 0).findViewById(R.id.iv_cu_se_item));
        click(oppos.findViewById(R.id.tv_dialog_sure));
        click(event, R.id.tv_title_right);
        waitFor(() -> list("/task/listschedule?uid=" + uid + "&date=0&state=1").size() == 1);

        JsonObject saved = saved();
        JsonObject task = saved.getAsJsonObject("task");
        assertEquals("方案评审", task.get("tname").getAsString());
        assertEquals(day.getTimeInMillis(), task.get("tbegin").getAsLong());
        assertEquals(day.getTimeInMillis() + 3600000L, task.get("tend").getAsLong());
        assertEquals(day.getTimeInMillis() - 3600000L, task.get("remindIn").getAsLong());
        assertEquals("公司", task.get("scene").getAsString());
        assertEquals("月", task.get("repeatTimeUnit").getAsString());
        assertEquals("丁公司", saved.getAsJsonArray("custs").get(0).getAsJsonObject().get("cname").getAsString());
        assertEquals("二期项目", saved.getAsJsonArray("oppos").get(0).getAsJsonObject().get("oname").getAsString());

        // The Plan tab shows the schedule list on the event's day.
        final RecyclerView days = main.findViewById(R.id.rv_schedule);
        waitFor(() -> days.getAdapter().getItemCount() == 1 && row(days, 0).findViewById(R.id.rv_sc) != null);
        assertEquals("方案评审", text(row((RecyclerView) row(days, 0).findViewById(R.id.rv_sc), 0), R.id.tv_sc_title));

        // Reopened for editing, it keeps its time, reminder and links.
        Bundle edit = new Bundle();
        edit.putBoolean("isNew", false);
        edit.putSerializable("TaskBean", new Gson().fromJson(saved, ScheduleBean.DataBean.TaskBeanX.class));
        EventDetailsActivity.startAction(main, edit);
        final EventDetailsActivity again = next(main, EventDetailsActivity.class);
        click(row((RecyclerView) again.findViewById(R.id.rv_oppo), 0));
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(BusinessInfoActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        ((EditText) again.findViewById(R.id.et_theme)).setText("方案评审会");
        click(again, R.id.tv_title_right);
        waitFor(() -> saved().getAsJsonObject("task").get("tname").getAsString().equals("方案评审会"));
        assertEquals(task.get("remindIn").getAsLong(), saved().getAsJsonObject("task").get("remindIn").getAsLong());
        assertEquals(task.get("tend").getAsLong(), saved().getAsJsonObject("task").get("tend").getAsLong());
        assertEquals(1, saved().getAsJsonArray("custs").size());
        assertEquals(1, saved().getAsJsonArray("oppos").size());

        // An event with only a deadline goes to the to-do tab.
        EventDetailsActivity.startAction(main, new Bundle());
        EventDetailsActivity deadline = next(main, EventDetailsActivity.class);
        ((EditText) deadline.findViewById(R.id.et_theme)).setText("交标书");
        click(deadline, R.id.tv_sc_time);
        TimeSelectDialog end = next(deadline, TimeSelectDialog.class);
        click(end, R.id.tv_time_select_deadline);
        click(end, R.id.tv_time_select_sure);
        returnTo(deadline, end);
        click(deadline, R.id.tv_title_right);
        waitFor(() -> "交标书".equals(firstToDo(main)));
    }

    /** The title of the first row of the to-do tab, or null while it shows none. */
    private static String firstToDo(MainActivity main) {
        RecyclerView rows = main.findViewById(R.id.rv_need);
        View row = rows == null ? null : row(rows, 0);
        return row == null || row.findViewById(R.id.tv_sc_title) == null ? null : text(row, R.id.tv_sc_title);
    }

    private JsonObject saved() throws Exception {
        return list("/task/listschedule?uid=" + uid + "&date=0&state=1").get(0).getAsJsonObject()
                .getAsJsonArray("task").get(0).getAsJsonObject();
    }
}
