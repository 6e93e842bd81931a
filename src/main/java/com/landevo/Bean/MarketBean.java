/*
 * Holds a list of class videos, each a read-only Serializable row with id, name, image, author,
 * description, play count and video link.
 */
package com.landevo.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /showclass/getclassbytype: the class videos of one type.
 */
public class MarketBean {

    /**
     * Null when no data is returned.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * class_id and play_count are ints, so absent values read as 0, and play_count is only the
         * count given in the reply.
         */
        private int class_id;
        private String class_name;
        private String classimg;
        private String author;
        private String descri;
        private int play_count;
        private String video_url;

        public int getClass_id() {
            return class_id;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getClassimg() {
            return classimg;
        }

        public String getAuthor() {
            return author;
        }

        public String getDescri() {
            return descri;
        }

        public int getPlay_count() {
            return play_count;
        }

        public String getVideo_url() {
            return video_url;
        }
    }
}
