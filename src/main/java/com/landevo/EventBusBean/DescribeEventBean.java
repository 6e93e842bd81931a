package com.landevo.EventBusBean;

/**
 * EventBus event carrying text entered in AddDescribeActivity back to the screen that opened
 * it; code is the request code it was opened with.
 */
public class DescribeEventBean {

    /**
     * A subscriber compares this with the code it opened with, to ignore text meant for another
     * field.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
