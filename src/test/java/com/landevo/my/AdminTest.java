/*
 * Exercises the admin console against the test server. It logs in as an admin uid, adds a user by
 * phone number, reads the trend charts, and uploads a spreadsheet of numbers that are then sent a
 * message. Each step is checked twice: through the toast the app shows, and by logging the
 * affected number in through the server and reading its user_level back as 1. Admin logins go
 * through loginAs, which keeps registering generated numbers until the wanted uid exists.
 */
package com.landevo.my;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.landevo.Activity.MainActivity;
import com.landevo.Admin.AdminPhoneActivity;
import com.landevo.Admin.AdminSelectActivity;
import com.landevo.Admin.AdminTrendActivity;
import com.landevo.Admin.AdminUpFileActivity;
import com.landevo.R;
import com.landevo.Widget.Chart.LineChart03View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The admin console, shown to the admin uids the code names (13 and 99). */
public class AdminTest extends MyCase {

    @Test
    public void addAUserSeeTheTrendsAndUploadASheet() throws Exception {
        loginAs(13);
        MainActivity main = openMy();
        // The row is visible for uid 13; the second test checks that it stays hidden for the
        // tester login.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_admin).getVisibility());
        click(main.findViewById(R.id.rl_admin));
        AdminSelectActivity admin = next(main, AdminSelectActivity.class);

        click(admin.findViewById(R.id.bt_1));
        AdminPhoneActivity add = next(admin, AdminPhoneActivity.class);
        click(add.findViewById(R.id.bt_query));
        // With the field empty, the toast is read right after the tap without waiting, unlike the
        // later toasts that follow a server reply.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.ed_create)).setText("13600000000");
        click(add.findViewById(R.id.bt_query));
        waitFor(() -> "用户已添加".equals(ShadowToast.getTextOfLatestToast()));
        get("/appuser/getcode", "telephone", "13600000000", "type", "0");
        assertEquals(1, get("/appuser/teleLogin", "telephone", "13600000000", "code", server.codeFor("13600000000"))
                .getAsJsonObject("object").get("user_level").getAsInt());

        click(admin.findViewById(R.id.bt_2));
        AdminTrendActivity trend = next(admin, AdminTrendActivity.class);
        ViewPager pager = trend.findViewById(R.id.vp_admin);
        // The adapter is set only once the trend data arrives, so the page count is read after
        // waiting for it.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(9, pager.getAdapter().getCount());
        LinkedList<Double> users = series(pager.findViewById(R.id.chartView_line));
        assertEquals(14.0, users.getLast(), 0);
        pager.setCurrentItem(1);
        assertEquals("新增用户数", ProfileTest.text(trend, R.id.tv_title));

        // The sheet is written under the app's external files dir and handed to
        // ProfileTest.gallery. Read permission is granted before the upload screen opens, so its
        // file list can load.
        ProfileTest.gallery(sheet("13600000001", "13600000002").getAbsolutePath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(admin.findViewById(R.id.bt_4));
        AdminUpFileActivity upload = next(admin, AdminUpFileActivity.class);
        click(upload.findViewById(R.id.bt_send_msg));
        // Sending before anything has been uploaded is refused with a toast.
        assertEquals("请先上传文件", ShadowToast.getTextOfLatestToast());
        RecyclerView files = upload.findViewById(R.id.rv_file);
        // The one users.xlsx file is awaited in the list. Tapping it brings up a dialog whose
        // positive button starts the upload.
        waitFor(() -> files.getChildCount() == 1);
        click(files.getChildAt(0));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        click(upload.findViewById(R.id.bt_send_msg));
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        get("/appuser/getcode", "telephone", "13600000002", "type", "0");
        assertEquals(1, get("/appuser/teleLogin", "telephone", "13600000002", "code", server.codeFor("13600000002"))
                .getAsJsonObject("object").get("user_level").getAsInt());
    }

    /** An .xlsx sheet: a header, then one phone number a row. */
    private static File sheet(String... phones) throws Exception {
        // The zip holds only xl/worksheets/sheet1.xml. The header cell is an inline string while
        // each phone is a plain value cell, so sheet("13600000001", "13600000002") gives three
        // rows.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "users.xlsx");
        StringBuilder rows = new StringBuilder("<row><c t=\"inlineStr\"><is><t>手机号</t></is></c></row>");
        for (String phone : phones) {
            rows.append("<row><c><v>").append(phone).append("</v></c></row>");
        }
        // Try-with-resources closes the zip, which finishes the archive before the file is
        // returned and read.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("xl/worksheets/sheet1.xml"));
            zip.write(("<worksheet><sheetData>" + rows + "</sheetData></worksheet>").getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void theConsoleIsForTheAdminUidsAndRefusesABadNumber() throws Exception {
        // The tester login is not an admin, so the row is hidden. loginAs(13) then stores the
        // admin over the cleared preferences.
        login();
        assertEquals(View.GONE, openMy().findViewById(R.id.rl_admin).getVisibility());

        loginAs(13);
        MainActivity main = openMy();
        click(main.findViewById(R.id.rl_admin));
        AdminSelectActivity admin = next(main, AdminSelectActivity.class);
        click(admin.findViewById(R.id.bt_1));
        AdminPhoneActivity add = next(admin, AdminPhoneActivity.class);
        ((EditText) add.findViewById(R.id.ed_create)).setText("1360000");
        click(add.findViewById(R.id.bt_query));
        waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) add.findViewById(R.id.ed_create)).setText("18812345678");
        click(add.findViewById(R.id.bt_query));
        waitFor(() -> "用户已升级".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Counter behind the generated 135-prefixed numbers. Being static, it carries on across tests
     * in the run, so the third registration overall uses 13500000003.
     */
    private static int phones;

    /** Logs in the user with this uid, registering users through the server until one has it. */
    private static void loginAs(int uid) throws Exception {
        JsonObject user;
        // Each pass registers one fresh number through getcode and teleLogin, until findbyuid
        // returns an object for the wanted uid.
        while ((user = user(String.valueOf(uid))) == null) {
            String phone = String.format("135%08d", ++phones);
            get("/appuser/getcode", "telephone", phone, "type", "0");
            get("/appuser/teleLogin", "telephone", phone, "code", server.codeFor(phone));
        }
        // The found user's own phone is logged in with a new code, and that login is stored as the
        // current one.
        String phone = user.get("utelephone").getAsString();
        get("/appuser/getcode", "telephone", phone, "type", "0");
        store(get("/appuser/teleLogin", "telephone", phone, "code", server.codeFor(phone)).getAsJsonObject("object"));
    }

    @SuppressWarnings("unchecked")
    private static LinkedList<Double> series(LineChart03View chart) throws Exception {
        // mLines is a private field of the chart view, so it is opened by reflection. The data set
        // of its first LineData is what the trend check reads.
        Field lines = LineChart03View.class.getDeclaredField("mLines");
        lines.setAccessible(true);
        return ((List<org.xclcharts.chart.LineData>) lines.get(chart)).get(0).getDataSet();
    }
}
