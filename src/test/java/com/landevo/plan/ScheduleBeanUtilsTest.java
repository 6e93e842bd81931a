/*
 * Checks the JSON that ScheduleBeanUtils.getUpLoad builds from its chained setters. It covers
 * which link type each customer and opportunity gets, which process and period codes and begin and
 * end times a task carries, and how reminder and repeat choices become remindIn and
 * repeatTimeUnit. Each test starts from base(), overrides a few setters, and parses the upload
 * with Gson. It then compares compact strings from codes() and types(), so one assertion covers
 * several fields at once. The fixture helpers fill in only the ids and names that the assertions
 * read.
 */
package com.landevo.plan;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landevo.Bean.CRM.CustomerBean;
import com.landevo.Bean.Plan.ScBusinessBean;
import com.landevo.Bean.Plan.ScheduleBean.DataBean.TaskBeanX.CustsBean;
import com.landevo.Bean.Plan.ScheduleBean.DataBean.TaskBeanX.OpposBean;
import com.landevo.Utils.DateUtlis;
import com.landevo.Utils.ScheduleBeanUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules ScheduleBeanUtils applies when a schedule, to-do or follow-up record is saved. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleBeanUtilsTest {
    /**
     * Fixed start in epoch milliseconds. Reminder and end values are derived from it, so the
     * expectations never depend on the clock.
     */
    private static final long START = 1700000000000L;

    @Test
    public void linksAreSentAsKeptAddedOrRemoved() {
        // Customers 1 and 2 were linked; 2 and 3 are picked now (3 by its full name only).
        JsonObject sent = upload(base().setOldCustsBeans(Arrays.asList(cust("1"), cust("2")))
                .setSelectCustomer(Arrays.asList(customer("2", "乙"), customer("3", null)))
                .setOldOpposBeans(Arrays.asList(oppo(7), oppo(8)))
                .setSelectOppo(Arrays.asList(pick(8), pick(9))));
        // Type 2 marks a link that existed and was dropped (customer 1), 0 one that was kept (2),
        // and 1 a new pick (3). In this case the dropped link comes first, then the picks in pick
        // order.
        assertEquals("1:2 2:0 3:1", types(sent.getAsJsonArray("custs"), "cid"));
        // Customer 3 was given no short name, so the cname sent for it is the full name that
        // customer() sets.
        assertEquals("全称3", sent.getAsJsonArray("custs").get(2).getAsJsonObject().get("cname").getAsString());
        // Opportunities follow the same kept, added and removed typing as customers, keyed by oid.
        assertEquals("7:2 8:0 9:1", types(sent.getAsJsonArray("oppos"), "oid"));
        // All new when nothing was linked, all removed when nothing is picked, nothing for neither.
        JsonObject added = upload(base().setOldCustsBeans(new ArrayList<CustsBean>())
                .setSelectCustomer(Collections.singletonList(customer("4", "丁"))));
        assertEquals("4:1", types(added.getAsJsonArray("custs"), "cid"));
        // When a short name is present, it is what goes out as cname, not the full name.
        assertEquals("丁", added.getAsJsonArray("custs").get(0).getAsJsonObject().get("cname").getAsString());
        JsonObject removed = upload(base().setOldCustsBeans(Collections.singletonList(cust("5")))
                .setSelectCustomer(new ArrayList<CustomerBean.DataBean>())
                .setOldOpposBeans(Collections.singletonList(oppo(6))).setSelectOppo(new ArrayList<ScBusinessBean.DataBean>()));
        assertEquals("5:2", types(removed.getAsJsonArray("custs"), "cid"));
        assertEquals("6:2", types(removed.getAsJsonArray("oppos"), "oid"));
        // Neither old links nor picks still yields a custs array, only an empty one;
        // getAsJsonArray would give null and fail on size() if the key were missing.
        assertEquals(0, upload(base().setOldCustsBeans(new ArrayList<CustsBean>())
                .setSelectCustomer(new ArrayList<CustomerBean.DataBean>())).getAsJsonArray("custs").size());
    }

    @Test
    public void periodsAndTimeTypesGiveCodesAndProcesses() {
        String end = String.valueOf(START + 86400000L);
        JsonObject span = task(base().setEndTime(end).setStartNoon("上午").setEndNoon("晚上"));
        // For timeType "0" the process is 1. The period 上午 codes to 2 and 晚上 to 4, and both times
        // pass through unchanged.
        assertEquals("1 2 4 " + START + " " + end, codes(span));
        JsonObject exact = task(base().setEndTime(end));
        assertEquals("1 0 0 " + START + " " + end, codes(exact));
        // One day: begin and end share the start time and the period.
        JsonObject oneDay = task(base().setStartNoon("下午").setEndNoon("下午"));
        // 下午 codes to 3 on both sides.
        assertEquals("1 3 3 " + START + " " + START, codes(oneDay));
        // The substring keeps only the process and the two period codes; 全天 codes to 1.
        assertEquals("1 1 1", codes(task(base().setStartNoon("全天").setEndNoon("全天"))).substring(0, 5));
        // A to-do ("1") and a follow-up record ("2") only have an end; a to-do may have none.
        JsonObject toDo = task(base().setTimeType("1").setStartTime(null).setEndTime(end).setEndNoon("全天"));
        // A to-do is process 3 with no begin, which prints null. Its end period 全天 gives 1, while
        // its begin period stays 0.
        assertEquals("3 0 1 null " + end, codes(toDo));
        // A follow-up record is process 4.
        assertEquals("4 0 0 null " + end, codes(task(base().setTimeType("2").setStartTime(null).setEndTime(end))));
        // An empty end string gives a null tend.
        assertEquals("3 0 0 null null", codes(task(base().setTimeType("1").setStartTime(null).setEndTime(""))));
    }

    @Test
    public void remindersCountBackFromTheStartAndRepeatsKeepTheirUnit() {
        String[] presets = {"提前5分钟", "提前15分钟", "提前30分钟", "提前一个小时", "提前一天"};
        long[] minutes = {5, 15, 30, 60, 24 * 60};
        for (int i = 0; i < presets.length; i++) {
            // Each preset counts back from START. For example, 15 minutes gives START − 15 × 60000
            // = START − 900000, sent as a decimal string.
            assertEquals(String.valueOf(START - minutes[i] * 60000), remind(base().setRemind(presets[i])));
        }
        // A non-preset value is parsed with the pattern yyyy/MM/dd HH:mm. The expected value uses
        // the same call, so the test does not depend on a time zone.
        assertEquals(DateUtlis.getTimeToString("2024/05/06 07:08", "yyyy/MM/dd HH:mm"),
                remind(base().setRemind("2024/05/06 07:08")));
        assertEquals("", remind(base().setRemind("")));
        // A to-do has no start, so even a preset reminder comes out empty.
        assertEquals("", remind(base().setTimeType("1").setEndTime(String.valueOf(START)).setRemind("提前5分钟")));
        JsonObject weekly = task(base().setRepeat("每周"));
        // 每周 gives the unit 周 with frequency 1.
        assertEquals("周 1", weekly.get("repeatTimeUnit").getAsString() + " " + weekly.get("repeatFrequency").getAsInt());
        assertEquals("", task(base()).get("repeatTimeUnit").getAsString());
    }

    /** A schedule starting at START with nothing else chosen. */
    private static ScheduleBeanUtils base() {
        // Schedule (timeType "0") for uid 1, beginning and ending at START.
        return ScheduleBeanUtils.create().setUid("1").setName("拜访").setTimeType("0")
                .setStartTime(String.valueOf(START)).setEndTime(String.valueOf(START));
    }

    private static JsonObject upload(ScheduleBeanUtils utils) {
        return new JsonParser().parse(utils.getUpLoad()).getAsJsonObject();
    }

    private static JsonObject task(ScheduleBeanUtils utils) {
        return upload(utils).getAsJsonObject("task");
    }

    private static String remind(ScheduleBeanUtils utils) {
        return task(utils).get("remindIn").getAsString();
    }

    /** "process timequantumbegin timequantumend tbegin tend". */
    private static String codes(JsonObject task) {
        // The last four fields are printed with JsonElement.toString, so numbers appear bare,
        // strings would appear quoted and absent keys print null. The expected "2" therefore also
        // shows that the period codes are numeric.
        return task.get("process").getAsString() + " " + task.get("timequantumbegin") + " " + task.get("timequantumend")
                + " " + task.get("tbegin") + " " + task.get("tend");
    }

    /** "id:type" of each sent link, in order. */
    private static String types(JsonArray links, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : links) {
            // For example, cid 3 with type 1 becomes "3:1".
            out.add(e.getAsJsonObject().get(key).getAsString() + ":" + e.getAsJsonObject().get("type").getAsInt());
        }
        return String.join(" ", out);
    }

    private static CustsBean cust(String cid) {
        CustsBean bean = new CustsBean();
        bean.setCid(cid);
        bean.setCname("客户" + cid);
        return bean;
    }

    private static CustomerBean.DataBean customer(String cid, String shortname) {
        CustomerBean.DataBean bean = new CustomerBean.DataBean();
        bean.setCid(cid);
        bean.setShortname(shortname);
        bean.setCname("全称" + cid);
        return bean;
    }

    private static OpposBean oppo(int oid) {
        OpposBean bean = new OpposBean();
        bean.setOid(oid);
        return bean;
    }

    private static ScBusinessBean.DataBean pick(int oid) {
        ScBusinessBean.DataBean bean = new ScBusinessBean.DataBean();
        bean.setOid(oid);
        return bean;
    }
}
