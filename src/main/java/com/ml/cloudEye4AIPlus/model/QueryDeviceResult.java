package com.ml.cloudEye4AIPlus.model;

import java.util.List;

/**
 * Reply of the P2P server's device query: a result code (0 = success) and one entry per serial
 * number asked for, with the account stored for it. Field names are the JSON keys.
 */
public class QueryDeviceResult {

    private int resultCode;
    private List<BodyBean> body;

    public int getResultCode() {
        return resultCode;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    /**
     * The password is encoded; AppUtil.decodePwd turns it into plain text. A username of
     * "Unknown" means no account is stored.
     */
    public static class BodyBean {

        private String serialNo;
        private String username;
        private String password;

        public String getSerialNo() {
            return serialNo;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }
}
