/*
 * Drives the customer list end to end. Each test seeds users, customers and shares through
 * requests, opens MainActivity on the customers tab, and works the screens with taps and typing.
 * It then checks both the rows on screen and what the server returns. Each test logs in under its
 * own phone number. The CrmCase helper next() builds the activity a screen last started and throws
 * if it is a different class, so each next() call also checks where a tap leads.
 */
package com.landevo.customer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.landevo.Activity.AddCustomerActivity;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.CustomerInfo.SimpleCustomerInfoActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.SearchActivity;
import com.landevo.Fragment.CRM.CustomerFragment;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CustomerListTest extends CrmCase {

    @Test
    public void browseFilterAndSearchCustomers() throws Exception {
        // The first user owns two customers. The second user owns a third and shares it with the
        // first, so the list should show three rows.
        String me = login("13800000001", "Wang");
        String li = user("13800000002", "Li");
        customer(me, "北京蓝德科技有限公司", "蓝德");
        customer(me, "上海海洋贸易有限公司", "");
        share(li, me, customer(li, "广州共享实业有限公司", ""));

        MainActivity main = openCustomers();
        CustomerFragment list = (CustomerFragment) fragment(main, CustomerFragment.class);
        RecyclerView rows = list.getView().findViewById(R.id.rv_bu);
        // Rows load after the screen opens, so the test waits for the shared customer before
        // reading the list.
        waitFor(() -> texts(rows).contains("广州共享实业有限公司"));
        // The customer with a shortname shows it, and the one with an empty shortname falls back
        // to its full name.
        assertTrue(texts(rows).containsAll(java.util.Arrays.asList("蓝德", "上海海洋贸易有限公司")));

        // Row 0 holds the search box. Tapping it opens SearchActivity instead of searching in
        // place.
        tap(row(rows, 0).findViewById(R.id.et_search));
        SearchActivity search = next(main, SearchActivity.class);
        RecyclerView found = search.findViewById(R.id.rv_search);
        ((EditText) search.findViewById(R.id.et_search)).setText("上海");
        // Results update as the text is set, with no confirm tap; the query matches one of the
        // three customers.
        assertEquals(1, found.getAdapter().getItemCount());
        tap(row(found, 0));
        // A customer of one's own opens the full CustomerInfoActivity from the results.
        assertEquals("上海海洋贸易有限公司", next(search, CustomerInfoActivity.class)
                .<android.widget.TextView>findViewById(R.id.tv_cu_name).getText().toString());

        ((EditText) search.findViewById(R.id.et_search)).setText("");
        // The query is cleared first, so only the filter panel narrows the results. The panel
        // lists the sharing user among its conditions.
        tap(search.findViewById(R.id.tv_screen));
        waitFor(() -> withText(search.findViewById(R.id.rv_condition), "Li") != null);
        touch(search.findViewById(R.id.rv_condition), "Li");
        tap(search.findViewById(R.id.bt_confirm));
        // Filtering by the sharing user leaves only the shared customer. It opens
        // SimpleCustomerInfoActivity, not CustomerInfoActivity.
        assertEquals(1, found.getAdapter().getItemCount());
        tap(row(found, 0));
        next(search, SimpleCustomerInfoActivity.class);
    }

    @Test
    public void createACustomer() throws Exception {
        String me = login("13800000011", "Zhao");
        MainActivity main = openCustomers();
        CustomerFragment list = (CustomerFragment) fragment(main, CustomerFragment.class);
        // A user with no customers gets the empty-list message.
        waitFor(() -> list.getView().findViewById(R.id.tv_no_msg).getVisibility() == View.VISIBLE);

        tap(list.getView().findViewById(R.id.bu_iv_add));
        // The add button opens a dialog, and its first tool leads to AddCustomerActivity.
        tap(dialog().findViewById(R.id.iv_tool1));
        AddCustomerActivity add = next(main, AddCustomerActivity.class);
        tap(add.findViewById(R.id.tv_title_right));
        // Saving with no name only raises a toast.
        assertEquals("请输入客户公司名称", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.et_add_customer_name)).setText("深圳新建科技有限公司");
        ((EditText) add.findViewById(R.id.et_add_customer_short)).setText("新建");
        tap(add.findViewById(R.id.tv_title_right));
        // A valid save finishes the screen. The list then shows the new shortname without a manual
        // refresh.
        waitFor(add::isFinishing);
        RecyclerView rows = list.getView().findViewById(R.id.rv_bu);
        waitFor(() -> texts(rows).contains("新建"));
        assertEquals("深圳新建科技有限公司", call("GET", "/customer/mylist", "uid", me)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("cname").getAsString());
    }

    @Test
    public void unfollowACustomer() throws Exception {
        String me = login("13800000021", "Qian");
        customer(me, "杭州取消关注有限公司", "");
        customer(me, "杭州保留有限公司", "");
        MainActivity main = openCustomers();
        RecyclerView rows = fragment(main, CustomerFragment.class).getView().findViewById(R.id.rv_bu);
        waitFor(() -> texts(rows).contains("杭州取消关注有限公司"));

        // A long press opens a pop-up window; popup() takes the window added last.
        rowWith(rows, "杭州取消关注有限公司").performLongClick();
        touch(popup(main), "取消关注");
        waitFor(() -> !texts(rows).contains("杭州取消关注有限公司"));
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(rows).contains("杭州保留有限公司"));
        // The server agrees: one customer is left.
        assertEquals(1, call("GET", "/customer/mylist", "uid", me).getAsJsonArray("data").size());
    }
}
