/*
 * Sets a nickname and sign for the tester on the server, starts the app logged in, then taps each
 * bottom tab and checks the fragment shown at each level. Plan opens on its schedule, CRM on its
 * customer list and Find on its classes, whose two menu rows must load. My shows the nickname and
 * sign from the server.
 */
package com.landevo.login;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.landevo.Activity.MainActivity;
import com.landevo.Fragment.CRM.CustomerFragment;
import com.landevo.Fragment.CRMFragment;
import com.landevo.Fragment.Find.MarketingFragment;
import com.landevo.Fragment.FindFragment;
import com.landevo.Fragment.My.MyFragment;
import com.landevo.Fragment.Plan.PlanFragment;
import com.landevo.Fragment.Plan.ScheduleFragment;
import com.landevo.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TabsTest extends Screens {

    @Test
    public void eachTabOpensItsFragment() throws Exception {
        String uid = logIn();
        get("/appuser/updateinfo", "userStr", "{\"uid\":" + uid + ",\"unickname\":\"王明\",\"sign\":\"多拜访\"}");
        MainActivity main = startLoggedIn();

        click(main.findViewById(R.id.rb_plan));
        // shown fails if zero or two fragments are visible, so each tap must fully swap the tab.
        PlanFragment plan = (PlanFragment) shown(main.getSupportFragmentManager());
        assertTrue(shown(plan.getChildFragmentManager()) instanceof ScheduleFragment);

        click(main.findViewById(R.id.rb_crm));
        CRMFragment crm = (CRMFragment) shown(main.getSupportFragmentManager());
        assertTrue(shown(crm.getChildFragmentManager()) instanceof CustomerFragment);

        click(main.findViewById(R.id.rb_find));
        FindFragment find = (FindFragment) shown(main.getSupportFragmentManager());
        MarketingFragment classes = (MarketingFragment) shown(find.getChildFragmentManager());
        // The class menus the server stand-in serves from content.json: two rows.
        RecyclerView list = classes.getView().findViewById(R.id.rv_ma);
        // Counts laid-out child views, not adapter items, so both rows must also be on screen.
        waitFor(() -> list.getChildCount() == 2);

        click(main.findViewById(R.id.rb_my));
        MyFragment my = (MyFragment) shown(main.getSupportFragmentManager());
        // The profile text comes from the server update made before start.
        assertEquals("王明", ((TextView) my.getView().findViewById(R.id.tv_my_name)).getText().toString());
        assertEquals("多拜访", ((TextView) my.getView().findViewById(R.id.tv_my_sign)).getText().toString());
    }
}
