/*
 * Runs a LAN device discovery on its own thread. It broadcasts an HTTP-style text request over UDP
 * from local port 6666 and reads JSON replies until one reports the serial number given to the
 * constructor. It stops on that match, after 20 seconds, on an I/O error, or when exit is set. The
 * subclass is called through onSearchStart before the socket opens and through onSearchFinish with
 * the set of matches. onSearchFinish is not called when the loop ends because another thread set
 * exit.
 */
package com.ml.cloudEye4AIPlus.utils;

import com.apkfuns.logutils.LogUtils;
import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.model.SearchResponse;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DeviceSearcher extends Thread {
    /**
     * The value must have the form host:port, because run splits it at the first colon. By default
     * it is the limited broadcast address on port 10008.
     */
    private static final String DEVICE_FIND_ADDR = System.getProperty("cloudeye.discovery", "255.255.255.255:10008");
    private static final String TAG = "wifidemo";
    /**
     * Caps how many replies are read after each send before the next send.
     */
    private static final int RESPONSE_DEVICE_MAX = 200;
    /**
     * Receive timeout in milliseconds. A half-second with no reply ends the current round, and the
     * next loop pass sends the request again.
     */
    private static final int RECEIVE_TIME_OUT = 500;
    /**
     * Other threads can set this to stop the search. The inner receive loop does not check it, so
     * it only takes effect at the next pass of the outer loop.
     */
    public volatile boolean exit = false;
    private DatagramSocket hostSocket;
    private String mUid="";
    /**
     * Taken at construction and not when run starts, so the 20-second limit counts from when the
     * searcher was created.
     */
    private long mTime=0;
    Gson mGson=new Gson();

    //保存搜索到的设备，用HashSet防止重复添加
    private Set<DeviceBean> mDeviceSet = new HashSet<DeviceBean>();

    public DeviceSearcher(String uid) {
        mUid = uid;
        mTime=System.currentTimeMillis();
    }

    abstract public void onSearchStart();

    abstract public void onSearchFinish(Set<DeviceBean> set);

    @Override
    public void run() {
        int port = 6666;
        try {
            onSearchStart();
            // The fixed local port makes this throw if another search still holds port 6666, and
            // the search then finishes at once with what it has found.
            hostSocket = new DatagramSocket(port);
            hostSocket.setSoTimeout(RECEIVE_TIME_OUT);
            byte[] sendPack = new byte[1024];
            // The address is resolved once per run. The send packet is reused, and only its data
            // changes in each round.
            InetAddress netAddress = InetAddress.getByName(DEVICE_FIND_ADDR.split(":")[0]);
            DatagramPacket sendPacket = new DatagramPacket(sendPack, sendPack.length, netAddress, Integer.parseInt(DEVICE_FIND_ADDR.split(":")[1]));
            while (!exit) {
                //超过20秒结束搜索
                if (System.currentTimeMillis()-mTime>20000){
                    onSearchFinish(mDeviceSet);
                    exit=true;
                    break;
                }
                // The local IP is read again in every round, so the BindIpv4 header follows a
                // change of network during the search.
                String ipAddress=WifiAutoConnectManager.getIpAddress();
                sendPacket.setData(packData(ipAddress));
                hostSocket.send(sendPacket);

                // A reply longer than 2048 bytes is cut to that size, and the length check in
                // parseRecivePack then decides whether it is kept.
                byte[] recivePak = new byte[2048];
                DatagramPacket recivePacket = new DatagramPacket(recivePak, recivePak.length);
                int timeoutTimes = RESPONSE_DEVICE_MAX;//最多接收次数
                while (timeoutTimes-- > 0) {
                    try {
                        // receive shrinks the packet length to the size of the last datagram, and
                        // setData restores the full buffer length before each read.
                        recivePacket.setData(recivePak);
                        hostSocket.receive(recivePacket);
                        if (recivePacket.getLength() > 0) {
                            // The first reply that matches the uid ends the whole search at once;
                            // later replies are not read.
                            if (parseRecivePack(recivePacket)) {
                                onSearchFinish(mDeviceSet);
                                exit = true;
                                break;
                            }
                        }
                    } catch (SocketTimeoutException ex) {
                        ex.printStackTrace();
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // Besides a busy port, any other I/O failure while sending or receiving also ends the
            // search with the devices found so far.
            e.printStackTrace();
            onSearchFinish(mDeviceSet);
        } finally {
            if (hostSocket != null) {
                hostSocket.close();
            }
        }
    }


    /**
     * Two beans with the same IP address are equal and hash alike, whatever their name or port.
     * The IP must be set before a bean goes into a set, because hashCode uses it.
     */
    public static class DeviceBean {
        int port;
        String ip;
        String name;

        @Override
        public int hashCode() {
            return ip.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof DeviceBean) {
                return ip.equals(((DeviceBean) obj).getIp());
            }
            // For any object that is not a DeviceBean this falls back to identity comparison, so
            // the result is false.
            return super.equals(obj);
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    private boolean parseRecivePack(DatagramPacket pack) {
        DeviceBean device = null;
        if (pack == null || pack.getAddress() == null) {
            return false;
        } else {
            if (pack.getData()==null){
                return false;
            }
            // The reply is decoded with the platform default charset, and the later length check
            // counts characters of this string, not bytes.
            String bodystring = new String(pack.getData(), pack.getOffset(), pack.getLength());
            // Everything before the first brace is treated as a header, and the digits after its
            // last colon must equal the body length. A reply with no brace or no digits is
            // ignored.
            int bbb=bodystring.indexOf("{");
            if (bbb<0||bodystring.lastIndexOf("}")<bbb){
                return false;
            }
            String packlength=bodystring.substring(0,bbb);
            // Keeps only the text after the last colon and then its first run of digits; for
            // example a header ending in ": 57\r\n\r\n" yields 57.
            packlength=packlength.substring(packlength.lastIndexOf(":")+1);
            String regEx = "\\d+"; // 表示1个或多个数字
            Matcher m = Pattern.compile(regEx).matcher(packlength);
            if (!m.find()){ // 从开始处查找是否有与该正则表达式匹配的子序列
                return false;
            }
            packlength=m.group();
            // The body is cut from the first "{" to the last "}" with the brace put back. This
            // also drops any bytes after the last brace.
            bodystring=bodystring.substring(bodystring.indexOf("{"),bodystring.lastIndexOf("}"))+"}";
            if (bodystring.length()!=Integer.valueOf(packlength)){
                return false;
            }
            SearchResponse searchResponse = null;
            LogUtils.e("==bodystring==="+bodystring);
            try{
                // A body that Gson cannot parse is logged and leaves searchResponse null, so the
                // reply is rejected.
                searchResponse = mGson.fromJson(bodystring, SearchResponse.class);
            }catch (Exception e){
                LogUtils.e("==e==="+e);
                e.printStackTrace();
            }
            String uid =null;
            String ipv4wifi = null;
            String netmaskwifi = null;
            if (searchResponse!=null&&searchResponse.getWifi()!=null){
                 uid = searchResponse.getSerialNumber();
                 ipv4wifi = searchResponse.getWifi().getIpv4();
                 netmaskwifi = searchResponse.getWifi().getNetmask();
                 // The local IP here is only logged and plays no part in the match.
                 String benji=WifiAutoConnectManager.getIpAddress();//本机IP
                LogUtils.e("uid===="+uid+"==="+"ip4wifi=="+ipv4wifi+"=="+"mmuid=="+mUid+"=="+"benji="+benji);
                if (ipv4wifi!=null&&!ipv4wifi.equals("192.168.10.1")){
                    if (uid!=null&&uid.equals(mUid)){
                        device = new DeviceBean();
                        device.setName(uid);
                        device.setIp(ipv4wifi);
                    }
                }
            }
            if (device != null) {
                mDeviceSet.add(device);
                return true;//如果查询到了就返回true。
            }
        }
        return false;
    }

    /**
     * Builds the discovery request as HTTP/1.1 text with a HttpOverUdp header, the caller's local
     * IP in BindIpv4 and a zero Content-Length. It is encoded with the platform default charset.
     */
    private byte[] packData(String localip) {
        String bindipstring="BindIpv4: "+localip+"\r\n";
        String httpcontent="GET /Update/Discovery HTTP/1.1 \r\nHttpOverUdp: 1 \r\n"+bindipstring+
                "Content-Length: 0\r\n ";
        LogUtils.i("paka====="+httpcontent);

        byte[] help = httpcontent.getBytes();
        return help;
    }
}
