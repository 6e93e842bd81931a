/*
 * Models customer replies in two shapes, a list of DataBean rows in data and a single ObjectBean
 * in object; when a reply lacks one of them, that field is null. DataBean is the editable row,
 * with setters for most server fields and for the app-side share and tick fields. ObjectBean is
 * read-only and exposes getters for the company fields (area, legal person, capital, base, org
 * type, logo) that DataBean can only set. Both nested types are Serializable, and DataBean holds
 * only strings, numbers and a boolean, so a row serializes on its own.
 */
package com.landevo.Bean.CRM;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /customer/mylist, /customer/simplelist, /customer/findHideCustomer (list in data)
 * and /customer/mylistbyucid (one customer in object).
 */
public class CustomerBean implements Serializable {

    /**
     * Null unless the reply has a data list; an empty list and a missing one are different cases
     * for callers.
     */
    private List<DataBean> data;
    private ObjectBean object;

    public List<DataBean> getData() {
        return data;
    }

    public ObjectBean getObject() {
        return object;
    }

    /**
     * share_uid, share_name and select are filled in by the app: the sharing worker of a
     * shared customer and the tick state of list rows.
     */
    public static class DataBean implements Serializable {

        /**
         * uid is an int, but the share owner in share_uid is text, so comparing the two needs a
         * conversion, e.g. uid 7 against share_uid "7".
         */
        private int uid;
        /**
         * cid is text, unlike uid, so identity checks between rows must use equals rather than ==.
         */
        private String cid;
        private String cname;
        private String shortname;
        private String remark;
        private String tags;
        /**
         * Customer state code, compared as text.
         */
        private String c_state;
        private String describes;
        private String uc_Leads;
        private String uc_Strategy;
        private String uc_Competitor;
        private String u_Value;
        private String cs_ID;
        /**
         * Primitive long, so a missing creation time reads as 0 and cannot be told apart from a
         * real zero.
         */
        private long ctime;
        private String lastupdate;
        /**
         * Boxed Long, unlike ctime, so a missing value is null, and unboxing it into a long throws
         * NullPointerException.
         */
        private Long lastUpdateTime;
        private String lastUpdateTimeByC_State;
        private String updateC_StateMsg;
        private String tianyancha_id;
        private String area;
        private String classify;
        private String relation;
        private String legalPersonName;
        private long estiblishTime;
        private String regCapital;
        private String base;
        private String companyOrgType;
        private String logo;
        private String classAutoTags;
        private String matrixAutoTags;
        /**
         * Text, so a row with no sharer has null here rather than 0.
         */
        private String share_uid;
        private String share_name;
        /**
         * select is false for every newly parsed row and only setSelect changes it, so a pick list
         * that reuses rows must clear the ticks itself.
         */
        private boolean select;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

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

        public String getShortname() {
            return shortname;
        }

