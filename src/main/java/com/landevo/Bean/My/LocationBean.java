package com.landevo.Bean.My;

import java.util.List;

/**
 * Reply of /customerSegment/findrelation: each entry is a pair [CS_ID, S_ID] linking a
 * customer segment to a solution.
 */
public class LocationBean {

    /**
     * Each inner list is one link: index 0 holds the segment id, index 1 the solution id. ShowBean
     * keeps the same ids as text.
     */
    private List<List<Integer>> data;

    public List<List<Integer>> getData() {
        return data;
    }

    /**
     * One cell of the segment x solution grid that LocationFragment draws; select marks a
     * linked pair.
     */
    public static class ShowBean {

        private String cs_ID;
        private String solutionID;
        private boolean select;

        public String getCs_ID() {
            return cs_ID;
        }

        public void setCs_ID(String cs_ID) {
            this.cs_ID = cs_ID;
        }

        public String getSolutionID() {
            return solutionID;
        }

        public void setSolutionID(String solutionID) {
            this.solutionID = solutionID;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
