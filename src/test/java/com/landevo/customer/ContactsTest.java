/*
 * Manages a customer's contacts from the customer screen and its contact list. The first test adds
 * a contact, tags it before its first save, edits its phone number and deletes another contact,
 * checking the list after each step. The second test registers a fake phone book and imports from
 * it. Each contact row reads as name, eight spaces, then phone, and the rows are matched as whole
 * strings.
 */
package com.landevo.customer;

import android.Manifest;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.landevo.Activity.CustomerInfo.ContactsInfoActivity;
import com.landevo.Activity.MailListActivity;
import com.landevo.Activity.SetTagActivity;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.CustomerInfo.CustomerListActivity;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Contact tests built on CrmCase. login and customer return ids as strings, and those ids are
 * passed straight into call.
 */
public class ContactsTest extends CrmCase {

    @Test
    public void addEditAndDeleteContacts() throws Exception {
        String me = login("13800000301", "He");
        String cid = customer(me, "重庆联系人有限公司", "");
        contact(me, cid, "张三", "13911112222");
        CustomerInfoActivity info = openCustomer("重庆联系人有限公司");
        waitFor(() -> texts(info.findViewById(R.id.rv_cu_lian_xi_ren)).contains("张三"));
        tap(info.findViewById(R.id.ll_cu_lian_xi_ren_right));
        CustomerListActivity list = next(info, CustomerListActivity.class);
        RecyclerView rows = list.findViewById(R.id.rv_customer_list);
        // A contact row's text is the name, eight spaces, then the phone number.
        waitFor(() -> texts(rows).contains("张三        13911112222"));

        tap(list.findViewById(R.id.iv_customer_add));
        tap(dialog().findViewById(R.id.iv_tool1));
        // The add dialog offers a new contact and an import; tapping the 新建 item picks the blank
        // form.
        touch(dialog().getWindow().getDecorView(), "新建");
        ContactsInfoActivity add = next(list, ContactsInfoActivity.class);
        tap(add.findViewById(R.id.tv_title_right));
        // Saving a contact with no name is refused with the name-required toast.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.tv_co_name)).setText("王五");
        // Tagged before its first save: the tag row saves the contact, 保存 then updates it.
        tap(add.findViewById(R.id.rl_co_label));
        // The tag screen starts only once that first save finishes, so the test waits for the
        // intent instead of reading it at once.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        SetTagActivity tags = next(add, SetTagActivity.class);
        newTag(tags, R.id.tv_set_tag_add, "甲方");
        tap(tags.findViewById(R.id.tv_title_right));
        back(add, tags);
        ((EditText) add.findViewById(R.id.tv_co_phone)).setText("13933334444");
        tap(add.findViewById(R.id.tv_title_right));
        // The form closes only after the save succeeds, so the list is checked only once it has
        // finished.
        waitFor(add::isFinishing);
        back(list, add);
        waitFor(() -> texts(rows).contains("王五        13933334444"));

        tap(rowWith(rows, "王五        13933334444"));
        ContactsInfoActivity edit = next(list, ContactsInfoActivity.class);
        ((EditText) edit.findViewById(R.id.tv_co_phone)).setText("13955556666");
        tap(edit.findViewById(R.id.tv_title_right));
        waitFor(edit::isFinishing);
        back(list, edit);
        waitFor(() -> texts(rows).contains("王五        13955556666"));

        rowWith(rows, "张三        13911112222").performLongClick();
        touch(popup(list), "删除");
        // Delete asks for confirmation, and the positive button confirms it.
        tap(((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !texts(rows).contains("张三        13911112222"));

        tap(list.findViewById(R.id.iv_title_back));
        back(info, list);
        waitFor(() -> !texts(info.findViewById(R.id.rv_cu_lian_xi_ren)).contains("张三"));
        // After the delete, the customer screen shows only 王五, followed by the add cell's "+" and
        // 添加 texts.
        assertEquals(Arrays.asList("王五", "+", "添加"), texts(info.findViewById(R.id.rv_cu_lian_xi_ren)));
    }

    @Test
    public void importContactsFromThePhoneBook() throws Exception {
        // The fake phone book serves the contacts authority, and the read permission is granted,
        // so the import screen can read it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        String me = login("13800000311", "Lu");
        String cid = customer(me, "武汉通讯录有限公司", "");
        contact(me, cid, "张三", "13911112222");
        CustomerInfoActivity info = openCustomer("武汉通讯录有限公司");
        waitFor(() -> texts(info.findViewById(R.id.rv_cu_lian_xi_ren)).contains("张三"));
        tap(info.findViewById(R.id.ll_cu_lian_xi_ren_right));
        CustomerListActivity list = next(info, CustomerListActivity.class);

        tap(list.findViewById(R.id.iv_customer_add));
        tap(dialog().findViewById(R.id.iv_tool1));
        touch(dialog().getWindow().getDecorView(), "导入通讯录联系人");
        MailListActivity book = next(list, MailListActivity.class);
        RecyclerView names = book.findViewById(R.id.recyclerview);
        waitFor(() -> texts(names).contains("已导入"));
        // 张三 already exists for this customer, so that entry shows as imported and only 赵六 offers
        // an import button.
        assertEquals(Arrays.asList("张三", "已导入", "赵六", "导入"), texts(names));
        tap(rowWith(names, "赵六").findViewById(R.id.tv_import));
        // Importing 赵六 must create that contact on the server for this customer.
        waitFor(() -> call("GET", "/linkman/getdetailsbycid", "uid", me, "cid", cid).toString().contains("赵六"));

        tap(book.findViewById(R.id.iv_title_back));
        back(list, book);
        // The imported contact appears in the customer's list with its phone-book number.
        waitFor(() -> texts(list.findViewById(R.id.rv_customer_list)).contains("赵六        13977778888"));
    }
}
