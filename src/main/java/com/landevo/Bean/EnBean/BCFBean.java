/*
 * Holds one company's registry record in object, with every field read-only through getters. Text
 * fields are kept as given, registered capital included, while the two scores are ints and the two
 * times are longs, so missing numbers read as 0 rather than null.
 */
package com.landevo.Bean.EnBean;

/**
 * Reply of /customer/getbaseinfo: the business-registry record of a company.
 */
public class BCFBean {

    private ObjectBean object;

    /**
     * Null when the reply carries no object.
     */
    public ObjectBean getObject() {
        return object;
    }

    public static class ObjectBean {

        private String legalPersonName;
        /**
         * Kept as text, so any arithmetic on the capital needs parsing first.
         */
        private String regCapital;
        private String companyOrgType;
        /**
         * percentileScore and categoryScore are ints, so a missing score is 0 and cannot be told
         * apart from a real score of 0.
         */
        private int percentileScore;
        private String industry;
        private int categoryScore;
        private String base;
        /**
         * estiblishTime and approvedTime are longs that this class never converts; 0 means either
         * absent or a real zero.
         */
        private long estiblishTime;
        private String regInstitute;
        private long approvedTime;
        private String orgApprovedInstitute;
        private String orgNumber;
        private String creditCode;
        private String regStatus;
        private String businessScope;

        public String getLegalPersonName() {
            return legalPersonName;
        }

        public String getRegCapital() {
            return regCapital;
        }

        public String getCompanyOrgType() {
            return companyOrgType;
        }

        public int getPercentileScore() {
            return percentileScore;
        }

        public String getIndustry() {
            return industry;
        }

        public int getCategoryScore() {
            return categoryScore;
        }

        public String getBase() {
            return base;
        }

        public long getEstiblishTime() {
            return estiblishTime;
        }

        public String getRegInstitute() {
            return regInstitute;
        }

        public long getApprovedTime() {
            return approvedTime;
        }

        public String getOrgApprovedInstitute() {
            return orgApprovedInstitute;
        }

        public String getOrgNumber() {
            return orgNumber;
        }

        public String getCreditCode() {
            return creditCode;
        }

        public String getRegStatus() {
            return regStatus;
        }

        public String getBusinessScope() {
            return businessScope;
        }
    }
}
