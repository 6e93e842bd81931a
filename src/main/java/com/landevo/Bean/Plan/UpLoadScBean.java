/*
 * Builds the request body for saving a task. Callers fill a TaskBean and the link lists through
 * setters, and the whole object is written out together. The class has no getters, so it is only
 * ever used for output. The link lists reuse ScheduleBean's CustsBean and OpposBean, whose type
 * field marks each link as keep, add or remove.
 */
package com.landevo.Bean.Plan;

import java.util.List;

/**
 * Payload posted as "json" to /task/create and /task/update: the task, and the customers and
 * opportunities linked to it with a keep/add/remove type each.
 */
public class UpLoadScBean {

    private TaskBean task;
    private List<ScheduleBean.DataBean.TaskBeanX.CustsBean> custs;
    private List<ScheduleBean.DataBean.TaskBeanX.OpposBean> oppos;
    /**
     * Its entries are typed as Object, so whatever is put in is written out unchanged; a null list
     * is left out of the body in the same way as a null time.
     */
    private List<Object> links;

    public void setTask(TaskBean task) {
        this.task = task;
    }

    public void setCusts(List<ScheduleBean.DataBean.TaskBeanX.CustsBean> custs) {
        this.custs = custs;
    }

    public void setOppos(List<ScheduleBean.DataBean.TaskBeanX.OpposBean> oppos) {
        this.oppos = oppos;
    }

    public void setLinks(List<Object> links) {
        this.links = links;
    }

    public static class TaskBean {

        /**
         * tid is a primitive int, so it is always sent, and it is 0 when never set; tbegin and
         * tend are Long so that they can be left out.
         */
        private int tid;
        private String uid;
        private String tname;
        private String note;
        private String scene;
        private String process;
        private String remindIn;
        private String remindDays;
        /**
         * A primitive int like the two timequantum fields, so each of these is sent as 0 when no
         * setter was called.
         */
        private int repeatFrequency;
        private String repeatTimeUnit;
        private int timequantumbegin;
        private int timequantumend;
        /**
         * Left null, and so not sent, when the task has no such time: a to-do without a deadline.
         */
        private Long tbegin;
        private Long tend;

        public void setTid(int tid) {
            this.tid = tid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setTname(String tname) {
            this.tname = tname;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setScene(String scene) {
            this.scene = scene;
        }

        public void setProcess(String process) {
            this.process = process;
        }

        public void setRemindIn(String remindIn) {
            this.remindIn = remindIn;
        }

        public void setRemindDays(String remindDays) {
            this.remindDays = remindDays;
        }

        public void setRepeatFrequency(int repeatFrequency) {
            this.repeatFrequency = repeatFrequency;
        }

        public void setRepeatTimeUnit(String repeatTimeUnit) {
            this.repeatTimeUnit = repeatTimeUnit;
        }

        public void setTimequantumbegin(int timequantumbegin) {
            this.timequantumbegin = timequantumbegin;
        }

        public void setTimequantumend(int timequantumend) {
            this.timequantumend = timequantumend;
        }

        /**
         * Pass null rather than 0 for "no time": 0 is a real instant and would be sent as one.
         */
        public void setTbegin(Long tbegin) {
            this.tbegin = tbegin;
        }

        public void setTend(Long tend) {
            this.tend = tend;
        }
    }
}
