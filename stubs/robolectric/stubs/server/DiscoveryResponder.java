// Stand-in for the cameras' UDP discovery service (utils/DeviceSearcher sends "GET /Update/Discovery" to port
// 10008): listens on 127.0.0.1 at the port of the run setting cloudeye.discovery and answers each request with one
// reply per device in stubs/devices.json, in the form DeviceSearcher parses: a header ending in
// "Content-Length: <n>", then a JSON body of n characters {"SerialNumber","Ipv4","Wifi":{"Ipv4","Netmask",
// "Gateway","Mac"}}. A device's address is the IP that frmSwitchSTAPara gave it with DHCP off, else its "ip" in
// devices.json, else 127.0.0.1. DeviceSearcher reads its whole reused receive buffer, so every body is padded with
// spaces inside the object to one length: a reply never ends in the bytes of an earlier, longer one.
package stubs.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.CRC32;

final class DiscoveryResponder {

    private static final int BODY_LENGTH = 512;
    private static DatagramSocket sSocket;

    private DiscoveryResponder() {
    }

    static synchronized void start(int port) throws IOException {
        if (sSocket != null) return;
        final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(StubServers.LOCAL), port));
        sSocket = socket;
        Thread t = new Thread(new Runnable() {
            public void run() {
                serve(socket);
            }
        }, "stub-discovery");
        t.setDaemon(true);
        t.start();
    }

    static synchronized void stop() {
        if (sSocket != null) sSocket.close();
        sSocket = null;
    }

    private static void serve(DatagramSocket socket) {
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                String request = new String(p.getData(), 0, p.getLength(), StubServers.UTF8);
                if (!request.startsWith("GET /Update/Discovery")) continue;
                for (JsonObject dev : StubServers.devices()) {
                    byte[] reply = reply(dev);
                    socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                // the socket was closed by stop(), or one packet failed
            }
        }
    }

    private static byte[] reply(JsonObject dev) {
        String uid = StubServers.str(dev, "uid");
        JsonObject sta = StubServers.staSettings(uid);
        JsonObject ipCfg = sta != null && sta.get("IpAddrCfg") != null && sta.get("IpAddrCfg").isJsonObject()
                ? sta.getAsJsonObject("IpAddrCfg") : null;
        boolean fixed = ipCfg != null && "0".equals(StubServers.str(ipCfg, "Dhcp")) && !StubServers.isEmpty(StubServers.str(ipCfg, "IP"));
        String ip = fixed ? StubServers.str(ipCfg, "IP") : dev.has("ip") ? StubServers.str(dev, "ip") : StubServers.LOCAL;
        String mask = fixed ? StubServers.str(ipCfg, "NetMask") : "255.255.255.0";
        String gateway = fixed && StubServers.str(ipCfg, "GateWay") != null ? StubServers.str(ipCfg, "GateWay") : "";

        CRC32 crc = new CRC32();
        crc.update(uid.getBytes(StubServers.UTF8));
        long h = crc.getValue();
        JsonObject wifi = new JsonObject();
        wifi.addProperty("Ipv4", ip);
        wifi.addProperty("Netmask", mask);
        wifi.addProperty("Gateway", gateway);
        wifi.addProperty("Mac", String.format("02:00:%02x:%02x:%02x:%02x", (h >> 24) & 0xff, (h >> 16) & 0xff, (h >> 8) & 0xff, h & 0xff));
        JsonObject body = new JsonObject();
        body.addProperty("SerialNumber", uid);
        body.addProperty("Ipv4", ip);
        body.add("Wifi", wifi);

        String json = body.toString();
        StringBuilder padded = new StringBuilder(json.substring(0, json.length() - 1));
        while (padded.length() < BODY_LENGTH - 1) padded.append(' ');
        padded.append('}');
        String text = "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + padded.length() + "\r\n\r\n" + padded;
        return text.getBytes(StubServers.UTF8);
    }
}
