// Stand-in for the app's HTTP servers (account, feedback, firmware, app update and P2P query servers, and the
// device's own access-point web API), none of which can be reached here: one com.sun.net.httpserver server on
// 127.0.0.1 listening on 8001, 8000, 8100, 8102 and the device-AP port, answering the endpoints the app calls
// from what it was sent and what it stored. start() also starts the UDP
// discovery responder (DiscoveryResponder). Devices come from stubs/devices.json (keys uid, user, password;
// optional ip, name, type), read at each request.
// resultCode values: 0 ok, 1 bad request, 2 account not registered, 3 wrong password, 4 account already
// registered, 5 wrong verification code, 6 no newer firmware, 10002 device not known (P2P query).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ml.cloudEye4AIPlus.utils.AndroidDes3Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers the app's HTTP calls from one in-memory state that LOCK guards. Handler reads each
 * request, and under LOCK the reply comes from one of three places, checked in order: a stored
 * file in sFiles for a GET, then the generated app-version XML, then route(). route() picks a
 * method by HTTP method and path, and that method returns a JSON reply, or null, which gives a
 * 404. Unlike the remote servers it stands in for, everything it stores lives only in static
 * fields of this process, and stop() clears it. Firmware images and APKs are built the first time
 * they are asked for and kept in sFiles, so a later GET of their uri returns those same bytes.
 */
public final class StubServers {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final String LOCAL = "127.0.0.1";
    /** Run settings for the fixed addresses; the stand-ins listen where they point when they name 127.0.0.1. */
    static final String AP_PROPERTY = "cloudeye.deviceAp";
    static final String DISCOVERY_PROPERTY = "cloudeye.discovery";
    private static final int[] PORTS = {8001, 8000, 8100, 8102};

    private static final List<HttpServer> sServers = new ArrayList<HttpServer>();
    private static ExecutorService sPool;
    private static final Object LOCK = new Object();

    private static final Map<String, JsonObject> sAccounts = new HashMap<String, JsonObject>();
    private static final Map<String, String> sRegisterCodes = new HashMap<String, String>();
    private static final Map<String, String> sResetCodes = new HashMap<String, String>();
    private static final List<String> sFeedback = new ArrayList<String>();
    private static final List<String> sSentMessages = new ArrayList<String>();
    private static final Map<String, JsonObject> sStaConfigs = new HashMap<String, JsonObject>();
    private static final Map<String, byte[]> sFiles = new HashMap<String, byte[]>();
    private static final Random sRandom = new Random();
    private static String sApDevice;
    private static String sAppVersion = "1.1";
    private static int sFirmwareVersion = (2 << 24) | (1 << 16);
    private static int sFirmwareBuildDate = (2025 << 16) | (1 << 8) | 15;

    private StubServers() {
    }

