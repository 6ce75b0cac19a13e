/*
 * Holds a split-screen count, a uid and an array of WindowParam entries, with getters and setters
 * around package-private fields.
 */
package com.ml.cloudEye4AIPlus.model;

public class PreOpenChannel {

    int mSplitScreenNum; // 画面窗口数
    String mUid;
    //窗口参数
    WindowParam mWindowParams[];

    public int getSplitScreenNum() {
        return mSplitScreenNum;
    }

    public void setSplitScreenNum(int splitScreenNum) {
        this.mSplitScreenNum = splitScreenNum;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public WindowParam[] getWindowParams() {
        return mWindowParams;
    }

    /**
     * Stores the array reference as given; its length isn't checked against mSplitScreenNum.
     */
    public void setWindowParams(WindowParam[] windowParams) {
        this.mWindowParams = windowParams;
    }
}
