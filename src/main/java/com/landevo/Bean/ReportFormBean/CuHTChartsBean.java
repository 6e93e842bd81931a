package com.landevo.Bean.ReportFormBean;

import java.util.List;

/**
 * Reply of /chart/getLinear: customer-state snapshots over time, in the same entry shape as
 * BuHTChartsBean.
 */
public class CuHTChartsBean {

    private List<BuHTChartsBean.DataBean> data;
    /**
     * A flat list, unlike BuHTChartsBean.object, which nests lists.
     */
    private List<Integer> object;

    public List<BuHTChartsBean.DataBean> getData() {
        return data;
    }

    public List<Integer> getObject() {
        return object;
    }
}
