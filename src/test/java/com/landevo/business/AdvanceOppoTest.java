/*
 * Drives one opportunity through its detail screen as a user would: phase by a picker, then win
 * rate, name, estimated date and remarks, each in its own editor screen whose result back() hands
 * to the detail screen. The change log must then hold one entry per field, and the owning-customer
 * row must open that customer.
 */
package com.landevo.business;

import android.view.View;
import android.widget.NumberPicker;

import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Activity.AddMsgActivity;
import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Advance an opportunity field by field; the log shows each change. */
public class AdvanceOppoTest extends BusinessTestBase {

    @Test
    public void advancePhaseRateNameDateAndRemarks() throws Exception {
        int me = newUser("Me");
        int cid = customer(me, "Acme");
        // Made in phase 1 with an estimate of 30; only its name is used later, so the oid is
        // dropped.
        oppo(me, cid, "Alpha deal", "30");
        login(me);
        MainActivity main = home(true, false, true);
        tapRow(root(main), "Alpha deal");
        BusinessInfoActivity info = next(main, BusinessInfoActivity.class);
        View screen = root(info);

        tap(info.findViewById(R.id.ci_bu_head));
        View picker = dialog();
        // Phase 3 is picked; waiting for the toast makes sure the server accepted it before the
        // next edit starts.
        find(picker, NumberPicker.class).setValue(3);
        tap(picker.findViewById(R.id.tv_finish));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));

        // a rate over 100 is refused, then a good one is saved
        tap(info.findViewById(R.id.rl_cu_win));
        AddMsgActivity rate = next(info, AddMsgActivity.class);
        edit(rate, "150");
        // The refused rate leaves the same editor open, so the second value goes into it.
        assertEquals("请输入0-100之间的数字", ShadowToast.getTextOfLatestToast());
        edit(rate, "60");
        back(info, rate);
        text(screen, "60%");

        tap(info.findViewById(R.id.tv_cu_name));
        AddMsgActivity name = next(info, AddMsgActivity.class);
        edit(name, "Alpha plus");
        back(info, name);

        tap(info.findViewById(R.id.rl_cu_estimate_date));
        // The date dialog is confirmed with whatever it shows, so only the log label is checked,
        // not a date.
        tap(dialog().findViewById(R.id.tv_finish));

        tap(info.findViewById(R.id.rl_bu_remarks));
        AddDescribeActivity remarks = next(info, AddDescribeActivity.class);
        edit(remarks, "call back Monday");
        back(info, remarks);

        // Entries match by substring, so the date entry passes whatever date follows its label.
        for (String change : new String[]{"阶段: 3", "赢率: 60", "名称: Alpha plus", "预计成单时间",
                "备注: call back Monday"}) {
            text(info.findViewById(R.id.rv_record), change);
        }
        text(screen, "call back Monday");

        // the customer row opens the owning customer
        tap(info.findViewById(R.id.rl_bu_belong));
        text(root(next(info, CustomerInfoActivity.class)), "Acme");
    }
}
