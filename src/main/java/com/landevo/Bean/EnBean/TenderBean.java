/*
 * Holds tender notices as a list of read-only rows with a title, time text and href, like NewsBean
 * but without a summary.
 */
package com.landevo.Bean.EnBean;

import java.util.List;

/**
 * Reply of /wiki/tendernotice, /wiki/listtenders and /wiki/listTendersSearch: tender notices
 * with a link.
 */
public class TenderBean {

    /**
     * Null when the reply has no data list, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String time;
        private String href;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getHref() {
            return href;
        }
    }
}
