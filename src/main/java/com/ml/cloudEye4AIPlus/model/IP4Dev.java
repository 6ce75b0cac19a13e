/*
 * Holds a device's connection values: remote IP and port, direct port, device type, channel count,
 * user name and password. Every field, numbers included, is a String, so callers parse ports and
 * counts themselves, and each value is null until set.
 */
package com.ml.cloudEye4AIPlus.model;

public class IP4Dev {
    private String RemoteIP;
    /**
     * Holds text such as "8080"; numeric use needs Integer.parseInt, which throws
     * NumberFormatException on non-numeric or null text.
     */
    private String RemotePort;
    private String DirectPort;
    private String DevType;
    private String ChanNum;
    private String UserName;
    private String Password;

    public String getRemoteIP() {
        return RemoteIP;
    }

    public void setRemoteIP(String remoteIP) {
        RemoteIP = remoteIP;
    }

    public String getRemotePort() {
        return RemotePort;
    }

    public void setRemotePort(String remotePort) {
        RemotePort = remotePort;
    }

    public String getDirectPort() {
        return DirectPort;
    }

    public void setDirectPort(String directPort) {
        DirectPort = directPort;
    }

    public String getDevType() {
        return DevType;
    }

    public void setDevType(String devType) {
        DevType = devType;
    }

    public String getChanNum() {
        return ChanNum;
    }

    public void setChanNum(String chanNum) {
        ChanNum = chanNum;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
