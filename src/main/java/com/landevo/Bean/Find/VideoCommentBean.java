package com.landevo.Bean.Find;

import java.util.List;

/**
 * Reply of /showclass/getCourseCommends: the comments on one class video.
 */
public class VideoCommentBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Getters only: comments are read from the reply and never built by the app.
     */
    public static class DataBean {

        private String name;
        private String headimg;
        /**
         * The field name keeps the reply's own spelling, so renaming it stops the value being
         * read.
         */
        private String cc_Commends;
        /**
         * Display text for when the comment was made.
         */
        private String msg;

        public String getName() {
            return name;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getCc_Commends() {
            return cc_Commends;
        }

        public String getMsg() {
            return msg;
        }
    }
}
