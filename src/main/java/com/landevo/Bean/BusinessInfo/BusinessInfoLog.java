package com.landevo.Bean.BusinessInfo;

import com.landevo.Bean.Plan.ScheduleBean;

import java.util.List;

/**
 * Reply of /oppo/getlogs: the change log of one opportunity. Each entry is either a field
 * change (opportunityLog, msg) or a task linked to the opportunity (task), with its time.
 */
public class BusinessInfoLog {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Gson leaves keys absent from an entry null, so check opportunityLog and task before use. msg
     * may be null as well.
     */
    public static class DataBean {

        private String msg;
        private OpportunityLogBean opportunityLog;
        /**
         * Uses the task type of the schedule reply, so changes to that class change how log
         * entries parse.
         */
        private ScheduleBean.DataBean.TaskBeanX task;
        private String time;

        public String getMsg() {
            return msg;
        }

        public OpportunityLogBean getOpportunityLog() {
            return opportunityLog;
        }

        public ScheduleBean.DataBean.TaskBeanX getTask() {
            return task;
        }

        public String getTime() {
            return time;
        }

        /**
         * updateTime is the change time in milliseconds.
         */
        public static class OpportunityLogBean {

            /**
             * Primitive long: an entry without updateTime reads as 0, not null.
             */
            private long updateTime;

            public long getUpdateTime() {
                return updateTime;
            }
        }
    }
}
