/*
 * Carries two server addresses, SuperServer and P2PServer, each paired with its own port as a
 * plain int. Ports default to 0 and strings to null until set. Values pass through unchecked, so a
 * port outside 0 to 65535 is stored as given.
 */
package com.ml.cloudEye4AIPlus.model;

public class QueryServerParam {
    private String SuperServer;
    private int SuperPort;
    private String P2PServer;
    private int P2PPort;

    public String getSuperServer() {
        return SuperServer;
    }

    public void setSuperServer(String superServer) {
        SuperServer = superServer;
    }

    public int getSuperPort() {
        return SuperPort;
    }

    public void setSuperPort(int superPort) {
        SuperPort = superPort;
    }

    public String getP2PServer() {
        return P2PServer;
    }

    public void setP2PServer(String p2PServer) {
        P2PServer = p2PServer;
    }

    public int getP2PPort() {
        return P2PPort;
    }

    public void setP2PPort(int p2PPort) {
        P2PPort = p2PPort;
    }
}
