package com.lansano.app.android.huijiayi;

/**
 * Bus event codes posted by the course editor.
 */
public class BusEvent {

    /** A course was saved; same event as {@link Constants#SAID_LIST_CHANGED}. */
    public static final Integer DOCTOR_SAID_UPDATED = Constants.SAID_LIST_CHANGED;
}
