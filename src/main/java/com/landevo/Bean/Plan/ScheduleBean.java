/*
 * Models the schedule reply as a list of days, where each day holds its tasks wrapped in TaskBeanX
 * together with the customers and opportunities linked to them. Getters expose the parsed tree.
 * Setters exist only on a task's tick state, status and share flag, and on the link fields of
 * CustsBean and OpposBean, so the app changes just those and builds link entries for sending;
 * everything else stays as received. TaskBeanX and its nested parts implement Serializable, so a
 * whole task with its links can go into a Bundle or Intent extra.
 */
package com.landevo.Bean.Plan;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /task/listschedule: the user's tasks grouped by day. TaskBeanX (a task with its
 * linked customers and opportunities) is also the list entry of /task/listodo,
 * /task/listodo4, the customer and opportunity logs, and the task shares; CustsBean and
 * OpposBean are also sent in /task/create and /task/update.
 */
public class ScheduleBean {

    /**
     * One entry per day; this stays null if nothing fills it.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The day label and weekday of a group, kept as the reply's text with no parsing here;
         * task holds that day's tasks and may be null or empty.
         */
        private String day;
        private String week;
        private List<TaskBeanX> task;

        public String getDay() {
            return day;
        }

        public String getWeek() {
            return week;
        }

        public List<TaskBeanX> getTask() {
            return task;
        }

        /**
         * Keeps a task and both of its link lists together, so passing one object carries
         * everything; either list may be null when nothing is linked.
         */
        public static class TaskBeanX implements Serializable {

            private TaskBean task;
            private List<CustsBean> custs;
            private List<OpposBean> oppos;

            public TaskBean getTask() {
                return task;
            }

            public List<CustsBean> getCusts() {
                return custs;
            }

            public List<OpposBean> getOppos() {
                return oppos;
            }

            public static class TaskBean implements Serializable {

                private int tid;
                private String tname;
                /**
                 * Start time in milliseconds, as text; tend likewise.
                 */
                private String tbegin;
                private String tend;
                private int timequantumbegin;
                private int timequantumend;
                private String scene;
                /**
                 * Empty while planned, anything else once done.
                 */
                private String status;
                private String note;
                private String process;
                private String remindIn;
                private String repeatTimeUnit;
                /**
                 * A numeric flag rather than a boolean, so checks compare it as a number; the
                 * setter changes it only in the local copy.
                 */
                private int if_share;
                private String ctime;
                /**
                 * Local tick state that defaults to false until setSelect changes it; it is an
                 * ordinary field, so it is serialized along with the rest.
                 */
                private boolean select;

                public int getTid() {
                    return tid;
                }

                public String getTname() {
                    return tname;
                }

                /**
                 * Returns the milliseconds as text. Turning it into a number needs Long.parseLong
                 * or similar, which throws on null or empty text, so a task without a time must be
                 * checked first.
                 */
                public String getTbegin() {
                    return tbegin;
                }

                public String getTend() {
                    return tend;
                }

                public int getTimequantumbegin() {
                    return timequantumbegin;
                }

                public int getTimequantumend() {
                    return timequantumend;
                }

                public String getScene() {
                    return scene;
                }

                public String getStatus() {
                    return status;
                }

                /**
                 * Any non-empty text marks the task done for code that reads the status, and
                 * setting it back to empty marks it planned again.
                 */
                public void setStatus(String status) {
                    this.status = status;
                }

                public String getNote() {
                    return note;
                }

                public String getProcess() {
                    return process;
                }

                public String getRemindIn() {
                    return remindIn;
                }

                public String getRepeatTimeUnit() {
                    return repeatTimeUnit;
                }

                public int getIf_share() {
                    return if_share;
                }

                public void setIf_share(int if_share) {
                    this.if_share = if_share;
                }

                public String getCtime() {
                    return ctime;
                }

                public boolean isSelect() {
                    return select;
                }

                public void setSelect(boolean select) {
                    this.select = select;
                }
            }

            /**
             * type: 0 keep, 1 add, 2 remove the link when sent with a task.
             */
            public static class CustsBean implements Serializable {

                /**
                 * cid is text here, while OpposBean identifies its opportunity by an int oid, so
                 * the two link kinds use different id types.
                 */
                private String cid;
                private String cname;
                /**
                 * tid and type have only setters: the app fills them when it builds a link to
                 * send, and this class never reads them back.
                 */
                private int tid;
                private int type;

                public String getCid() {
                    return cid;
                }

                public void setCid(String cid) {
                    this.cid = cid;
                }

                public String getCname() {
                    return cname;
                }

                public void setCname(String cname) {
                    this.cname = cname;
                }

                public void setTid(int tid) {
                    this.tid = tid;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }

            /**
             * type: 0 keep, 1 add, 2 remove the link when sent with a task.
             */
            public static class OpposBean implements Serializable {

                /**
                 * Carries cid as well as oid, so an opportunity link also names its customer;
                 * unlike CustsBean, its tid and type can also be read back.
                 */
                private int oid;
                private String oname;
                private String cid;
                private int tid;
                private int type;

                public int getOid() {
                    return oid;
                }

                public void setOid(int oid) {
                    this.oid = oid;
                }

                public String getOname() {
                    return oname;
                }

                public void setOname(String oname) {
                    this.oname = oname;
                }

                public String getCid() {
                    return cid;
                }

                public void setCid(String cid) {
                    this.cid = cid;
                }

                public int getTid() {
                    return tid;
                }

                public void setTid(int tid) {
                    this.tid = tid;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }
        }
    }
}
