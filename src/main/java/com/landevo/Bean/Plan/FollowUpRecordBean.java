package com.landevo.Bean.Plan;

import java.util.List;

/**
 * Reply of /task/listodo4: the follow-up tasks of the coming days.
 */
public class FollowUpRecordBean {

    /**
     * Entries share ScheduleBean's task shape, so changing TaskBeanX changes this reply too.
     */
    private List<ScheduleBean.DataBean.TaskBeanX> data;

    public List<ScheduleBean.DataBean.TaskBeanX> getData() {
        return data;
    }
}
