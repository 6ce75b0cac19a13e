package com.ml.cloudEye4AIPlus.model;

/**
 * A device found by the local network search, with the address and account it reported and
 * whether the user ticked it for adding. Also read with Gson from the JSON list a search screen
 * hands back, so the field names are the keys there. Strings are null until set; select starts
 * false.
 */
public class DeviceSearch {
    private String uid;
    private String ip;
    private String port;
    private String username;
    private String password;
    private boolean select;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The password as the device reported it, still encoded; AppUtil.decodePwd turns it into
     * plain text.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