        public void setShortname(String shortname) {
            this.shortname = shortname;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getC_state() {
            return c_state;
        }

        /**
         * A missing state is null, so compare with the constant on the left, e.g.
         * "1".equals(getC_state()), to avoid a NullPointerException.
         */
        public void setC_state(String c_state) {
            this.c_state = c_state;
        }

        public String getDescribes() {
            return describes;
        }

        public void setDescribes(String describes) {
            this.describes = describes;
        }

        public String getUc_Leads() {
            return uc_Leads;
        }

        public void setUc_Leads(String uc_Leads) {
            this.uc_Leads = uc_Leads;
        }

        public String getUc_Strategy() {
            return uc_Strategy;
        }

        public void setUc_Strategy(String uc_Strategy) {
            this.uc_Strategy = uc_Strategy;
        }

        public String getUc_Competitor() {
            return uc_Competitor;
        }

        public void setUc_Competitor(String uc_Competitor) {
            this.uc_Competitor = uc_Competitor;
        }

        public String getU_Value() {
            return u_Value;
        }

        public void setU_Value(String u_Value) {
            this.u_Value = u_Value;
        }

        public String getCs_ID() {
            return cs_ID;
        }

        public void setCs_ID(String cs_ID) {
            this.cs_ID = cs_ID;
        }

        public long getCtime() {
            return ctime;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        /**
         * lastupdate, lastUpdateTime, lastUpdateTimeByC_State and updateC_StateMsg have no
         * setters, so a row edited by the app keeps the parsed values for them.
         */
        public String getLastupdate() {
            return lastupdate;
        }

        public Long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public String getLastUpdateTimeByC_State() {
            return lastUpdateTimeByC_State;
        }

        public String getUpdateC_StateMsg() {
            return updateC_StateMsg;
        }

        public String getTianyancha_id() {
            return tianyancha_id;
        }

        public void setTianyancha_id(String tianyancha_id) {
            this.tianyancha_id = tianyancha_id;
        }

        /**
         * area through logo have setters but no getters in DataBean, so their values can be
         * written to a row but not read back from it; ObjectBean has the getters for the same
         * fields.
         */
        public void setArea(String area) {
            this.area = area;
        }

        public void setClassify(String classify) {
            this.classify = classify;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public void setLegalPersonName(String legalPersonName) {
            this.legalPersonName = legalPersonName;
        }

        public void setEstiblishTime(long estiblishTime) {
            this.estiblishTime = estiblishTime;
        }

        public void setRegCapital(String regCapital) {
            this.regCapital = regCapital;
        }

        public void setBase(String base) {
            this.base = base;
        }

        public void setCompanyOrgType(String companyOrgType) {
            this.companyOrgType = companyOrgType;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        /**
         * The two auto tag strings are read-only and exist only on DataBean; ObjectBean has
         * neither.
         */
        public String getClassAutoTags() {
            return classAutoTags;
        }

        public String getMatrixAutoTags() {
            return matrixAutoTags;
        }

        public String getShare_uid() {
            return share_uid;
        }

        public void setShare_uid(String share_uid) {
            this.share_uid = share_uid;
        }

        public String getShare_name() {
            return share_name;
        }

        public void setShare_name(String share_name) {
            this.share_name = share_name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * Repeats the company fields of DataBean but has no setters at all, and lacks uid, the uc_ and
     * value fields, cs_ID, the update times and the auto tags.
     */
    public static class ObjectBean implements Serializable {

        private String cid;
        private String cname;
        private String shortname;
        private String remark;
        private String tags;
        private String describes;
        private long ctime;
        private String tianyancha_id;
        private String area;
        private String classify;
        private String relation;
        private String legalPersonName;
        private long estiblishTime;
        private String regCapital;
        private String base;
        private String companyOrgType;
        private String logo;
        /**
         * share_uid is present but share_name is not, so showing who shared a single customer
         * needs the name from another source.
         */
        private String share_uid;
        private String c_state;

        public String getCid() {
            return cid;
        }

        public String getCname() {
            return cname;
        }

        public String getShortname() {
            return shortname;
        }

        public String getRemark() {
            return remark;
        }

        public String getTags() {
            return tags;
        }

        public String getDescribes() {
            return describes;
        }

        /**
         * ctime and estiblishTime are primitive longs, so missing values read as 0.
         */
        public long getCtime() {
            return ctime;
        }

        public String getTianyancha_id() {
            return tianyancha_id;
        }

        public String getArea() {
            return area;
        }

        public String getClassify() {
            return classify;
        }

        public String getRelation() {
            return relation;
        }

        public String getLegalPersonName() {
            return legalPersonName;
        }

        public long getEstiblishTime() {
            return estiblishTime;
        }

        public String getRegCapital() {
            return regCapital;
        }

        public String getBase() {
            return base;
        }

        public String getCompanyOrgType() {
            return companyOrgType;
        }

        public String getLogo() {
            return logo;
        }

        public String getShare_uid() {
            return share_uid;
        }

        public String getC_state() {
            return c_state;
        }
    }
}
