/*
 * Reads the funnel reply through object and then phasesCount, with one entry per phase giving its
 * name as text and two int figures, amount and total; every field is read-only.
 */
package com.landevo.Bean.ReportFormBean;

import java.util.List;

/**
 * Reply of /sales/get: the number and amount of opportunities per phase.
 */
public class FunnelBean {

    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {

        private List<PhasesCountBean> phasesCount;

        public List<PhasesCountBean> getPhasesCount() {
            return phasesCount;
        }

        public static class PhasesCountBean {

            /**
             * Text here, unlike the int phase index in BuHTChartsBean, so it is matched by value
             * and cannot serve as a list index.
             */
            private String phases;
            private int amount;
            private int total;

            public String getPhases() {
                return phases;
            }

            public int getAmount() {
                return amount;
            }

            public int getTotal() {
                return total;
            }
        }
    }
}
