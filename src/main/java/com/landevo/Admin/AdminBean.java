/*
 * Models a parsed server response. resultCode and resultMsg carry the outcome, responseTime is a
 * long value, page and object are untyped, and data holds the DataBean rows. Both classes are
 * Serializable, so AdminHTFragment can receive a whole response through a Bundle with
 * getSerializable and chart its rows.
 */
package com.landevo.Admin;

import java.io.Serializable;
import java.util.List;

public class AdminBean implements Serializable {

    /**
     * Declared as Object so Gson accepts any JSON shape here, producing a map, list, number,
     * string or null without a matching class.
     */
    private Object page;
    private Object object;
    /**
     * Gson leaves this at 0 when the key is missing, so 0 also covers an absent code.
     */
    private int resultCode;
    private long responseTime;
    private String resultMsg;
    /**
     * Null when the reply has no data array. AdminHTFragment calls size() on it, so the chart
     * needs it present.
     */
    private List<DataBean> data;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public Object getPage() {
        return page;
    }

    public void setPage(Object page) {
        this.page = page;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One row per chart point, with every value kept as a String even when it is numeric.
     * AdminHTFragment parses one field chosen by its type code: "0" ap_User, "1" ap_Usernew, "2"
     * ap_Customer, "3" ap_CustomerShare, "4" ap_Opportunity, "5" ap_OpportunityShare, "6"
     * ap_Customernew, "7" ap_Opportunitynew, "8" ap_Tasknew. A null or non-numeric value in the
     * chosen field makes Double.parseDouble throw.
     */
    public static class DataBean implements Serializable {

        private String ap_Tasknew;
        /**
         * Turned into an x-axis label by DateUtlis.getStrTime11 in AdminHTFragment.
         */
        private String ap_Date;
        private String ap_OpportunityShare;
        private String ap_Customernew;
        private String ap_Opportunitynew;
        private String ap_User;
        private String ap_CustomerShare;
        private String ap_Usernew;
        private String ap_Opportunity;
        private String ap_Customer;
        private String unit;

        public String getAp_Date() {
            return ap_Date;
        }

        public void setAp_Date(String ap_Date) {
            this.ap_Date = ap_Date;
        }

        public String getAp_User() {
            return ap_User;
        }

        public void setAp_User(String ap_User) {
            this.ap_User = ap_User;
        }

        public String getAp_Usernew() {
            return ap_Usernew;
        }

        public void setAp_Usernew(String ap_Usernew) {
            this.ap_Usernew = ap_Usernew;
        }

        public String getAp_Customer() {
            return ap_Customer;
        }

        public void setAp_Customer(String ap_Customer) {
            this.ap_Customer = ap_Customer;
        }

        public String getAp_CustomerShare() {
            return ap_CustomerShare;
        }

        public void setAp_CustomerShare(String ap_CustomerShare) {
            this.ap_CustomerShare = ap_CustomerShare;
        }

        public String getAp_Opportunity() {
            return ap_Opportunity;
        }

        public void setAp_Opportunity(String ap_Opportunity) {
            this.ap_Opportunity = ap_Opportunity;
        }

        public String getAp_OpportunityShare() {
            return ap_OpportunityShare;
        }

        public void setAp_OpportunityShare(String ap_OpportunityShare) {
            this.ap_OpportunityShare = ap_OpportunityShare;
        }

        public String getAp_Customernew() {
            return ap_Customernew;
        }

        public void setAp_Customernew(String ap_Customernew) {
            this.ap_Customernew = ap_Customernew;
        }

        public String getAp_Opportunitynew() {
            return ap_Opportunitynew;
        }

        public void setAp_Opportunitynew(String ap_Opportunitynew) {
            this.ap_Opportunitynew = ap_Opportunitynew;
        }

        public String getAp_Tasknew() {
            return ap_Tasknew;
        }

        public void setAp_Tasknew(String ap_Tasknew) {
            this.ap_Tasknew = ap_Tasknew;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
