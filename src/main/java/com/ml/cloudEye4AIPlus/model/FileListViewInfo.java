/*
 * Groups a list of FileGridViewInfo items under one date string with a check flag that starts
 * false; fields are package-private and the list is null until set.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.List;

public class FileListViewInfo {
    List<FileGridViewInfo> mInfos;

    boolean mCheck = false;

    public String getDate() {
        return mdate;
    }

    public void setDate(String mdate) {
        this.mdate = mdate;
    }

    String mdate;

    public boolean isCheck() {
        return mCheck;
    }

    public void setCheck(boolean mCheck) {
        this.mCheck = mCheck;
    }

    public List<FileGridViewInfo> getInfos() {
        return mInfos;
    }

    public void setInfos(List<FileGridViewInfo> mInfos) {
        this.mInfos = mInfos;
    }
}