    public static void start() throws IOException {
        synchronized (LOCK) {
            if (!sServers.isEmpty()) return;
            sPool = Executors.newCachedThreadPool(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stub-http");
                    t.setDaemon(true);
                    return t;
                }
            });
            List<Integer> ports = new ArrayList<Integer>();
            for (int p : PORTS) ports.add(p);
            ports.add(localPort(AP_PROPERTY, 18080));
            try {
                for (int port : ports) {
                    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(LOCAL), port), 0);
                    server.createContext("/", new Handler());
                    server.setExecutor(sPool);
                    server.start();
                    sServers.add(server);
                }
                DiscoveryResponder.start(localPort(DISCOVERY_PROPERTY, 18008));
            } catch (IOException e) {
                stop();
                throw e;
            }
        }
    }

    /** Stops every listener and forgets what was stored (accounts, codes, feedback, messages, Wi-Fi settings); the offers stay. */
    public static void stop() {
        synchronized (LOCK) {
            for (HttpServer server : sServers) server.stop(0);
            sServers.clear();
            if (sPool != null) sPool.shutdownNow();
            sPool = null;
            DiscoveryResponder.stop();
            sAccounts.clear();
            sRegisterCodes.clear();
            sResetCodes.clear();
            sFeedback.clear();
            sSentMessages.clear();
            sStaConfigs.clear();
            sFiles.clear();
            sApDevice = null;
        }
    }

    /** The last verification code issued to the account (registerCode or resetPasswordCode), or null. */
    public static String lastCode(String account) {
        synchronized (LOCK) {
            String reset = sResetCodes.get(account);
            return reset != null ? reset : sRegisterCodes.get(account);
        }
    }

    public static List<String> feedback() {
        synchronized (LOCK) {
            return new ArrayList<String>(sFeedback);
        }
    }

    /** Messages the server "sent" (tempLoginPwd), as "to: text". */
    public static List<String> sentMessages() {
        synchronized (LOCK) {
            return new ArrayList<String>(sSentMessages);
        }
    }

    /** The Wi-Fi settings frmSwitchSTAPara stored for the device, as JSON, or null. */
    public static String staConfig(String uid) {
        synchronized (LOCK) {
            JsonObject cfg = sStaConfigs.get(uid);
            return cfg == null ? null : cfg.toString();
        }
    }

    /** Which device answers on the access-point API (default: the first in devices.json). */
    public static void setApDevice(String uid) {
        synchronized (LOCK) {
            sApDevice = uid;
        }
    }

    public static void offerAppVersion(String version) {
        synchronized (LOCK) {
            sAppVersion = version;
        }
    }

    /** version = (major<<24)|(minor<<16), buildDate = (year<<16)|(month<<8)|day, as the devices report them. */
    public static void offerFirmware(int version, int buildDate) {
        synchronized (LOCK) {
            sFirmwareVersion = version;
            sFirmwareBuildDate = buildDate;
        }
    }

    // ---------------------------------------------------------------------------------------------------------
    private static class Handler implements HttpHandler {
        public void handle(HttpExchange ex) throws IOException {
            try {
                // from the request line as sent: URI parsing would read "//api/..." as a host name
                String raw = ex.getRequestURI().toString();
                String path = raw.replaceFirst("[?#].*$", "").replaceAll("/+", "/");
                String method = ex.getRequestMethod();
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                String body = new String(readAll(ex.getRequestBody()), UTF8);
                int status = 200;
                String type = "application/json; charset=utf-8";
                byte[] out;
                synchronized (LOCK) {
                    byte[] file = sFiles.get(path);
                    if (file != null && method.equals("GET")) {
                        type = "application/octet-stream";
                        out = file;
                    } else if (path.equals("/checkappversion.xml") && method.equals("GET")) {
                        type = "text/xml; charset=utf-8";
                        out = appVersionXml(ex).getBytes(UTF8);
                    } else {
                        JsonObject reply = route(ex, method, path, q, body);
                        if (reply == null) {
                            status = 404;
                            type = "text/plain";
                            out = "not found".getBytes(UTF8);
                        } else {
                            out = reply.toString().getBytes(UTF8);
                        }
                    }
                }
                send(ex, status, type, out);
            } catch (RuntimeException e) {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
            }
        }
    }

    private static JsonObject route(HttpExchange ex, String method, String path, Map<String, String> q, String body) {
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        if (get && path.equals("/api/v1/registerCode")) return issueCode(q.get("account"), false);
        if (get && path.equals("/api/v1/resetPasswordCode")) return issueCode(q.get("account"), true);
        if (get && path.equals("/api/v1/tempLoginPwd")) return tempLoginPwd(q);
        if (get && path.equals("/api/v1/devFirmware")) return devFirmware(ex, q);
        if (get && path.equals("/api/v1/userDevice")) return accountDevices(q.get("account"));
        JsonObject req = null;
        if (post || method.equals("DELETE")) {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) req = e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
        }
        if (post && path.equals("/api/v2/loginUser")) return req == null ? result(1, "bad request") : login(req);
        if (post && path.equals("/api/v1/registerUser")) return req == null ? result(1, "bad request") : setPassword(req, false);
        if (post && path.equals("/api/v1/resetPassword")) return req == null ? result(1, "bad request") : setPassword(req, true);
        if (method.equals("DELETE") && path.equals("/api/v1/userInfo")) return req == null ? result(1, "bad request") : deleteAccount(req);
        if (post && path.equals("/api/v1/userNote")) return req == null ? result(1, "bad request") : feedback(req);
        if (post && path.equals("/api/v1/userDevice")) return req == null ? result(1, "bad request") : uploadDevice(req);
        if (post && path.equals("/api/v1/querySubServers")) return querySubServers(ex, req);
        if (post && path.equals("/api/v1/queryDevice")) return queryDevice(req);
        if (post && path.equals("/digest/frmDevicePara")) return devicePara(req);
        if (post && path.equals("/digest/frmSwitchSTAPara")) return switchSta(req);
        return null;
    }

    // ---- accounts -------------------------------------------------------------------------------------------
    private static JsonObject issueCode(String account, boolean reset) {
        if (isEmpty(account)) return result(1, "account missing");
        boolean known = sAccounts.containsKey(account);
        if (reset && !known) return result(2, "account not registered");
        if (!reset && known) return result(4, "account already registered");
        String code = String.format("%06d", sRandom.nextInt(1000000));
        (reset ? sResetCodes : sRegisterCodes).put(account, code);
        System.out.println("[StubServers] " + (reset ? "resetPasswordCode" : "registerCode") + " for " + account + ": " + code);
        return result(0, "");
    }

    private static JsonObject setPassword(JsonObject req, boolean reset) {
        String account = str(req, "account");
        String password = decodePassword(str(req, "password"));
        String code = str(req, "verifyCode");
        if (isEmpty(account) || isEmpty(password) || isEmpty(code)) return result(1, "account, password and verifyCode needed");
        boolean known = sAccounts.containsKey(account);
        if (reset && !known) return result(2, "account not registered");
        if (!reset && known) return result(4, "account already registered");
        Map<String, String> codes = reset ? sResetCodes : sRegisterCodes;
        if (!code.equals(codes.get(account))) return result(5, "wrong verification code");
        codes.remove(account);
        JsonObject acc = known ? sAccounts.get(account) : new JsonObject();
        acc.addProperty("password", password);
        acc.addProperty("isoCode", str(req, "isoCode"));
        sAccounts.put(account, acc);
        return result(0, "");
    }

    private static JsonObject login(JsonObject req) {
        String account = str(req, "account");
        JsonObject acc = account == null ? null : sAccounts.get(account);
        if (acc == null) return result(2, "account not registered");
        if (!acc.get("password").getAsString().equals(decodePassword(str(req, "password")))) {
            return result(3, "wrong password");
        }
        JsonObject r = result(0, "");
        r.addProperty(account.contains("@") ? "email" : "phone", account);
        r.addProperty("isoCode", str(acc, "isoCode"));
        return r;
    }

    // The account's device list: operate "1" adds, "2" changes, "3" deletes the device uid. A change may
    // come under a new key (the app re-keys a device switched between P2P "serial" and direct
    // "serial:ip:port"): it then replaces the entry of the same serial.
    private static JsonObject uploadDevice(JsonObject req) {
        JsonObject acc = sAccounts.get(str(req, "account"));
        String uid = str(req, "uid");
        if (acc == null) return result(2, "account not registered");
        if (isEmpty(uid)) return result(1, "uid needed");
        if (!acc.has("devices")) acc.add("devices", new JsonObject());
        JsonObject devices = acc.getAsJsonObject("devices");
        if ("2".equals(str(req, "operate")) && !devices.has(uid)) {
            String serial = uid.split(":")[0];
            for (String key : new ArrayList<String>(devices.keySet())) {
                if (key.split(":")[0].equalsIgnoreCase(serial)) {
                    devices.remove(key);
                    devices.add(uid, new JsonObject()); // filled below
                }
            }
        }
        if ("3".equals(str(req, "operate"))) {
            devices.remove(uid);
        } else if ("1".equals(str(req, "operate")) || devices.has(uid)) {
            JsonObject dev = new JsonObject();
            dev.addProperty("uid", uid);
            dev.addProperty("dev_name", str(req, "dev_name"));
            dev.addProperty("username", str(req, "username"));
            dev.addProperty("password", str(req, "password"));
            devices.add(uid, dev);
        } else {
            return result(1, "device " + uid + " not on the account");
        }
        return result(0, "");
    }

    private static JsonObject accountDevices(String account) {
        JsonObject acc = account == null ? null : sAccounts.get(account);
        if (acc == null) return result(2, "account not registered");
        JsonArray list = new JsonArray();
        if (acc.has("devices")) {
            for (Map.Entry<String, JsonElement> e : acc.getAsJsonObject("devices").entrySet()) list.add(e.getValue());
        }
        JsonObject r = result(0, "");
        r.addProperty("deviceData", list.toString());
        return r;
    }

    /** The devices the account uploaded, as the JSON list the app downloads. */
    public static String accountDevicesOf(String account) {
        synchronized (LOCK) {
            JsonObject r = accountDevices(account);
            return r.has("deviceData") ? r.get("deviceData").getAsString() : null;
        }
    }

    private static JsonObject deleteAccount(JsonObject req) {
        String account = str(req, "account");
        if (account == null || sAccounts.remove(account) == null) return result(2, "account not registered");
        sRegisterCodes.remove(account);
        sResetCodes.remove(account);
        return result(0, "");
    }

    // The QR code's temporary device password, sent to the e-mail or phone it names.
    private static JsonObject tempLoginPwd(Map<String, String> q) {
        String to = !isEmpty(q.get("email")) ? q.get("email") : q.get("phone");
        String password = isEmpty(q.get("password")) ? null : AndroidDes3Util.decode2(q.get("password"));
        if (isEmpty(to) || isEmpty(password)) {
            JsonObject r = result(1, "email or phone and password needed");
            r.addProperty("showMessage", "The request is incomplete.");
            return r;
        }
        // The temporary password is only added to sSentMessages, where sentMessages() can read it
        // back; no e-mail or text message leaves the process.
        sSentMessages.add(to + ": temporary password " + password);
        JsonObject r = result(0, "");
        r.addProperty("showMessage", "The password has been sent to " + to + ".");
        return r;
    }

    private static JsonObject feedback(JsonObject req) {
        String contact = str(req, "contactWay");
        String text = str(req, "notes");
        if (isEmpty(text) && isEmpty(contact)) return result(1, "empty feedback");
        sFeedback.add(req.toString());
        return result(0, "");
    }

    // Passwords arrive as Base64 of the text (AppUtil.Base64Encode); anything else is taken as it is.
    private static String decodePassword(String s) {
        if (s == null) return null;
        try {
            return new String(Base64.getMimeDecoder().decode(s.trim()), UTF8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    // ---- firmware and app version ---------------------------------------------------------------------------
    private static JsonObject devFirmware(HttpExchange ex, Map<String, String> q) {
        String type = q.get("type");
        String product = q.get("productId");
        int version, buildDate;
        try {
            version = Integer.parseInt(q.get("version"));
            buildDate = Integer.parseInt(q.get("buildDate"));
        } catch (RuntimeException e) {
            return result(1, "version and buildDate needed");
        }
        if (isEmpty(type) || isEmpty(product)) return result(1, "type and productId needed");
        if (version > sFirmwareVersion || (version == sFirmwareVersion && buildDate >= sFirmwareBuildDate)) {
            return result(6, "no newer firmware");
        }
        String ver = "v" + ((sFirmwareVersion >> 24) & 0xff) + "." + ((sFirmwareVersion >> 16) & 0xff);
        String date = String.format("%04d%02d%02d", (sFirmwareBuildDate >> 16) & 0xffff,
                (sFirmwareBuildDate >> 8) & 0xff, sFirmwareBuildDate & 0xff);
        String name = "/firmware/" + type + "_" + product + "_" + ver + "_" + date + ".bin";
        byte[] image = sFiles.get(name);
        if (image == null) {
            // The image is 64 KiB of bytes seeded from the file name, with a short text header at
            // the start, not a real device firmware. Because Random with the same seed always
            // gives the same bytes, the file and its md5 come out the same again after stop() has
            // cleared sFiles.
            image = new byte[64 * 1024];
            new Random(name.hashCode()).nextBytes(image);
            byte[] head = ("FIRMWARE " + type + " " + product + " " + ver + " " + date + "\n").getBytes(UTF8);
            System.arraycopy(head, 0, image, 0, head.length);
            sFiles.put(name, image);
        }
        boolean cn = "cn".equals(q.get("language"));
        JsonObject log = new JsonObject();
        log.addProperty("level", 1);
        log.addProperty("log", (cn ? "版本 " : "Version ") + ver + " (" + date + ")");
        JsonArray logs = new JsonArray();
        logs.add(log);
        JsonObject b = new JsonObject();
        b.addProperty("version", ver);
        b.addProperty("buildDate", date);
        b.add("logList", logs);
        b.addProperty("encrypt", 0);
        b.addProperty("fileSize", image.length);
        b.addProperty("md5", md5(image));
        b.addProperty("uri", "http://" + host(ex) + name);
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", 0);
        r.add("body", b);
        return r;
    }

    private static String appVersionXml(HttpExchange ex) {
        String name = "/apk/cloudEye4AIPlus_" + sAppVersion + ".apk";
        byte[] apk = sFiles.get(name);
        if (apk == null) {
            apk = apk(sAppVersion);
            sFiles.put(name, apk);
        }
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<android>\n"
                + "<cloudEye4AIPlus date=\"" + date + "\" version=\"" + sAppVersion + "\" md5=\"" + md5(apk)
                + "\" uri=\"http://" + host(ex) + name + "\" force=\"0\" force4Notice=\"0\">\n"
                + "<zh><note1>版本 " + sAppVersion + "</note1></zh>\n"
                + "<en><note1>Version " + sAppVersion + "</note1></en>\n"
                + "</cloudEye4AIPlus>\n</android>\n";
    }

    // A small zip with the parts of an APK's layout; not signed, so the app will not install it.
    private static byte[] apk(String version) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
            manifest.setTime(0);
            zip.putNextEntry(manifest);
            zip.write(("<manifest package=\"com.ml.cloudEye4AIPlus\" android:versionName=\"" + version + "\"/>\n").getBytes(UTF8));
            zip.closeEntry();
            ZipEntry dex = new ZipEntry("classes.dex");
            dex.setTime(0);
            zip.putNextEntry(dex);
            zip.write(new byte[]{'d', 'e', 'x', '\n', '0', '3', '5', 0});
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- P2P servers ----------------------------------------------------------------------------------------
    private static List<String> serialNos(JsonObject req) {
        List<String> uids = new ArrayList<String>();
        if (req != null && req.get("serialNos") != null && req.get("serialNos").isJsonArray()) {
            for (JsonElement e : req.getAsJsonArray("serialNos")) uids.add(e.getAsString());
        }
        return uids;
    }

    private static JsonObject querySubServers(HttpExchange ex, JsonObject req) {
        List<String> uids = serialNos(req);
        if (uids.isEmpty()) return result(1, "serialNos needed");
        JsonObject body = new JsonObject();
        for (String uid : uids) {
            JsonObject dev = device(uid);
            if (dev == null) return result(10002, "device " + uid + " not known");
            JsonObject addr = new JsonObject();
            addr.addProperty("localIP", dev.has("ip") ? str(dev, "ip") : LOCAL);
            addr.addProperty("globalIP", ex.getLocalAddress().getAddress().getHostAddress()); // the sub-server: this one
            body.add(uid, addr);
        }
        JsonObject r = result(0, "");
        r.add("body", body);
        return r;
    }

    private static JsonObject queryDevice(JsonObject req) {
        List<String> uids = serialNos(req);
        if (uids.isEmpty()) return result(1, "serialNos needed");
        JsonArray body = new JsonArray();
        for (String uid : uids) {
            JsonObject dev = device(uid);
            if (dev == null) return result(10002, "device " + uid + " not known");
            JsonObject d = new JsonObject();
            d.addProperty("serialNo", uid);
            d.addProperty("username", dev.has("user") ? str(dev, "user") : "Unknown");
            d.addProperty("password", encodePwd(str(dev, "password")));
            body.add(d);
        }
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", 0);
        r.add("body", body);
        return r;
    }

    /** Device passwords travel Base64-encoded (the inverse of AppUtil.decodePwd). */
    static String encodePwd(String password) {
        return password == null ? "" : Base64.getEncoder().encodeToString(password.getBytes(UTF8));
    }

    // ---- device access-point web API ------------------------------------------------------------------------
    private static JsonObject apDevice() {
        if (sApDevice != null) return device(sApDevice);
        List<JsonObject> all = devices();
        return all.isEmpty() ? null : all.get(0);
    }

    private static JsonObject devicePara(JsonObject req) {
        JsonObject dev = apDevice();
        if (dev == null) return apResult(1, "no device");
        if (req == null || !req.has("Type") || req.get("Type").getAsInt() != 0) return apResult(1, "only Type 0 (get) is supported");
        JsonObject data = new JsonObject();
        data.addProperty("SerialNumber", str(dev, "uid"));
        data.addProperty("DVRName", dev.has("name") ? str(dev, "name") : str(dev, "uid"));
        data.addProperty("DVRType", dev.has("type") ? dev.get("type").getAsInt() : 3);
        data.addProperty("SoftwareVersion", dev.has("version") ? str(dev, "version") : "");
        JsonObject r = apResult(0, "");
        r.add("Data", data);
        return r;
    }

    private static JsonObject switchSta(JsonObject req) {
        JsonObject dev = apDevice();
        if (dev == null) return apResult(1, "no device");
        if (req == null || !req.has("Type") || req.get("Type").getAsInt() != 1) return apResult(1, "Type 1 (set) needed");
        JsonObject ap = obj(obj(req, "Data"), "ModifyAp");
        JsonObject sta = obj(ap, "STACfg");
        JsonObject ipCfg = obj(ap, "IpAddrCfg");
        if (sta == null || isEmpty(str(sta, "Ssid"))) return apResult(2, "STACfg.Ssid needed");
        if (ipCfg == null || !ipCfg.has("Dhcp")) return apResult(3, "IpAddrCfg.Dhcp needed");
        if (ipCfg.get("Dhcp").getAsInt() == 0 && (isEmpty(str(ipCfg, "IP")) || isEmpty(str(ipCfg, "NetMask")))) {
            return apResult(3, "IP and NetMask needed without DHCP");
        }
        sStaConfigs.put(str(dev, "uid"), ap);
        return apResult(0, "");
    }

    private static JsonObject apResult(int result, String error) {
        JsonObject r = new JsonObject();
        r.addProperty("Result", result);
        r.addProperty("ErrorString", error);
        return r;
    }

    // ---- devices data ---------------------------------------------------------------------------------------
    /** The devices in stubs/devices.json (an array, or the first array inside an object), read now. */
    static List<JsonObject> devices() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        File f = new File("stubs/devices.json");
        if (!f.exists()) return list;
        JsonElement root;
        try {
            root = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), UTF8));
        } catch (Exception e) {
            return list;
        }
        JsonArray array = null;
        if (root.isJsonArray()) {
            array = root.getAsJsonArray();
        } else if (root.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonArray()) {
                    array = e.getValue().getAsJsonArray();
                    break;
                }
            }
        }
        if (array != null) {
            for (JsonElement e : array) {
                if (e.isJsonObject() && e.getAsJsonObject().has("uid")) list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static JsonObject device(String uid) {
        for (JsonObject d : devices()) {
            if (str(d, "uid").equals(uid)) return d;
        }
        return null;
    }

    /** The Wi-Fi settings the access-point API stored for the device, or null. */
    static JsonObject staSettings(String uid) {
        synchronized (LOCK) {
            return sStaConfigs.get(uid);
        }
    }

    // ---- helpers --------------------------------------------------------------------------------------------
    // The port of a run setting "127.0.0.1:port"; the default when it points elsewhere or is unset.
    static int localPort(String property, int fallback) {
        String v = System.getProperty(property);
        if (v == null) return fallback;
        int colon = v.lastIndexOf(':');
        String hostPart = colon < 0 ? v : v.substring(0, colon);
        if (colon < 0 || !(hostPart.equals(LOCAL) || hostPart.equals("localhost"))) return fallback;
        return Integer.parseInt(v.substring(colon + 1));
    }

    private static JsonObject result(int code, String error) {
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", code);
        r.addProperty("errorString", error);
        return r;
    }


    static String str(JsonObject o, String key) {
        if (o == null || o.get(key) == null || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o != null && o.get(key) != null && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h != null ? h : LOCAL + ":" + ex.getLocalAddress().getPort();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return q;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
