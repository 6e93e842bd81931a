/*
 * Holds a text message and a DescribeToolActivity.DescribeShowBean as two separate mutable fields,
 * each with a plain getter and setter that do no checks, so either field may be null.
 */
package com.landevo.EventBusBean;

import com.landevo.Activity.Tools.DescribeToolActivity;

public class RefreshEvent {

    private String message;
    private DescribeToolActivity.DescribeShowBean describeShowBean;

    public DescribeToolActivity.DescribeShowBean getDescribeShowBean() {
        return describeShowBean;
    }

    public void setDescribeShowBean(DescribeToolActivity.DescribeShowBean describeShowBean) {
        this.describeShowBean = describeShowBean;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
