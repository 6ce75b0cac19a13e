/*
 * Holds network interface settings as a Header/Body pair. The header has int command and result
 * codes. The body has DHCP and EnableDNS ints, IP, mask, gateway, MAC, DNS and default route
 * strings, and HTTP, RTSP and RTMP ports as ints. The nested beans are inner classes, so each
 * needs an enclosing InterfaceInfoParam to be created.
 */
package com.ml.cloudEye4AIPlus.model;

public class InterfaceInfoParam {
    private HeaderBean Header;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean header){
        this.Header=header;
    }
    private BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean body) {
        this.Body = body;
    }

    public class HeaderBean {

        private int Cmd;
        private int Result;

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int cmd){
            this.Cmd=cmd;
        }
        public int getResult() {
            return Result;
        }

        public void setResult(int result){
            this.Result=result;
        }
    }

    /**
     * Unset int fields read 0 and String fields read null; no value is checked, so any int or text
     * is stored as given.
     */
    public class BodyBean {
        private int DHCP;
        private String IP;
        private String Mask;
        /**
         * Spelled GetWay, so its accessors are getGetWay and setGetWay.
         */
        private String GetWay;
        private String Mac;
        /**
         * Plain int holding the port as given; it reads 0 until set.
         */
        private int HttpPort;
        private int RtspPort;
        private int RtmpPort;
        /**
         * An int rather than a boolean; MainDNS and SubDNS are stored whatever its value.
         */
        private int EnableDNS;
        private String MainDNS;
        private String SubDNS;
        private String  DefaultRoute;

        public int getDHCP() {
            return DHCP;
        }
        public void setDHCP(int DHCP) {
            this.DHCP = DHCP;
        }
        public String getIP() {
            return IP;
        }
        public void setIP(String IP) {
            this.IP = IP;
        }
        public String getMask() {
            return Mask;
        }
        public void setMask(String mask) {
            this.Mask = mask;
        }
        public String getGetWay() {
            return GetWay;
        }
        public void setGetWay(String getWay) {
            this.GetWay = getWay;
        }
        public String getMac() {
            return Mac;
        }

        public void setMac(String mac) {
            this.Mac = mac;
        }

        public int getHttpPort() {
            return HttpPort;
        }

        public void setHttpPort(int httpPort) {
            this.HttpPort = httpPort;
        }

        public int getRtspPort() {
            return RtspPort;
        }

        public void setRtspPort(int rtspPort) {
            this.RtspPort = rtspPort;
        }

        public int getRtmpPort() {
            return RtmpPort;
        }

        public void setRtmpPort(int rtmpPort) {
            this.RtmpPort = rtmpPort;
        }

        public int getEnableDNS() {
            return EnableDNS;
        }

        public void setEnableDNS(int enableDNS) {
            this.EnableDNS = enableDNS;
        }

        public String getMainDNS() {
            return MainDNS;
        }

        public void setMainDNS(String mainDNS) {
            MainDNS = mainDNS;
        }

        public String getSubDNS() {
            return SubDNS;
        }

        public void setSubDNS(String subDNS) {
            SubDNS = subDNS;
        }

        public String getDefaultRoute() {
            return DefaultRoute;
        }

        public void setDefaultRoute(String defaultRoute) {
            DefaultRoute = defaultRoute;
        }
    }

}
