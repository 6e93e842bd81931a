/*
 * Groups three shapes for opportunity benefits: Data rows read from a reply, CreateBean for adding
 * one to an opportunity by oid, and UpLoadBean for changing an existing one by OB_ID. Read rows
 * expose only ob_ID and ob_Name, while both write payloads also carry OB_Label and have setters
 * only. The key casing differs between the two sides, ob_ against OB_, so an update copies a row's
 * getOb_ID() into setOB_ID.
 */
package com.landevo.Bean.Field;

import java.util.List;

/**
 * Reply of /oppbenefit/get (the benefits of an opportunity), with the payloads posted as
 * "oppBenefit" to /oppbenefit/add (CreateBean) and /oppbenefit/update (UpLoadBean).
 */
public class InterestFieldBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String ob_ID;
        private String ob_Name;

        public String getOb_ID() {
            return ob_ID;
        }

        public String getOb_Name() {
            return ob_Name;
        }
    }

    public static class CreateBean {

        private String OB_Name;
        private String OB_Label;
        private String oid;

        public void setOB_Name(String OB_Name) {
            this.OB_Name = OB_Name;
        }

        public void setOB_Label(String OB_Label) {
            this.OB_Label = OB_Label;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }
    }

    public static class UpLoadBean {

        private String OB_ID;
        private String OB_Name;
        private String OB_Label;

        public void setOB_ID(String OB_ID) {
            this.OB_ID = OB_ID;
        }

        public void setOB_Name(String OB_Name) {
            this.OB_Name = OB_Name;
        }

        public void setOB_Label(String OB_Label) {
            this.OB_Label = OB_Label;
        }
    }
}
