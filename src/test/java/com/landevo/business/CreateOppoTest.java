/*
 * Creates an opportunity from the opportunity tab's add dialog and checks both the screen and the
 * server. The new-opportunity screen opens the customer picker straight away. A customer is chosen
 * there, and a name and an amount are entered through separate AddMsgActivity editors before
 * saving. The customer tab is opened first so that, after the save, its stage icon can be checked
 * for the new stage.
 */
package com.landevo.business;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.landevo.Activity.AddCustomerActivity;
import com.landevo.Activity.AddMsgActivity;
import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.BusinessInfo.CustomerSelectActivity;
import com.google.gson.JsonObject;
import com.landevo.Activity.MainActivity;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Create an opportunity from the opportunity tab. */
public class CreateOppoTest extends BusinessTestBase {

    @Test
    public void createOpportunityForChosenCustomer() throws Exception {
        int me = newUser("Me");
        int cid = customer(me, "Acme");
        login(me);
        MainActivity main = home(true, false, true);
        View screen = root(main);
        // The customer tab is shown once before switching to the opportunity tab, and the stage
        // check at the end goes back to it.
        tap(screen.findViewById(R.id.rl_cu));
        tap(screen.findViewById(R.id.rl_bs));

        tap(screen.findViewById(R.id.bu_iv_add));
        tap(dialog().findViewById(R.id.iv_tool1));
        BusinessInfoActivity info = next(main, BusinessInfoActivity.class);
        // The customer picker starts by itself as soon as the new-opportunity screen opens,
        // without any tap.
        CustomerSelectActivity select = next(info, CustomerSelectActivity.class);
        RecyclerView customers = select.findViewById(R.id.rv_cu_select);
        text(customers, "Acme");
        // The picker's last cell starts AddCustomerActivity instead of selecting a customer. The
        // check only reads that started intent, and Acme is then picked from the same picker.
        tap(customers.getChildAt(customers.getChildCount() - 1));
        assertEquals(AddCustomerActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        tapRow(root(select), "Acme");
        tap(select.findViewById(R.id.tv_title_right));
        back(info, select);
        text(root(info), "Acme");

        // saving without a name is refused
        tap(info.findViewById(R.id.tv_title_right));
        assertEquals("请输入商机名称", ShadowToast.getTextOfLatestToast());

        tap(info.findViewById(R.id.tv_cu_name));
        AddMsgActivity name = next(info, AddMsgActivity.class);
        ((EditText) name.findViewById(R.id.et_add_msg)).setText("Gamma deal");
        tap(name.findViewById(R.id.tv_title_right));
        back(info, name);
        tap(info.findViewById(R.id.rl_bu_estimate_money));
        AddMsgActivity money = next(info, AddMsgActivity.class);
        ((EditText) money.findViewById(R.id.et_add_msg)).setText("45");
        tap(money.findViewById(R.id.tv_title_right));
        back(info, money);
        tap(info.findViewById(R.id.tv_title_right));

        text(screen, "Gamma deal");
        // The amount appears on the tab with the 万 suffix, while the server stores the bare "45".
        text(screen, "45万");
        // This user has just this one opportunity, so the first entry of their list is the new
        // one.
        JsonObject made = call("GET", "/oppo/mylist", "uid", "" + me).getAsJsonArray("data").get(0)
                .getAsJsonObject().getAsJsonObject("opportunity");
        assertEquals("Gamma deal", made.get("oname").getAsString());
        assertEquals("45", made.get("estimated").getAsString());
        assertEquals(cid, made.get("cid").getAsInt());
        // Once the save succeeds, the save action is hidden.
        assertFalse(info.findViewById(R.id.tv_title_right).isShown());

        // the customer tab, opened before, shows the customer's stage as 有需求 now
        tap(screen.findViewById(R.id.rl_cu));
        waitFor(() -> stage(screen, "Acme") == R.mipmap.c_need);
    }
}
