package com.landevo.Bean.CustomerInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of /depart/select: the departments of one customer.
 */
public class CustomerInfoDepartment {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * department_id is an int, but customer_id is text and is compared with a customer's cid
         * by equals.
         */
        private int department_id;
        private String department_name;
        /**
         * Typed Object as the server may send null; callers cast it to String.
         */
        private Object department_descr;
        private String customer_id;

        public int getDepartment_id() {
            return department_id;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public Object getDepartment_descr() {
            return department_descr;
        }

        public String getCustomer_id() {
            return customer_id;
        }
    }
}
