package com.landevo.EventBusBean;

/**
 * EventBus event posted when contacts (or the user's phone) changed, so screens reload.
 */
public class ContactsEventBean {
}
