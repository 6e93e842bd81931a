/*
 * Holds a contact list reply as DataBean rows, each one contact with ids, contact details,
 * department and tags. Rows are Serializable and mostly editable, so a contact can be changed in
 * place. relation, tag, ol_tag and the auto tags have getters only and keep their parsed values.
 * The outer class does not implement Serializable, so Java serialization can handle single rows
 * but not the whole reply.
 */
package com.landevo.Bean.CustomerInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /linkman/getdetailsbycid, /linkman/getdetailsbyoid and /depart/getlinkmans: the
 * contacts (linkmen) of a customer, an opportunity or a department. select is the app's tick
 * state in pick lists.
 */
public class CustomerInfoBean {

    /**
     * Null when the reply lacks data, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * lid and uid are ints, so a missing id reads as 0; ContactsUpInfo sends the same ids as
         * text.
         */
        private int lid;
        private int uid;
        private String cid;
        private String lname;
        private String telephone;
        private String email;
        private String position;
        /**
         * Holds the department id, while department_name holds its display text; setting one does
         * not update the other, so change both together.
         */
        private int ldepartment;
        private String department_name;
        private String sex;
        /**
         * No setter, so an edited row keeps the relation it was parsed with.
         */
        private String relation;
        private String remark;
        private String tag;
        /**
         * Role tag of the contact on the opportunity it was read for.
         */
        private String ol_tag;
        private String classAutoTags;
        private String matrixAutoTags;
        /**
         * select is false for every parsed row and only setSelect changes it; a reused row keeps
         * its last tick.
         */
        private boolean select;

        public int getLid() {
            return lid;
        }

        public void setLid(int lid) {
            this.lid = lid;
        }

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

        public String getLname() {
            return lname;
        }

        public void setLname(String lname) {
            this.lname = lname;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public int getLdepartment() {
            return ldepartment;
        }

        public void setLdepartment(int ldepartment) {
            this.ldepartment = ldepartment;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public void setDepartment_name(String department_name) {
            this.department_name = department_name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getRelation() {
            return relation;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getTag() {
            return tag;
        }

        public String getOl_tag() {
            return ol_tag;
        }

        public String getClassAutoTags() {
            return classAutoTags;
        }

        public String getMatrixAutoTags() {
            return matrixAutoTags;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
