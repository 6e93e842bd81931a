/*
 * Models the opportunity list reply and the add and update form as plain fields that Gson reads
 * and writes by name, so renaming a field changes its JSON key. Each nested class implements
 * Serializable because Java serialization needs every object reachable from a serialized DataBean
 * to be serializable. Fields with only a getter are read from the server. Fields with only a
 * setter are filled by the app before upload, and they still reach the JSON because Gson reads
 * fields directly.
 */
package com.landevo.Bean.CRM;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /oppo/mylist and /oppo/getdetailsbycid: one DataBean per opportunity. A DataBean
 * with opportunity, oppolink and oppocompete filled in is also what the app posts as
 * "oppoform" to /oppo/add and /oppo/update.
 */
public class BusinessBean implements Serializable {

    /**
     * Null when the reply has no "data" key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * OpportunityBean is Serializable so that one opportunity can travel alone in a Bundle, as
         * ShareDialogActivity reads it back with getSerializable.
         */
        private OpportunityBean opportunity;
        /**
         * The link and competitor lists have setters but no getters, so this class only builds
         * them for upload.
         */
        private List<OppolinkBean> oppolink;
        private List<OppocompeteBean> oppocompete;

        public OpportunityBean getOpportunity() {
            return opportunity;
        }

        public void setOpportunity(OpportunityBean opportunity) {
            this.opportunity = opportunity;
        }

        public void setOppolink(List<OppolinkBean> oppolink) {
            this.oppolink = oppolink;
        }

        public void setOppocompete(List<OppocompeteBean> oppocompete) {
            this.oppocompete = oppocompete;
        }

        /**
         * Field names follow the server's JSON keys. share_name, share_uid and select are
         * filled in by the app: the sharer's nickname for shared opportunities and the tick
         * state of list rows.
         */
        public static class OpportunityBean implements Serializable {

            /**
             * Boxed, because callers compare ids with equals and keep them in Integer
             * variables; unboxing a missing oid throws.
             */
            private Integer oid;
            /**
             * A primitive int, so a missing uid parses as 0, and 0 is also what is posted if the
             * app never sets one.
             */
            private int uid;
            private String cid;
            private String cname;
            /**
             * ShareDialogActivity does not allow this to be empty when it saves.
             */
            private String oname;
            /**
             * Sales phase code "0" to "6" ("5" closed, "6" lost).
             */
            private String phases;
            /**
             * A whole-number close rate, and ShareDialogActivity only stores values from 0 to 100
             * here.
             */
            private int rate;
            /**
             * Estimated amount in units of ten thousand, as text.
             */
            private String estimated;
            /**
             * Expected closing date in milliseconds, as text.
             */
            private String odate;
            /**
             * ctime has a setter but no getter, so the app writes it for upload and never reads it
             * back from this class.
             */
            private String ctime;
            private String nDescribe;
            private String sDescribe;
            private String aDescribe;
            /**
             * bDescribe, aDescribe and cDescribe have setters only, while nDescribe and sDescribe
             * can also be read.
             */
            private String bDescribe;
            private String cDescribe;
            private String o_Strategy;
            private String note;
            private String tags;
            private String raderN;
            /**
             * The rader fields, like lastmodify and oldoid below, are set by the app and have no
             * getter. Gson still writes them from the fields themselves.
             */
            private String raderS;
            private String raderA;
            private String raderB;
            private String raderC;
            private String lastmodify;
            private String oldoid;
            private String state;
            /**
             * status is a primitive int, so it serializes as 0 when it is never set, while an
             * unset state is left out as null.
             */
            private int status;
            private String oncharge;
            private String lastUpdate;
            /**
             * A boxed Long that stays null when the server omits it, so unboxing the getter's
             * result into a long throws.
             */
            private Long lastUpdateTime;
            /**
             * These time and message strings only come in from the server: the class has getters
             * for them and no setters.
             */
            private String lastUpdateTimeByPhases;
            private String lastUpdateTimeByEstimated;
            private String phasesMsg;
            private String estimatedMsg;
            private String classAutoTags;
            private String matrixAutoTags;
            /**
             * Filled by the app, not parsed from a field the server sends. It is not transient, so
             * Gson includes it in any JSON built from this bean.
             */
            private String share_name;
            /**
             * A parsed row without this key starts at false, so list rows begin unticked.
             */
            private boolean select;

