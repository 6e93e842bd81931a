/*
 * Walks one customer's department tree through the list screen. It creates a department with a new
 * contact, adds a member to a seeded department and renames it, and deletes the new one. It then
 * returns to the customer screen and checks the server. Results pass back with back(), which first
 * asserts the child screen is finishing and then idles the main looper. That is why each save is
 * followed by a finish check before the caller reads the result.
 */
package com.landevo.customer;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.landevo.Activity.CustomerInfo.ContactsInfoActivity;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.CustomerInfo.DepartmentInfoActivity;
import com.landevo.Activity.CustomerInfo.DepartmentListActivity;
import com.landevo.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DepartmentsTest extends CrmCase {

    @Test
    public void aCustomersDepartmentTree() throws Exception {
        String me = login("13800000401", "Yang");
        String cid = customer(me, "西安部门有限公司", "");
        // The seeded department's id is kept for the server check at the end.
        String sales = department(me, cid, "销售部");
        CustomerInfoActivity info = openCustomer("西安部门有限公司");
        // The customer screen shows a shorter label than the list screen's full department name.
        waitFor(() -> texts(info.findViewById(R.id.rv_cu_bu_men)).contains("销售"));
        tap(info.findViewById(R.id.ll_cu_bu_men_right));
        DepartmentListActivity list = next(info, DepartmentListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_department_list);
        waitFor(() -> texts(rows).contains("销售部"));

        tap(list.findViewById(R.id.iv_department_add));
        DepartmentInfoActivity created = next(list, DepartmentInfoActivity.class);
        ((EditText) created.findViewById(R.id.et_department_name)).setText("技术部");
        RecyclerView people = created.findViewById(R.id.rv_department);
        // Before any contact is added, the new department's member list holds one row, and tapping
        // it opens a contact editor.
        waitFor(() -> people.getAdapter().getItemCount() == 1);
        tap(row(people, 0));
        ContactsInfoActivity first = next(created, ContactsInfoActivity.class);
        ((EditText) first.findViewById(R.id.tv_co_name)).setText("钱七");
        tap(first.findViewById(R.id.tv_title_right));
        // back() throws unless the contact screen is already finishing, so this also checks that
        // the save closed it.
        back(created, first);
        // The new contact joins the member list from the returned result alone.
        assertTrue(texts(people).contains("钱七"));
        tap(created.findViewById(R.id.tv_title_right));
        waitFor(created::isFinishing);
        back(list, created);
        waitFor(() -> texts(rows).contains("技术部"));

        tap(rowWith(rows, "销售部"));
        DepartmentInfoActivity renamed = next(list, DepartmentInfoActivity.class);
        RecyclerView members = renamed.findViewById(R.id.rv_department);
        // The seeded department, created with no linkmans, also opens with that single row.
        waitFor(() -> members.getAdapter().getItemCount() == 1);
        tap(row(members, 0));
        ContactsInfoActivity joined = next(renamed, ContactsInfoActivity.class);
        ((EditText) joined.findViewById(R.id.tv_co_name)).setText("孙八");
        tap(joined.findViewById(R.id.tv_title_right));
        // This save finishes only after its request returns, hence the wait before handing back
        // the result.
        waitFor(joined::isFinishing);
        back(renamed, joined);
        waitFor(() -> texts(members).contains("孙八"));
        ((EditText) renamed.findViewById(R.id.et_department_name)).setText("销售一部");
        tap(renamed.findViewById(R.id.tv_title_right));
        waitFor(renamed::isFinishing);
        back(list, renamed);
        waitFor(() -> texts(rows).contains("销售一部"));

        rowWith(rows, "技术部").performLongClick();
        // A long press opens the pop-up menu. Its delete entry still needs the AlertDialog's
        // positive button.
        touch(popup(list), "删除");
        tap(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> !texts(rows).contains("技术部"));

        // The contact is added on the server while the list is open, to show that the customer
        // screen reloads on return.
        contact(me, cid, "周九", "13900000409");
        tap(list.findViewById(R.id.iv_title_back));
        back(info, list);
        // The strip holds one department label and the add tile's two texts, so the deleted
        // department is gone.
        waitFor(() -> texts(info.findViewById(R.id.rv_cu_bu_men)).equals(Arrays.asList("销售", "+", "添加")));
        waitFor(() -> texts(info.findViewById(R.id.rv_cu_lian_xi_ren)).contains("周九"));
        tap(rowWith(info.findViewById(R.id.rv_cu_lian_xi_ren), "钱七"));
        // A contact whose department was deleted shows an empty department.
        assertEquals("", ((TextView) next(info, ContactsInfoActivity.class).findViewById(R.id.tv_co_department)).getText().toString());
        // The member added during the rename is stored under the seeded department's id, so
        // renaming kept the id.
        assertTrue(call("GET", "/depart/getlinkmans", "departId", sales).toString().contains("孙八"));
        String all = call("GET", "/linkman/getdetailsbycid", "uid", me, "cid", cid).toString();
        // The contact left without a department is stored with ldepartment 0.
        assertTrue(all.contains("钱七") && all.contains("\"ldepartment\":0"));
        assertEquals(1, call("GET", "/depart/select", "uid", me, "cid", cid).getAsJsonArray("data").size());
    }
}
