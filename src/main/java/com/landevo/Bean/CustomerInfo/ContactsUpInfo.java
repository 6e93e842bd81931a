/*
 * Builds an outgoing contact payload: the caller fills a LinkmanBean through its setters, attaches
 * it with setLinkman and sets confirm. Every field, ids included, is a String, and there are
 * setters only, so values can be written but not read back in Java code.
 */
package com.landevo.Bean.CustomerInfo;

/**
 * Payload posted as "linkform" to /linkman/add and /linkman/update: the contact record plus
 * a confirm flag.
 */
public class ContactsUpInfo {

    /**
     * confirm is text, not a boolean, and stays null if it is never set.
     */
    private String confirm;
    private LinkmanBean linkman;

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public void setLinkman(LinkmanBean linkman) {
        this.linkman = linkman;
    }

    public static class LinkmanBean {

        /**
         * lid, uid and cid are Strings here, while CustomerInfoBean.DataBean reads lid and uid as
         * ints, so copying an edited contact converts them, e.g. lid 12 becomes "12".
         */
        private String lid;
        private String uid;
        private String cid;
        private String lname;
        private String telephone;
        private String email;
        private String position;
        /**
         * Text here but an int in CustomerInfoBean.DataBean, so a department id of 3 is set as
         * "3".
         */
        private String ldepartment;
        private String sex;
        private String relation;
        private String remark;
        private String tag;
        /**
         * Carries the role on an opportunity, the same field CustomerInfoBean.DataBean reads back
         * as ol_tag.
         */
        private String ol_tag;

        public void setLid(String lid) {
            this.lid = lid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setLname(String lname) {
            this.lname = lname;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setLdepartment(String ldepartment) {
            this.ldepartment = ldepartment;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setOl_tag(String ol_tag) {
            this.ol_tag = ol_tag;
        }
    }
}
