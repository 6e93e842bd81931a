package com.landevo.Bean.Plan;

import java.util.List;

/**
 * Reply of /task/calander: the days of a month that have tasks.
 */
public class ScheduleHaveBean {

    /**
     * Stays null when the reply has no data key, so check before looping.
     */
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
