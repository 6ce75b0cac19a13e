/*
 * Describes one search result: status, serial number and an IPv4 address as strings, plus a
 * WifiBean with its own IPv4, netmask, gateway and MAC strings. All values are kept as given with
 * no format checks, and Wifi stays null until set.
 */
package com.ml.cloudEye4AIPlus.model;

public class SearchResponse {

    private String Status;
    private String SerialNumber;
    /**
     * Separate from the Ipv4 inside Wifi. Nothing here keeps the two equal, and either one may be
     * null while the other is set.
     */
    private String Ipv4;
    private WifiBean Wifi;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String SerialNumber) {
        this.SerialNumber = SerialNumber;
    }

    public String getIpv4() {
        return Ipv4;
    }

    public void setIpv4(String Ipv4) {
        this.Ipv4 = Ipv4;
    }

    public WifiBean getWifi() {
        return Wifi;
    }

    public void setWifi(WifiBean Wifi) {
        this.Wifi = Wifi;
    }

    /**
     * A static nested class, so it can be built with new SearchResponse.WifiBean() and attached
     * with setWifi.
     */
    public static class WifiBean {

        private String Ipv4;
        private String Netmask;
        private String Gateway;
        private String Mac;

        public String getIpv4() {
            return Ipv4;
        }

        public void setIpv4(String Ipv4) {
            this.Ipv4 = Ipv4;
        }

        public String getNetmask() {
            return Netmask;
        }

        public void setNetmask(String Netmask) {
            this.Netmask = Netmask;
        }

        public String getGateway() {
            return Gateway;
        }

        public void setGateway(String Gateway) {
            this.Gateway = Gateway;
        }

        public String getMac() {
            return Mac;
        }

        public void setMac(String Mac) {
            this.Mac = Mac;
        }
    }
}
