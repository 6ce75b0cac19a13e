/*
 * Holds two strings, uid and alarm_context, stored and returned as given; both are null until set
 * and neither is parsed or checked.
 */
package com.ml.cloudEye4AIPlus.model;

public class PushUnpack {

    private String uid;
    private String alarm_context;

    public String getAlarm_context() {
        return alarm_context;
    }

    public void setAlarm_context(String alarm_context) {
        this.alarm_context = alarm_context;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
