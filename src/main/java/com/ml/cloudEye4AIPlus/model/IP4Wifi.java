package com.ml.cloudEye4AIPlus.model;

/**
 * A Wi-Fi network found by a scan: its SSID and a signal score, the small signal level the list
 * screens turn into an icon (0 to 4).
 */
public class IP4Wifi {
    private String mName;
    private int mScore;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public int getScore() {
        return mScore;
    }

    public void setScore(int score) {
        this.mScore = score;
    }
}
