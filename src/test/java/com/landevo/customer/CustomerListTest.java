package com.landevo.customer;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.CustomerInfo.SimpleCustomerInfoActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.SearchActivity;
import com.landevo.Fragment.CRM.CustomerFragment;
import com.landevo.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CustomerListTest extends CrmCase {

    @Test
    public void browseFilterAndSearchCustomers() throws Exception {
        String me = login("13800000001", "Wang");
        String li = user("13800000002", "Li");
        customer(me, "北京蓝德科技有限公司", "蓝德");
        customer(me, "上海海洋贸易有限公司", "");
        share(li, me, customer(li, "广州共享实业有限公司", ""));

        MainActivity main = openCustomers();
        CustomerFragment list = (CustomerFragment) fragment(main, CustomerFragment.class);
        RecyclerView rows = list.getView().findViewById(R.id.rv_bu);
        waitFor(() -> texts(rows).contains("广州共享实业有限公司"));
        assertTrue(texts(rows).containsAll(java.util.Arrays.asList("蓝德", "上海海洋贸易有限公司")));

        tap(row(rows, 0).findViewById(R.id.et_search));
        SearchActivity search = next(main, SearchActivity.class);
        RecyclerView found = search.findViewById(R.id.rv_search);
        ((EditText) search.findViewById(R.id.et_search)).setText("上海");
        assertEquals(1, found.getAdapter().getItemCount());
        tap(row(found, 0));
        assertEquals("上海海洋贸易有限公司", next(search, CustomerInfoActivity.class)
                .<android.widget.TextView>findViewById(R.id.tv_cu_name).getText().toString());

        ((EditText) search.findViewById(R.id.et_search)).setText("");
        tap(search.findViewById(R.id.tv_screen));
        waitFor(() -> withText(search.findViewById(R.id.rv_condition), "Li") != null);
        touch(search.findViewById(R.id.rv_condition), "Li");
        tap(search.findViewById(R.id.bt_confirm));
        assertEquals(1, found.getAdapter().getItemCount());
        tap(row(found, 0));
        next(search, SimpleCustomerInfoActivity.class);
    }
}
