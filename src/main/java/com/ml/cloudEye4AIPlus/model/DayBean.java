package com.ml.cloudEye4AIPlus.model;

import java.util.List;

/**
 * Groups a month number with a list of day numbers; the list is stored and returned by reference,
 * and the month defaults to 0.
 */
public class DayBean {
    int mMonth;
    List<Integer> mDay;

    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int month) {
        this.mMonth = month;
    }

    public List<Integer> getDay() {
        return mDay;
    }

    public void setDay(List<Integer> day) {
        this.mDay = day;
    }
}
