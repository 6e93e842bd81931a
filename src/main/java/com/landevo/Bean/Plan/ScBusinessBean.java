package com.landevo.Bean.Plan;

import java.util.List;

/**
 * Reply of /oppo/getbycid: the opportunities of the picked customers, offered for linking to
 * a task. select is the app's tick state.
 */
public class ScBusinessBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int oid;
        private String oname;
        private String cid;
        /**
         * Set to "" or to a linked task's id.
         */
        private Object tid;
        private int type;
        /**
         * The reply does not set it, so a fresh load starts with nothing ticked.
         */
        private boolean select;

        public int getOid() {
            return oid;
        }

        public void setOid(int oid) {
            this.oid = oid;
        }

        public String getOname() {
            return oname;
        }

        public void setOname(String oname) {
            this.oname = oname;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setTid(Object tid) {
            this.tid = tid;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
