/*
 * Holds the comments of a reply as read-only entries of author, text and date, all kept as
 * strings; data stays null if nothing fills it.
 */
package com.landevo.Bean.Tools;

import java.util.List;

/**
 * Reply of /tools/getToolComment: the comments on one tool.
 */
public class CommentBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String tc_CommentPeople;
        private String tc_Conent;
        private String tc_Date;

        public String getTc_CommentPeople() {
            return tc_CommentPeople;
        }

        public String getTc_Conent() {
            return tc_Conent;
        }

        public String getTc_Date() {
            return tc_Date;
        }
    }
}
