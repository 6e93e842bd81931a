/*
 * Groups three shapes for opportunity needs: Data rows read from a reply, CreateBean for adding
 * one to an opportunity by oid, and UpLoadBean for changing an existing one by ON_ID. Read rows
 * expose only on_ID and on_Name, while both write payloads also carry ON_Label and have setters
 * only. The key casing differs between the two sides, on_ against ON_, so an update copies a row's
 * getOn_ID() into setON_ID.
 */
package com.landevo.Bean.Field;

import java.util.List;

/**
 * Reply of /oppneeds/get (the needs of an opportunity), with the payloads posted as "oppNeed"
 * to /oppneeds/add (CreateBean) and /oppneeds/update (UpLoadBean).
 */
public class NeedsFieldBean {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String on_ID;
        private String on_Name;

        public String getOn_ID() {
            return on_ID;
        }

        public String getOn_Name() {
            return on_Name;
        }
    }

    public static class CreateBean {

        private String ON_Name;
        private String ON_Label;
        private String oid;

        public void setON_Name(String ON_Name) {
            this.ON_Name = ON_Name;
        }

        public void setON_Label(String ON_Label) {
            this.ON_Label = ON_Label;
        }

        public void setOid(String oid) {
            this.oid = oid;
        }
    }

    public static class UpLoadBean {

        private String ON_ID;
        private String ON_Name;
        private String ON_Label;

        public void setON_ID(String ON_ID) {
            this.ON_ID = ON_ID;
        }

        public void setON_Name(String ON_Name) {
            this.ON_Name = ON_Name;
        }

        public void setON_Label(String ON_Label) {
            this.ON_Label = ON_Label;
        }
    }
}
