// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The admin console (/operate/*): add or upgrade a user by phone, usage statistics counted from
 * the stored records, and the batch import of users from a sheet (table import {name, size, users})
 * with its SMS / e-mail notice, which this stand-in only acknowledges.
 */
class AdminApi {
    /** Periods per statistics reply: days for type 0, weeks for type 1. */
    static final int PERIODS = 12;

    private final Store st;
    private final UserApi users;

    AdminApi(Store st, UserApi users) {
        this.st = st;
        this.users = users;
    }

    void register(Map<String, StubServer.Handler> r) {
        r.put("/operate/addUser", this::addUser);
        r.put("/operate/getData", this::getData);
        r.put("/operate/uploadExcel", this::uploadExcel);
        r.put("/operate/sendMsg", q -> notice("短信"));
        r.put("/operate/sendEmail", q -> notice("邮件"));
    }

    /** Registers the phone if new and raises the user to level 1, which opens the tools layer. */
    private JsonObject addUser(Req q) {
        String phone = q.str("telephone");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(400, "手机号格式错误");
        }
        boolean existed = st.find("user", "utelephone", phone) != null;
        JsonObject user = users.userByPhone(phone, 0);
        user.addProperty("user_level", 1);
        return Api.msg(existed ? "用户已升级" : "用户已添加");
    }

    /** type 0: the last PERIODS days; type 1: the last PERIODS weeks. Totals are as of each period's end. */
    private JsonObject getData(Req q) {
        String type = q.str("type");
        if (!type.equals("0") && !type.equals("1")) {
            throw new ApiError(400, "type must be 0 or 1");
        }
        int days = type.equals("0") ? 1 : 7;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, 1 - days * PERIODS);
        JsonArray out = new JsonArray();
        for (int i = 0; i < PERIODS; i++) {
            long start = c.getTimeInMillis();
            c.add(Calendar.DAY_OF_MONTH, days);
            long end = c.getTimeInMillis();
            JsonObject row = new JsonObject();
            row.addProperty("ap_Date", String.valueOf(start));
            row.addProperty("ap_User", count("user", "registerTime", null, 0, end));
            row.addProperty("ap_Usernew", count("user", "registerTime", null, start, end));
            row.addProperty("ap_Customer", count("customer", "ctime", null, 0, end));
            row.addProperty("ap_Customernew", count("customer", "ctime", null, start, end));
            row.addProperty("ap_CustomerShare", count("share", "time", "customer", 0, end));
            row.addProperty("ap_Opportunity", count("oppo", "ctime", null, 0, end));
            row.addProperty("ap_Opportunitynew", count("oppo", "ctime", null, start, end));
            row.addProperty("ap_OpportunityShare", count("share", "time", "oppo", 0, end));
            row.addProperty("ap_Tasknew", count("task", "ctime", null, start, end));
            out.add(row);
        }
        return Api.data(out);
    }

    private String count(String table, String timeField, String kind, long from, long to) {
        int n = 0;
        for (JsonObject row : st.table(table)) {
            long t = Long.parseLong("0" + Store.str(row, timeField));
            if (t >= from && t < to && (kind == null || Store.str(row, "kind").equals(kind))) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    /**
     * Multipart field "file": an .xlsx sheet of users. Every cell holding a phone number adds or
     * upgrades that user as /operate/addUser does; the import {name, size, users} is kept for the
     * notices.
     */
    private JsonObject uploadExcel(Req q) {
        byte[] file = q.files.get("file");
        if (file == null || file.length == 0) {
            throw new ApiError(400, "missing file");
        }
        int added = 0;
        for (String cell : cells(file)) {
            if (cell.matches("1\\d{10}")) {
                users.userByPhone(cell, 0).addProperty("user_level", 1);
                added++;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("name", q.params.get("file"));
        row.addProperty("size", file.length);
        row.addProperty("users", added);
        st.table("import").add(row);
        return Api.msg("已导入" + added + "个用户");
    }

    private static final String SHEET = "xl/worksheets/[^/]+\\.xml";

    /** The cell texts of an .xlsx file's sheets: shared strings, inline strings and numbers. */
    private static List<String> cells(byte[] xlsx) {
        Map<String, String> parts = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(xlsx))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = zip.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                parts.put(e.getName(), new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new ApiError(400, "不是Excel文件");
        }
        if (parts.keySet().stream().noneMatch(n -> n.matches(SHEET))) {
            throw new ApiError(400, "不是Excel文件");
        }
        List<String> shared = new ArrayList<>();
        String strings = parts.getOrDefault("xl/sharedStrings.xml", "");
        Matcher si = Pattern.compile("<si>(.*?)</si>", Pattern.DOTALL).matcher(strings);
        while (si.find()) {
            shared.add(si.group(1).replaceAll("<[^>]*>", ""));
        }
        List<String> out = new ArrayList<>();
        Pattern cell = Pattern.compile("<c\\b([^>]*?)(?:/>|>(.*?)</c>)", Pattern.DOTALL);
        for (Map.Entry<String, String> part : parts.entrySet()) {
            if (!part.getKey().matches(SHEET)) {
                continue;
            }
            Matcher c = cell.matcher(part.getValue());
            while (c.find()) {
                String body = c.group(2) == null ? "" : c.group(2);
                String value = body.replaceAll("(?s).*<v>(.*?)</v>.*", "$1");
                if (c.group(1).contains("t=\"s\"")) {
                    out.add(shared.get(Integer.parseInt(value.trim())).trim());
                } else if (c.group(1).contains("t=\"inlineStr\"")) {
                    out.add(body.replaceAll("<[^>]*>", "").trim());
                } else if (body.contains("<v>")) {
                    try {
                        out.add(new BigDecimal(value.trim()).toPlainString());
                    } catch (NumberFormatException e) {
                        out.add(value.trim());
                    }
                }
            }
        }
        return out;
    }

    private JsonObject notice(String how) {
        if (st.table("import").isEmpty()) {
            throw new ApiError(400, "请先上传文件");
        }
        JsonObject last = st.table("import").get(st.table("import").size() - 1);
        int count = Store.num(last, "users");
        return Api.msg("已向" + Store.str(last, "name") + "中的" + count + "位用户发送" + how);
    }
}
