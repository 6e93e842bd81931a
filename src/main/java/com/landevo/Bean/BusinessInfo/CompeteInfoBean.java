/*
 * Holds the server's competitor list as a plain Gson target. Only the nested DataBean is
 * Serializable, so single entries can be put into an Intent or Bundle but the reply object cannot.
 */
package com.landevo.Bean.BusinessInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /rader/getcompete: the competitors recorded on one opportunity. CompeteDetailsActivity
 * also returns a not-yet-saved competitor to its caller as a DataBean with ids 0.
 */
public class CompeteInfoBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Both ids are primitive ints, so a missing id reads as 0, the value an unsaved entry
         * carries.
         */
        private int compete_id;
        private int oid;
        private String opponent_name;
        private String opponent_anylise;

        public int getCompete_id() {
            return compete_id;
        }

        public void setCompete_id(int compete_id) {
            this.compete_id = compete_id;
        }

        public int getOid() {
            return oid;
        }

        public void setOid(int oid) {
            this.oid = oid;
        }

        public String getOpponent_name() {
            return opponent_name;
        }

        public void setOpponent_name(String opponent_name) {
            this.opponent_name = opponent_name;
        }

        public String getOpponent_anylise() {
            return opponent_anylise;
        }

        public void setOpponent_anylise(String opponent_anylise) {
            this.opponent_anylise = opponent_anylise;
        }
    }
}
