package com.landevo.Bean.Plan;

import java.util.List;

/**
 * Reply of /task/listodo: the user's to-do tasks.
 */
public class ScheduleToDoBean {

    /**
     * Entries share ScheduleBean's task shape, and the same null check applies.
     */
    private List<ScheduleBean.DataBean.TaskBeanX> data;

    public List<ScheduleBean.DataBean.TaskBeanX> getData() {
        return data;
    }
}
