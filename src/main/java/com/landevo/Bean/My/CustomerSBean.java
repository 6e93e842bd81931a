/*
 * Holds the user's customer segments as a list of Serializable rows whose id, name and description
 * are editable, while the two auto tag strings are read-only.
 */
package com.landevo.Bean.My;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /customerSegment/getList: the user's customer segments.
 */
public class CustomerSBean {

    /**
     * Null when the reply lacks data, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Text, so compare segment ids with equals, not ==.
         */
        private String cs_ID;
        private String cs_Name;
        private String cs_Discription;
        private String classAutoTags;
        private String matrixAutoTags;

        public String getCs_ID() {
            return cs_ID;
        }

        public void setCs_ID(String cs_ID) {
            this.cs_ID = cs_ID;
        }

        public String getCs_Name() {
            return cs_Name;
        }

        public void setCs_Name(String cs_Name) {
            this.cs_Name = cs_Name;
        }

        public String getCs_Discription() {
            return cs_Discription;
        }

        public void setCs_Discription(String cs_Discription) {
            this.cs_Discription = cs_Discription;
        }

        /**
         * No setters for the auto tags, so an edited row keeps the values it was parsed with.
         */
        public String getClassAutoTags() {
            return classAutoTags;
        }

        public String getMatrixAutoTags() {
            return matrixAutoTags;
        }
    }
}
