package com.landevo.Bean.ReportFormBean;

import com.landevo.Bean.CRM.BusinessBean;

import java.util.List;

/**
 * Reply of /oppo/getOppoPhasesStat: opportunities grouped twice over (by phase, then by
 * period), as lists of lists.
 */
public class BuCountBean {

    /**
     * data.get(p).get(t) is the opportunity list for phase p and period t, in that nesting order.
     */
    private List<List<List<BusinessBean.DataBean.OpportunityBean>>> data;

    public List<List<List<BusinessBean.DataBean.OpportunityBean>>> getData() {
        return data;
    }
}
