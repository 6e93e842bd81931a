/*
 * Carries the chart reply as a flat list of snapshots, each with a phase index, a count, a money
 * amount, a snapshot time and two int flags for week and month snapshots. It also carries an
 * integer grid in object. Setters on count, money and time let entries be built or changed in the
 * app as well as parsed.
 */
package com.landevo.Bean.ReportFormBean;

import java.util.List;

/**
 * Reply of /chart/get: phase snapshots of the opportunity funnel over time.
 */
public class BuHTChartsBean {

    private List<DataBean> data;
    /**
     * Nested integer lists with no fixed shape in this class, so readers check the size of each
     * inner list before indexing into it.
     */
    private List<List<Integer>> object;

    public List<DataBean> getData() {
        return data;
    }

    public List<List<Integer>> getObject() {
        return object;
    }

    public static class DataBean {

        /**
         * Phase index 0 to 6, used as a list index.
         */
        private int phases;
        /**
         * Count and money are int, so any value above 2147483647 cannot be held.
         */
        private int amount_num;
        private int amount_money;
        /**
         * A long, unlike the text times in the task beans, so it can be compared or sorted
         * directly as a number.
         */
        private long snapshoot_time;
        private int is_week_shoot;
        private int is_month_shoot;

        public int getPhases() {
            return phases;
        }

        public int getAmount_num() {
            return amount_num;
        }

        public void setAmount_num(int amount_num) {
            this.amount_num = amount_num;
        }

        public int getAmount_money() {
            return amount_money;
        }

        public void setAmount_money(int amount_money) {
            this.amount_money = amount_money;
        }

        public long getSnapshoot_time() {
            return snapshoot_time;
        }

        public void setSnapshoot_time(long snapshoot_time) {
            this.snapshoot_time = snapshoot_time;
        }

        public int getIs_week_shoot() {
            return is_week_shoot;
        }

        public int getIs_month_shoot() {
            return is_month_shoot;
        }
    }
}
