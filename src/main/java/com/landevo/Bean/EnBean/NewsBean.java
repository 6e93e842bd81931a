/*
 * Holds news items as a list of read-only rows, each with a title, a summary, time as display text
 * and href as a link string.
 */
package com.landevo.Bean.EnBean;

import java.util.List;

/**
 * Reply of /wiki/news, /wiki/listnews and /wiki/listNewsSearch: news items with a link.
 */
public class NewsBean {

    /**
     * Null if the reply lacks data; time is not parsed into a date here.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String summary;
        private String time;
        private String href;

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getTime() {
            return time;
        }

        public String getHref() {
            return href;
        }
    }
}
