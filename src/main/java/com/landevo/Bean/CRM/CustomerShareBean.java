/*
 * Holds the reply as per-worker groups, each made of a read-only CountBean naming the worker and
 * the shared customers, typed as CustomerBean.DataBean rows that keep their share and tick
 * setters. Nothing here fills share_uid or share_name on those rows; only the group header
 * identifies the worker.
 */
package com.landevo.Bean.CRM;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /concern/getsharecustomer: for every worker who shares with the user, who it is
 * and the shared customers.
 */
public class CustomerShareBean implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private CountBean count;
        private List<CustomerBean.DataBean> data;

        public CountBean getCount() {
            return count;
        }

        public List<CustomerBean.DataBean> getData() {
            return data;
        }

        public static class CountBean implements Serializable {

            /**
             * Both ids default to 0 when absent, which cannot be told apart from a real id of 0.
             */
            private int uid;
            private int workerid;
            private String unickname;
            private String headimg;

            public int getUid() {
                return uid;
            }

            public int getWorkerid() {
                return workerid;
            }

            public String getUnickname() {
                return unickname;
            }

            public String getHeadimg() {
                return headimg;
            }
        }
    }
}
