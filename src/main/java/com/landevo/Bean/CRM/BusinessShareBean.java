/*
 * Holds the reply as a list of per-worker groups, each pairing a CountBean header with that
 * worker's shared opportunities, typed as BusinessBean's opportunity rows. Only the group and its
 * counts have setters, so code can replace a group's rows or totals after parsing while the outer
 * list and the worker identity stay read-only.
 */
package com.landevo.Bean.CRM;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /concern/getworkerlist: for every worker who shares with the leader, a count
 * summary and the shared opportunities.
 */
public class BusinessShareBean implements Serializable {

    /**
     * Null when the reply carries no data, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private CountBean count;
        private List<BusinessBean.DataBean.OpportunityBean> data;

        public CountBean getCount() {
            return count;
        }

        public void setCount(CountBean count) {
            this.count = count;
        }

        public List<BusinessBean.DataBean.OpportunityBean> getData() {
            return data;
        }

        public void setData(List<BusinessBean.DataBean.OpportunityBean> data) {
            this.data = data;
        }

        /**
         * amount is the number of opportunities and total their summed estimate in units of
         * ten thousand.
         */
        public static class CountBean implements Serializable {

            /**
             * Ties the header to the worker whose rows follow; with no setter it keeps whatever
             * value it was given, 0 if absent.
             */
            private int workerid;
            private String unickname;
            private String headimg;
            private int amount;
            private int total;

            public int getWorkerid() {
                return workerid;
            }

            public String getUnickname() {
                return unickname;
            }

            public String getHeadimg() {
                return headimg;
            }

            public int getAmount() {
                return amount;
            }

            /**
             * amount and total are plain ints, not derived from the data list, so replacing the
             * rows with setData leaves them unchanged unless they are set here too.
             */
            public void setAmount(int amount) {
                this.amount = amount;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }
        }
    }
}
