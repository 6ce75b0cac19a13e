/*
 * Models a request body: three int values, Dev, Ch and Type, plus a nested Data object. Data holds
 * ModifyAp, which holds two parts: STACfg with Ssid, Psk, Mac and AuthType, and IpAddrCfg with IP,
 * Dhcp, NetMask and GateWay. All nested beans are static classes, so a caller builds the tree
 * bottom-up, creating each bean and passing it to its parent's setter; any level left unset stays
 * null.
 */
package com.ml.cloudEye4AIPlus.model;

public class PostBody {

    private int Dev;
    private int Ch;
    private int Type;
    /**
     * Null until setData is called; getData().getModifyAp() needs both levels set to avoid a
     * NullPointerException.
     */
    private DataBean Data;

    public int getDev() {
        return Dev;
    }

    public void setDev(int Dev) {
        this.Dev = Dev;
    }

    public int getCh() {
        return Ch;
    }

    public void setCh(int Ch) {
        this.Ch = Ch;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {
        private ModifyApBean ModifyAp;

        public ModifyApBean getModifyAp() {
            return ModifyAp;
        }

        public void setModifyAp(ModifyApBean ModifyAp) {
            this.ModifyAp = ModifyAp;
        }

        /**
         * Example: an address-only change creates an IpAddrCfgBean and fills it. It is passed to
         * setIpAddrCfg on a new ModifyApBean, that bean to setModifyAp on a new DataBean, and that
         * to setData on the PostBody. STACfg can stay null.
         */
        public static class ModifyApBean {
            private STACfgBean STACfg;
            private IpAddrCfgBean IpAddrCfg;

            public STACfgBean getSTACfg() {
                return STACfg;
            }

            public void setSTACfg(STACfgBean STACfg) {
                this.STACfg = STACfg;
            }
            public IpAddrCfgBean getIpAddrCfg() {
                return IpAddrCfg;
            }

            public void setIpAddrCfg(IpAddrCfgBean IpAddrCfg) {
                this.IpAddrCfg = IpAddrCfg;
            }
            public static class IpAddrCfgBean {
                private String IP;
                /**
                 * An int, not a boolean; IP, NetMask and GateWay are stored whatever its value.
                 */
                private int Dhcp;
                private String NetMask;
                private String GateWay;

                public int getDhcp() {
                    return Dhcp;
                }

                public void setDhcp(int Dhcp) {
                    this.Dhcp = Dhcp;
                }
                public String getIP() {
                    return IP;
                }

                public void setIP(String IP) {
                    this.IP = IP;
                }

                public String getNetMask() {
                    return NetMask;
                }

                public void setNetMask(String NetMask) {
                    this.NetMask = NetMask;
                }

                public String getGateWay() {
                    return GateWay;
                }

                public void setGateWay(String GateWay) {
                    this.GateWay = GateWay;
                }
            }

            public static class STACfgBean {
                /**
                 * Ssid, Psk and Mac are Strings stored exactly as passed in, with no format check.
                 */
                private String Ssid;
                private String Psk;
                private String Mac;
                /**
                 * Plain int with no check against any set of allowed values.
                 */
                private int AuthType;

                public String getSsid() {
                    return Ssid;
                }

                public void setSsid(String Ssid) {
                    this.Ssid = Ssid;
                }

                public String getPsk() {
                    return Psk;
                }

                public void setPsk(String Psk) {
                    this.Psk = Psk;
                }

                public String getMac() {
                    return Mac;
                }

                public void setMac(String Mac) {
                    this.Mac = Mac;
                }

                public int getAuthType() {
                    return AuthType;
                }

                public void setAuthType(int AuthType) {
                    this.AuthType = AuthType;
                }
            }
        }
    }
}
