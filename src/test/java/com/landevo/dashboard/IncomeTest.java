/*
 * One Robolectric test seeds my opportunities across several phases and months, plus one that a
 * worker shares. It then checks three screens fed by the same records: the expected-income bar
 * chart and its month list, the phase in/out counts reached from settings, and the opportunity
 * list behind one of those counts. Helpers lay out and tap the chart at a fixed 1000 by 600 size
 * and find the wheel inside a picker dialog. Phase changes go through phase() or the detail
 * screen. Screens already open are refreshed by broadcasts or by handing back an activity result.
 */
package com.landevo.dashboard;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.BusinessInfo.SimpleBusinessInfoActivity;
import com.landevo.Activity.Funnel.BusinessCountActivity;
import com.landevo.Activity.Future.FutureActivity;
import com.landevo.Activity.Future.FutureListActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.My.SettingActivity;
import com.landevo.Fragment.CRM.BusinessCountFragment;
import com.landevo.Fragment.CRM.FunnelFragment;
import com.landevo.Fragment.CRM.FutureFragment;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Expected income by month and the phase counts, each down to its opportunity list. */
public class IncomeTest extends DashCase {

    /**
     * Returns the 15th of the month the given number of months from now, at the current time of
     * day. The mid-month day keeps the date inside that month. For example, called on 31 January
     * with 1, add gives 28 or 29 February and set then moves it to 15 February.
     */
    static long day15(int monthsAhead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, monthsAhead);
        c.set(Calendar.DAY_OF_MONTH, 15);
        return c.getTimeInMillis();
    }

    /** A finger's tap at x (as a fraction of the width) on a chart drawn 1000 px wide. */
    static void tapChart(View chart, float x) {
        // The chart needs a size, a layout and one draw before its bars have positions a touch can
        // hit, so each call does all three before sending the events.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1000, 600);
        chart.draw(new Canvas(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a click, at mid height (300 of 600)
        // and at x times 1000 across.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * 1000, 300, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x * 1000, 300, 0));
    }

    @Test
    public void expectedIncomeAndPhaseCountsDownToTheirOpportunities() throws Exception {
        String me = login("13900000031", "老王");
        String worker = user("13900000032", "小李");
        String cid = customer(me, "华东电力");
        // Seed traced: this month holds 设备升级 (moved to phase "1"), 软件采购 (phase "2"), 首单 (phase
        // "5") and the worker's 管网监测 (phase "2"). 培训服务 falls next month and moves from phase "3"
        // to "0".
        String up = oppo(me, cid, "设备升级", "0", "30", day15(0));
        phase(up, "1");
        String soft = oppo(me, cid, "软件采购", "2", "20", day15(0));
        String train = oppo(me, cid, "培训服务", "3", "10", day15(1));
        phase(train, "0");
        oppo(me, cid, "首单", "5", "8", day15(0));
        String shared = oppo(worker, customer(worker, "西南水务"), "管网监测", "2", "40", day15(0));
        share(worker, me, "o" + shared);
        task(me, "拜访", "客户现场", System.currentTimeMillis());

        // Expected income: open opportunities by month of their expected date, newest first.
        MainActivity main = openMain();
        RecyclerView tiles = fragments(main, FunnelFragment.class).get(0).getView().findViewById(R.id.rv_fu);
        waitFor(() -> tiles.getAdapter().getItemCount() == 8);
        tap(row(tiles, 4));
        FutureActivity future = next(main, FutureActivity.class);
        waitFor(() -> fragments(future, FutureFragment.class).size() == 3);
        View chart = ((ViewGroup) fragments(future, FutureFragment.class).get(0).getView()
                .findViewById(R.id.barChart)).getChildAt(0);
        // Redraws and taps until some activity start is recorded, since the data loads after the
        // screen opens. peekNextStartedActivity leaves the intent queued so that next() below can
        // take it.
        waitFor(() -> {
            tapChart(chart, 0.7f);
            return shadowOf(future).peekNextStartedActivity() != null;
        });
        FutureListActivity month = next(future, FutureListActivity.class);
        RecyclerView rows = month.findViewById(R.id.rv_fu_list);
        // Three rows: this month's opportunities without 首单, the one in phase "5".
        assertEquals(3, rows.getAdapter().getItemCount());
        List<String> shown = texts(rows);
        assertTrue(shown.toString(), shown.contains("设备升级") && shown.contains("软件采购"));
        // The worker's opens read-only; one of mine, moved on a phase, keeps its place beside the others.
        assertEquals("管网监测", text(row(rows, 0), R.id.bu_tv_name));
        tap(row(rows, 0));
        next(month, SimpleBusinessInfoActivity.class);
        tap(row(rows, 1));
        BusinessInfoActivity info = next(month, BusinessInfoActivity.class);
        // The header opens the phase dialog. Setting its wheel to 3 and finishing saves the new
        // phase, which the toast confirms.
        tap(info.findViewById(R.id.ci_bu_head));
        Dialog phases = ShadowDialog.getLatestDialog();
        findWheel(phases.getWindow().getDecorView()).setValue(3);
        tap(phases.findViewById(R.id.tv_finish));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        tap(info.findViewById(R.id.iv_title_back));
        // The two activities were built separately, so the detail screen's result is handed to the
        // month list by hand, as the system would do on return.
        shadowOf(month).receiveResult(info.getIntent(), shadowOf(info).getResultCode(),
                shadowOf(info).getResultIntent());
        assertTrue(texts(rows).containsAll(Arrays.asList("管网监测", "设备升级", "软件采购")));

        // Phase counts, from the settings screen: what came into and went out of phase 0.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.rl_setting_user));
        BusinessCountActivity counts = next(settings, BusinessCountActivity.class);
        waitFor(() -> fragments(counts, BusinessCountFragment.class).size() == 3);
        View page = fragments(counts, BusinessCountFragment.class).get(0).getView();
        waitFor(() -> page.findViewById(R.id.tv_left_3).getVisibility() == View.VISIBLE);
        // Traced: 培训服务 came into phase "0" from "3" and 设备升级 left "0" for "1". So the page shows
        // 进1 under 3 and 出1 under 1, and the label under 2 stays hidden because nothing came from
        // there.
        assertEquals("进1", text(page, R.id.tv_left_3));
        assertEquals("出1", text(page, R.id.tv_right_1));
        assertEquals(View.GONE, page.findViewById(R.id.tv_left_2).getVisibility());

        // A start after the end is refused.
        String start = text(page, R.id.tv_start_time);
        tap(page.findViewById(R.id.tv_start_time));
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker wheel = findWheel(picker.getWindow().getDecorView());
        // NumberPicker.setValue does not call the change listener, so the test calls it directly
        // with the old and new values, moving the start one step later.
        wheel.setValue(wheel.getValue() + 1);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, wheel.getValue() - 1, wheel.getValue());
        tap(picker.findViewById(R.id.tv_finish));
        assertEquals("开始时间不得晚于结束时间", ShadowToast.getTextOfLatestToast());
        // A refused start leaves the shown start time unchanged.
        assertEquals(start, text(page, R.id.tv_start_time));

        tap(page.findViewById(R.id.tv_enter_3));
        FutureListActivity entered = next(counts, FutureListActivity.class);
        assertEquals("商机列表", text(entered.getWindow().getDecorView(), R.id.tv_title));
        // The box for phase "3" lists 培训服务, the one opportunity that came into phase "0" from
        // phase "3".
        assertEquals("培训服务", texts(entered.findViewById(R.id.rv_fu_list)).get(0));

        // All won, with the broadcast the opportunity screen sends: the bars go, and a tap opens nothing.
        for (String oid : new String[]{up, soft, train, shared}) {
            phase(oid, "5");
        }
        // This is the broadcast action the chart screen reloads on; after the reload, no open bars
        // remain.
        future.sendBroadcast(new Intent("BusinessFragment"));
        // getNextStartedActivity takes each recorded start off the queue, so the loop ends only on
        // a tap that starts nothing.
        waitFor(() -> {
            tapChart(chart, 0.7f);
            return shadowOf(future).getNextStartedActivity() == null;
        });
    }

    /**
     * Searches depth-first in child order and returns the first NumberPicker under root, or null
     * when there is none.
     */
    static NumberPicker findWheel(View root) {
        if (root instanceof NumberPicker) {
            return (NumberPicker) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                NumberPicker found = findWheel(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
