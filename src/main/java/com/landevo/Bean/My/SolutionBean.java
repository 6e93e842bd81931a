/*
 * Holds the list of solutions from a reply. Each DataBean exposes its id, name and text read-only;
 * only its tick state has a setter, so the app can flip it. DataBean is Serializable, so a single
 * solution can be put in a Bundle or Intent extra.
 */
package com.landevo.Bean.My;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /solution/getList: the user's solutions. select is the app's tick state.
 */
public class SolutionBean {

    /**
     * Stays null if nothing fills it, so callers check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String solutionID;
        private String solutionName;
        private String discription;
        /**
         * Defaults to false for each entry until setSelect changes it.
         */
        private boolean select;

        public String getSolutionID() {
            return solutionID;
        }

        public String getSolutionName() {
            return solutionName;
        }

        public String getDiscription() {
            return discription;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