            /**
             * Can return null when the JSON had no oid, and calling equals on that null result
             * throws.
             */
            public Integer getOid() {
                return oid;
            }

            public void setOid(Integer oid) {
                this.oid = oid;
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

            public String getCname() {
                return cname;
            }

            public void setCname(String cname) {
                this.cname = cname;
            }

            public String getOname() {
                return oname;
            }

            public void setOname(String oname) {
                this.oname = oname;
            }

            public String getPhases() {
                return phases;
            }

            public void setPhases(String phases) {
                this.phases = phases;
            }

            public int getRate() {
                return rate;
            }

            public void setRate(int rate) {
                this.rate = rate;
            }

            public String getEstimated() {
                return estimated;
            }

            public void setEstimated(String estimated) {
                this.estimated = estimated;
            }

            public String getOdate() {
                return odate;
            }

            public void setOdate(String odate) {
                this.odate = odate;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            public String getNDescribe() {
                return nDescribe;
            }

            public void setNDescribe(String nDescribe) {
                this.nDescribe = nDescribe;
            }

            public String getSDescribe() {
                return sDescribe;
            }

            public void setSDescribe(String sDescribe) {
                this.sDescribe = sDescribe;
            }

            public void setADescribe(String aDescribe) {
                this.aDescribe = aDescribe;
            }

            public void setBDescribe(String bDescribe) {
                this.bDescribe = bDescribe;
            }

            public void setCDescribe(String cDescribe) {
                this.cDescribe = cDescribe;
            }

            public String getO_Strategy() {
                return o_Strategy;
            }

            public void setO_Strategy(String o_Strategy) {
                this.o_Strategy = o_Strategy;
            }

            public String getNote() {
                return note;
            }

            public void setNote(String note) {
                this.note = note;
            }

            public String getTags() {
                return tags;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public void setRaderN(String raderN) {
                this.raderN = raderN;
            }

            public void setRaderS(String raderS) {
                this.raderS = raderS;
            }

            public void setRaderA(String raderA) {
                this.raderA = raderA;
            }

            public void setRaderB(String raderB) {
                this.raderB = raderB;
            }

            public void setRaderC(String raderC) {
                this.raderC = raderC;
            }

            public void setLastmodify(String lastmodify) {
                this.lastmodify = lastmodify;
            }

            public void setOldoid(String oldoid) {
                this.oldoid = oldoid;
            }

            public void setState(String state) {
                this.state = state;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getOncharge() {
                return oncharge;
            }

            public String getLastUpdate() {
                return lastUpdate;
            }

            public Long getLastUpdateTime() {
                return lastUpdateTime;
            }

            public String getLastUpdateTimeByPhases() {
                return lastUpdateTimeByPhases;
            }

            public String getLastUpdateTimeByEstimated() {
                return lastUpdateTimeByEstimated;
            }

            public String getPhasesMsg() {
                return phasesMsg;
            }

            public String getEstimatedMsg() {
                return estimatedMsg;
            }

            public String getClassAutoTags() {
                return classAutoTags;
            }

            public String getMatrixAutoTags() {
                return matrixAutoTags;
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
         * A decision maker attached to the opportunity; type 0 keeps, 1 adds and 2 removes
         * the link.
         */
        public static class OppolinkBean implements Serializable {

            /**
             * Both ids are primitive ints and read as 0 until they are set.
             */
            private int oid;
            private int lid;
            private String lname;
            private String ol_tag;
            private String olRole;
            /**
             * Defaults to 0, so a link built without setType counts as kept.
             */
            private int type;

            public void setOid(int oid) {
                this.oid = oid;
            }

            public void setLid(int lid) {
                this.lid = lid;
            }

            public void setLname(String lname) {
                this.lname = lname;
            }

            public void setOl_tag(String ol_tag) {
                this.ol_tag = ol_tag;
            }

            public void setOlRole(String olRole) {
                this.olRole = olRole;
            }

            public void setType(int type) {
                this.type = type;
            }
        }

        /**
         * Carries only the name and analysis text, without the compete_id and oid that
         * CompeteInfoBean.DataBean holds.
         */
        public static class OppocompeteBean implements Serializable {

            private String opponent_name;
            private String opponent_anylise;

            public void setOpponent_name(String opponent_name) {
                this.opponent_name = opponent_name;
            }

            public void setOpponent_anylise(String opponent_anylise) {
                this.opponent_anylise = opponent_anylise;
            }
        }
    }
}
