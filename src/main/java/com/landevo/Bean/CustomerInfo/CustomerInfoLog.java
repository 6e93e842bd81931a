/*
 * Holds a customer's log as a list of entries, each with a customerLog, a task from the schedule
 * model and a time text. Every type here is read-only, so a reader tells the entry kind by which
 * of customerLog and task is non-null.
 */
package com.landevo.Bean.CustomerInfo;

import com.landevo.Bean.Plan.ScheduleBean;

import java.util.List;

/**
 * Reply of /customerlog/select: the change log of one customer. Each entry is either a field
 * change (customerLog) or a task linked to the customer (task), with its time.
 */
public class CustomerInfoLog {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private CustomerLogBean customerLog;
        private ScheduleBean.DataBean.TaskBeanX task;
        /**
         * Display text, kept apart from the numeric update_time inside customerLog.
         */
        private String time;

        public CustomerLogBean getCustomerLog() {
            return customerLog;
        }

        public ScheduleBean.DataBean.TaskBeanX getTask() {
            return task;
        }

        public String getTime() {
            return time;
        }

        public static class CustomerLogBean {

            /**
             * Primitive long, so an absent value reads as 0.
             */
            private long update_time;
            private String msg;
            private String mode_type;
            private String update_content;
            /**
             * Typed Object, so callers must check its runtime type before casting.
             */
            private Object update_column;

            public long getUpdate_time() {
                return update_time;
            }

            public String getMsg() {
                return msg;
            }

            public String getMode_type() {
                return mode_type;
            }

            public String getUpdate_content() {
                return update_content;
            }

            public Object getUpdate_column() {
                return update_column;
            }
        }
    }
}
