package com.ml.cloudEye4AIPlus.share;

/**
 * One target on the share board. The show word and icons are resource names (a show word with no
 * string of that name is shown as it is); the keyword is the platform name handed to
 * JShareInterface.share when the target is tapped.
 */
public class SnsPlatform {
    private String mShowWord;
    private String mKeyword;
    private String mIcon;
    private String mGrayIcon;
    private int mIndex;

    public SnsPlatform(String showWord, String keyword, String icon, String grayIcon, int index) {
        this.mShowWord = showWord;
        this.mKeyword = keyword;
        this.mIcon = icon;
        this.mGrayIcon = grayIcon;
        this.mIndex = index;
    }

    public String getShowWord() {
        return mShowWord;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getGrayIcon() {
        return mGrayIcon;
    }

    /**
     * Place on the board: lower first, equal ones in the order they were added.
     */
    public int getIndex() {
        return mIndex;
    }
}
