package com.landevo.Bean;

/**
 * Reply of /showclass/getclass: one class video in object.
 */
public class VideoBean {

    /**
     * A single entry of MarketBean.DataBean's shape, not a list.
     */
    private MarketBean.DataBean object;

    public MarketBean.DataBean getObject() {
        return object;
    }
}
