package com.landevo.EventBusBean;

/**
 * EventBus event posted after a SWOT tool was saved, so the SWOT screens reload.
 */
public class SwotRefreshEven {
}
