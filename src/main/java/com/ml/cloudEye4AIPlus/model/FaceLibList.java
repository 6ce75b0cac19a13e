/*
 * Bundles an EngineItemsBean list with a long curOptTime; both are stored and returned as given,
 * and the list stays null until set.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.List;

public class FaceLibList {
    List<EngineItemsBean> lists;
    long curOptTime;


    public long getCurOptTime() {
        return curOptTime;
    }

    public void setCurOptTime(long curOptTime) {
        this.curOptTime = curOptTime;
    }

    public List<EngineItemsBean> getLists() {
        return lists;
    }

    public void setLists(List<EngineItemsBean> lists) {
        this.lists = lists;
    }
}
