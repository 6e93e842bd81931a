/*
 * Four scenarios on the customer detail screens. Each seeds data through server API calls
 * (customers, a department, contacts, opportunities, a segment, a share), opens the customers tab,
 * taps a row, and then asserts both what the screen shows and what the server stored. The
 * scenarios cover the detail page and its change log, searching to a customer shared by another
 * user, editing fields with their validation toasts, the company encyclopedia pages, and mailing
 * the PPT report. The lists load asynchronously, so every read of them goes through waitFor.
 */
package com.landevo.customer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.landevo.Activity.AddDescribeActivity;
import com.landevo.Activity.AddMsgActivity;
import com.landevo.Activity.CustomerInfo.CustomerInfoActivity;
import com.landevo.Activity.CustomerInfo.CustomerSlideFSActivity;
import com.landevo.Activity.CustomerInfo.EnDetailsActivity;
import com.landevo.Activity.CustomerInfo.EncyclopediasActivity;
import com.landevo.Activity.CustomerInfo.SimpleCustomerInfoActivity;
import com.landevo.Activity.MailListActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.SearchActivity;
import com.landevo.Fragment.CRM.CustomerFragment;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomerInfoTest extends CrmCase {

    @Test
    public void aCustomersDetailsAndLog() throws Exception {
        String me = login("13800000201", "Zhou");
        String li = user("13800000202", "Wu");
        String cid = customer(me, "南京详情科技有限公司", "");
        department(me, cid, "采购部");
        contact(me, cid, "张三", "13911112222");
        oppo(me, cid, "年度采购项目");
        // The segment id is taken from the response's object.cs_ID and sent back as CS_ID. The
        // detail page can then show the segment name, and the remark change produces a log entry.
        String cs = call("POST", "/customerSegment/addSegment", "uid", me, "CS_Name", "大客户").getAsJsonObject("object").get("cs_ID").getAsString();
        call("POST", "/cust/updatebyucid", "userInfo",
                "{\"cid\":\"" + cid + "\",\"uid\":" + me + ",\"remark\":\"重要\",\"CS_ID\":\"" + cs + "\"}");
        String shared = customer(li, "南京共享物流有限公司", "");
        oppo(li, shared, "仓储外包");
        share(li, me, shared);

        MainActivity main = openCustomers();
        RecyclerView rows = fragment(main, CustomerFragment.class).getView().findViewById(R.id.rv_bu);
        waitFor(() -> texts(rows).contains("南京共享物流有限公司"));
        tap(rowWith(rows, "南京详情科技有限公司"));
        CustomerInfoActivity info = next(main, CustomerInfoActivity.class);
        View page = info.findViewById(android.R.id.content);
        // The check expects the department added as "采购部" to appear as the text "采购".
        waitFor(() -> texts(page).containsAll(Arrays.asList("采购", "张三", "年度采购项目", "大客户")));
        assertEquals("重要", ((TextView) info.findViewById(R.id.tv_cu_remark)).getText().toString());
        // The log is matched as a substring of all texts joined, because one entry carries both
        // the action and the new value.
        waitFor(() -> texts(info.findViewById(R.id.rv_record)).toString().contains("修改了备注: 重要"));

        // The search box sits in row 0 of the customer list.
        tap(row(rows, 0).findViewById(R.id.et_search));
        SearchActivity search = next(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("共享");
        // The only match for "共享" is the shared customer, and it opens SimpleCustomerInfoActivity
        // rather than the full CustomerInfoActivity.
        tap(row(search.findViewById(R.id.rv_search), 0));
        SimpleCustomerInfoActivity simple = next(search, SimpleCustomerInfoActivity.class);
        waitFor(() -> texts(simple.findViewById(R.id.rv_cu_shan_ji_ren)).contains("仓储外包"));
        assertEquals("南京共享物流有限公司", ((TextView) simple.findViewById(R.id.tv_cu_name)).getText().toString());
    }

    @Test
    public void editACustomersFields() throws Exception {
        String me = login("13800000211", "Feng");
        String cid = customer(me, "苏州编辑字段有限公司", "");
        contact(me, cid, "李四", "13922223333");
        MainActivity main = openCustomers();
        RecyclerView rows = fragment(main, CustomerFragment.class).getView().findViewById(R.id.rv_bu);
        waitFor(() -> texts(rows).contains("苏州编辑字段有限公司"));
        tap(rowWith(rows, "苏州编辑字段有限公司"));
        CustomerInfoActivity info = next(main, CustomerInfoActivity.class);

        tap(info.findViewById(R.id.tv_cu_name));
        AddMsgActivity name = next(info, AddMsgActivity.class);
        ((EditText) name.findViewById(R.id.et_add_msg)).setText(" ");
        tap(name.findViewById(R.id.tv_title_right));
        assertEquals("请输入客户简称", ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.et_add_msg)).setText("苏编");
        tap(name.findViewById(R.id.tv_title_right));
        // A successful save finishes the editor; only after going back does the info screen show
        // the new short name.
        waitFor(name::isFinishing);
        back(info, name);
        assertEquals("苏编", ((TextView) info.findViewById(R.id.tv_cu_name)).getText().toString());

        tap(info.findViewById(R.id.rl_cu_more));
        CustomerSlideFSActivity more = next(info, CustomerSlideFSActivity.class);
        ViewPager pages = more.findViewById(R.id.vp_content_fs);
        waitFor(() -> texts(pages).contains("李四"));
        // the contacts page's phone-book import waits for the permission, then opens
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        RecyclerView contacts = more.findViewById(R.id.rv_cu_lian_xi_ren);
        tap(contacts.getChildAt(contacts.getChildCount() - 1));
        // On this page ll_item2 is the phone-book choice. The decision-maker page uses ll_item3
        // for it.
        tap(dialog().findViewById(R.id.ll_item2));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(more).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ShadowActivity.PermissionsRequest asked = shadowOf(more).getLastRequestedPermission();
        more.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        next(more, MailListActivity.class);
        ((EditText) pages.getChildAt(0).findViewById(R.id.et_add_msg)).setText("年采购额过亿");
        tap(more.findViewById(R.id.bt_field_5));
        ((EditText) pages.getChildAt(4).findViewById(R.id.et_add_msg)).setText("对手是老供应商");
        // Counting toasts makes the wait end on a toast shown after this tap, not on one left from
        // earlier.
        int toasts = ShadowToast.shownToastCount();
        tap(more.findViewById(R.id.tv_title_right));
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> texts(info.findViewById(R.id.rv_record)).toString().contains("修改了竞争分析: 对手是老供应商"));

        tap(info.findViewById(R.id.rl_cu_remark));
        AddDescribeActivity remark = next(info, AddDescribeActivity.class);
        ((EditText) remark.findViewById(R.id.et_add_msg)).setText("这是一条超过二十个字的备注内容，用来检查长度的限制");
        tap(remark.findViewById(R.id.tv_title_right));
        assertEquals("只能输入20个字符串", ShadowToast.getTextOfLatestToast());
        ((EditText) remark.findViewById(R.id.et_add_msg)).setText("先攻采购部");
        tap(remark.findViewById(R.id.tv_title_right));
        waitFor(remark::isFinishing);
        back(info, remark);
        assertEquals("先攻采购部", ((TextView) info.findViewById(R.id.tv_cu_remark)).getText().toString());
        // One read of the customer record confirms all four edits reached the server.
        JsonObject saved = call("GET", "/customer/mylistbyucid", "uid", me, "cid", cid).getAsJsonObject("object");
        assertEquals(Arrays.asList("苏编", "先攻采购部", "年采购额过亿", "对手是老供应商"), Arrays.asList(
                saved.get("shortname").getAsString(), saved.get("remark").getAsString(),
                saved.get("describes").getAsString(), saved.get("uc_Competitor").getAsString()));
    }

    @Test
    public void theCompanyEncyclopedia() throws Exception {
        String me = login("13800000221", "Chen");
        customer(me, "星河电子科技有限公司", "星河");
        MainActivity main = openCustomers();
        RecyclerView rows = fragment(main, CustomerFragment.class).getView().findViewById(R.id.rv_bu);
        waitFor(() -> texts(rows).contains("星河"));
        tap(rowWith(rows, "星河"));
        CustomerInfoActivity info = next(main, CustomerInfoActivity.class);

        // Tapping the head image opens the encyclopedia.
        tap(info.findViewById(R.id.ci_cu_head));
        EncyclopediasActivity wiki = next(info, EncyclopediasActivity.class);
        View pages = wiki.findViewById(R.id.vp_en_content);
        waitFor(() -> texts(pages).containsAll(Arrays.asList("王明", "电子产品的技术开发、销售；计算机系统服务。",
                "星河电子办公设备采购招标公告", "星河电子发布新一代工业网关")));
        assertTrue(texts(pages).contains("星河电子科技有限公司"));
        // The expected date is formatted from the raw timestamp with the JVM's default time zone,
        // not written out as a literal.
        assertTrue(texts(pages).contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1561939200000L))));
        // Opening a news row must pass on both its title and its URL, which the WebView loads.
        touch(wiki.findViewById(R.id.rv_news), "星河电子发布新一代工业网关");
        EnDetailsActivity page = next(wiki, EnDetailsActivity.class);
        assertEquals("星河电子发布新一代工业网关", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://news.example/1", shadowOf((WebView) page.findViewById(R.id.wb_details)).getLastLoadedUrl());
    }

    @Test
    public void exportTheReportByMail() throws Exception {
        String me = login("13800000231", "Shen");
        String cid = customer(me, "天津报告有限公司", "");
        MainActivity main = openCustomers();
        RecyclerView rows = fragment(main, CustomerFragment.class).getView().findViewById(R.id.rv_bu);
        waitFor(() -> texts(rows).contains("天津报告有限公司"));
        tap(rowWith(rows, "天津报告有限公司"));
        CustomerInfoActivity info = next(main, CustomerInfoActivity.class);

        tap(info.findViewById(R.id.iv_cu_bu_add));
        tap(dialog().findViewById(R.mipmap.new_tool_ppt));
        EditText mail = dialog().findViewById(R.id.et_dialog_input);
        // Without "@" the address is refused with a toast. The dialog stays open, so the same
        // field is reused.
        mail.setText("boss.example.com");
        tap(dialog().findViewById(R.id.tv_dialog_sure));
        assertEquals("请输入合法邮箱地址", ShadowToast.getTextOfLatestToast());
        mail.setText("boss@example.com");
        tap(dialog().findViewById(R.id.tv_dialog_sure));
        // The export finishes asynchronously, so the test waits for the toast before reading the
        // customer log from the server.
        waitFor(() -> "导出成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(call("GET", "/customerlog/select", "uid", me, "cid", cid).toString()
                .contains("导出了大客户规划策略PPT，发送到 boss@example.com"));
    }
}
