package com.landevo.Bean;

import com.landevo.Bean.CRM.BusinessBean;

import java.util.List;

/**
 * Reply of /share/getmanuscripts: the opportunities shared with annotations.
 */
public class ShareBean {

    private List<BusinessBean.DataBean.OpportunityBean> data;

    public List<BusinessBean.DataBean.OpportunityBean> getData() {
        return data;
    }
}
