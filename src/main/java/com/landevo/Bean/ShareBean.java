package com.landevo.Bean;

import com.landevo.Bean.CRM.BusinessBean;

import java.util.List;

/**
 * Reply of /share/getmanuscripts: the user's opportunities, each as the manuscript saved for the
 * leaders (ShareDialogActivity) shows it.
 */
public class ShareBean {

    /**
     * Same entry type as BusinessBean's opportunity list, so a change there changes this reply.
     */
    private List<BusinessBean.DataBean.OpportunityBean> data;

    public List<BusinessBean.DataBean.OpportunityBean> getData() {
        return data;
    }
}
