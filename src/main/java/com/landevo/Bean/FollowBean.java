package com.landevo.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /concern/getworkers (people the user follows) and /concern/getleaders (people who
 * follow the user). beanType and select are set by the app: beanType "0" own data, "1" one
 * followed worker, "2" own plus all shared; select is the tick state in pick lists.
 */
public class FollowBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Only the rows are Serializable, not the wrapper. Both endpoints fill this same row shape.
     */
    public static class DataBean implements Serializable {

        private int uid;
        private int leaderid;
        private int workerid;
        private String unickname;
        private String headimg;
        private String msg;
        /**
         * beanType is text, so compare it with equals against "0", "1" or "2", never as a number.
         */
        private String beanType;
        /**
         * select is an ordinary field, so a serialized row keeps its tick state.
         */
        private boolean select;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getLeaderid() {
            return leaderid;
        }

        public int getWorkerid() {
            return workerid;
        }

        public void setWorkerid(int workerid) {
            this.workerid = workerid;
        }

        public String getUnickname() {
            return unickname;
        }

        public void setUnickname(String unickname) {
            this.unickname = unickname;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getMsg() {
            return msg;
        }

        public String getBeanType() {
            return beanType;
        }

        public void setBeanType(String beanType) {
            this.beanType = beanType;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
