/*
 * Robolectric test of a customer's SWOT tool reached from that customer's sales strategy. The
 * customer is created through the API, and the same reply both gives the cid and is mapped into
 * the bean that opens the customer screen. The test opens the ST quadrant and enters a threat and
 * a strategy. It then checks the server through savedContent, keyed by object type, customer id,
 * set and field, and through the customer's leads.
 */
package com.landevo.tools;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.Tools.CuSwotToolActivity;
import com.landevo.Activity.Tools.CuSwotToolDescribeActivity;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A customer's SWOT from its sales strategy, with a threat kept as the customer's lead. */
public class CustomerSwotTest extends ToolsTestBase {

    @Test
    public void customerSwotSavesFactorsStrategyAndTheCustomersLead() throws Exception {
        login("13800000411");
        JsonObject added = post("/customer/add", "customer", "{\"uid\":" + uid + ",\"cname\":\"星河电子\"}")
                .getAsJsonObject("object");
        String cid = added.get("cid").getAsString();
        Bundle bundle = new Bundle();
        // Gson maps the reply's object into the bean, passed under "date" as the customer screen
        // expects.
        bundle.putSerializable("customerBean", new Gson().fromJson(added, CustomerBean.DataBean.class));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomerInfoActivity.class).putExtra("date", bundle);
        CustomerInfoActivity customer = Robolectric.buildActivity(CustomerInfoActivity.class, open).setup().get();

        // The sales strategy, with the tools of that context (OT 20) below it.
        click(customer.findViewById(R.id.rl_cu_sales_strategy));
        AddDescribeActivity strategy = next(customer, AddDescribeActivity.class);
        // The strategy screen loads its tools asynchronously, so the test waits for any rows
        // before looking for the SWOT row.
        waitFor(() -> count(strategy.findViewById(R.id.rv_mode_tool)) > 0);
        click(rowWith(strategy.findViewById(R.id.rv_mode_tool), R.id.tv_title, "SWOT"));
        CuSwotToolActivity swot = waitNext(strategy, CuSwotToolActivity.class);
        TextView st = swot.findViewById(R.id.tv_content_3);
        // The ST cell's hint appearing shows the tool has finished loading.
        waitFor(() -> "发挥优势，应对威胁".contentEquals(st.getHint()));

        click(st);
        CuSwotToolDescribeActivity quadrant = next(swot, CuSwotToolDescribeActivity.class);
        TextView strategyField = quadrant.findViewById(R.id.tv_content_4);
        waitFor(() -> "发挥优势，应对威胁".contentEquals(strategyField.getHint()));
        // A threat goes to the competition analysis (set 11, field 7, OT 21) and the customer's leads.
        returnResult(quadrant, edit(quadrant, quadrant.findViewById(R.id.ll_content_3), "对手降价"));
        waitFor(() -> savedContent("21", cid, "11", 7).equals("对手降价"));
        waitFor(() -> leads(cid).equals("对手降价"));
        // The ST strategy is field 3 of the customer's SWOT (set 12, OT 20).
        returnResult(quadrant, edit(quadrant, strategyField, "以服务应对降价"));
        waitFor(() -> savedContent("20", cid, "12", 3).equals("以服务应对降价"));
        click(quadrant.findViewById(R.id.iv_title_back));
        // Back on the SWOT, the ST cell shows the saved strategy in place of its hint.
        waitFor(() -> "以服务应对降价".contentEquals(st.getText()));
    }

    /**
     * Scans the user's customer list for cid and returns its uc_Leads. It returns "" when the
     * customer is missing, so the waitFor above keeps polling.
     */
    private String leads(String cid) throws Exception {
        for (JsonElement c : get("/customer/mylist", "uid", uid).getAsJsonArray("data")) {
            if (c.getAsJsonObject().get("cid").getAsString().equals(cid)) {
                return c.getAsJsonObject().get("uc_Leads").getAsString();
            }
        }
        return "";
    }
}
