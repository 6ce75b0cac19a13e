/*
 * Pairs an int operation code with a list of alarm ids. The setter keeps the caller's list itself,
 * so later edits to that list show through the getter.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.ArrayList;

public class AlarmRecordProcessParam {
    private ArrayList<Integer> mAlarmIdList;

    public int getOpt() {
        return mOpt;
    }

    public void setOpt(int opt) {
        this.mOpt = opt;
    }

    private int mOpt;

    public ArrayList<Integer> getAlarmIdList() {
        return mAlarmIdList;
    }

    public void setAlarmIdList(ArrayList<Integer> alarmIdList) {
        this.mAlarmIdList = alarmIdList;
    }
}
