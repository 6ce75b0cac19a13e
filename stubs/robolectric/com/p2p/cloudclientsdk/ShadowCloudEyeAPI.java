// Stand-in for the native device/P2P SDK behind com.p2p.cloudclientsdk.CloudEyeAPI (the JNI libraries CloudEye,
// cloud_client_sdk, p2p_client, p2p_client_sdk, parse_sdk and utility, which no registry serves). It is a Robolectric
// shadow of the native methods the app calls, and it plays the devices listed in stubs/devices.json (another file
// can be named with -Dcloudeye.devices=<path>): their UIDs, users, passwords, type (3 IPC, 2 NVR), channels,
// addresses and the start values of their settings. Every reply is computed from the request and the device state:
// a "set" stores what was sent and the next "get" returns it. Replies reach the app only through GetResponse, one
// global queue, posted a little after the send call has returned. Live video is a small real H.264 stream (grey
// frames) fed to the stream callback; a channel's recordings follow its record schedule and play back (FindFile,
// Replayv2, ControlReplay) as the same frames stamped with the recording's time; G.711 is real A-law / u-law.
package com.p2p.cloudclientsdk;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@DoNotInstrument
@Implements(CloudEyeAPI.class)
public class ShadowCloudEyeAPI {

    // Message types echoed in Header.Cmd of the replies.
    static final int MSG_REALPLAY = 0xA002, MSG_CTRL_REALPLAY = 0xA004;
    static final int MSG_TRAN = 0xA013, MSG_TRAN2 = 0xA017, MSG_TRAN4 = 0xA019;
    static final int OPT_WEB_API = 0x01000002;
    // Error codes (CloudEyeAPI.CLOUDEYE_RESULTCODE_*).
    static final int E_FAILED = 1, E_UNSUPPORTED = 8, E_PARAM = 9, E_HANDLE = 10, E_BUFFER = 14,
            E_TIMEOUT = 18, E_EXIST = 31, E_FULL = 36, E_PASSWORD = 29, E_UID = 55;
    static final int REPLY_DELAY_MS = 50;
    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    static final String[] FUNCTION_NAMES = {"", "General", "Time", "Encode", "Record", "ZeroEncode", "FaceLib",
            "FaceInfoQuery", "AlarmInfo", "Reboot", "Reset"};

    static final Object LOCK = new Object();
    static List<Device> devices;
    static final Map<Long, Session> sessions = new ConcurrentHashMap<>();
    static final Map<Long, Object> streamCallbacks = new ConcurrentHashMap<>();
    static final Map<String, Stream> streams = new ConcurrentHashMap<>();
    static volatile Object exceptionCallback;
    static final LinkedBlockingQueue<String> replies = new LinkedBlockingQueue<>();
    static final AtomicInteger seqNo = new AtomicInteger();
    static final AtomicInteger searchGeneration = new AtomicInteger();
    static long nextHandle = 0x10001;
    static final ThreadLocal<Integer> lastError = ThreadLocal.withInitial(() -> 0);
    static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "cloudeye-sdk-timer");
        t.setDaemon(true);
        return t;
    });

    // ------------------------------------------------------------------------------------------------ devices

    /** One played device: identity from the data file, settings (start values and current), run-time state. */
    @DoNotInstrument
    static class Device {
        String uid, user, password, ip, name;
        int type, channels, port;
        boolean online, lan;
        JsonObject start, cur;                              // settings: as loaded, and as changed since
        Map<String, JsonObject> chan = new HashMap<>();     // per-channel settings and pages, copied from cur
        String version, buildDate;                          // firmware; survives a reset
        long timeOffset, rebootUntil, upgradeStart;
        JsonObject upgrade;
        Map<Integer, Long> formats = new HashMap<>();       // disk number -> format start
        Map<Integer, Search> searches = new HashMap<>();    // frmFaceCompare result handles
        int nextSearch = 1, nextFace = 1;

        JsonObject info() {
            return obj(cur, "info");
        }

        int infoInt(String key, int def) {
            return i(info(), key, def);
        }

        JsonObject general() {
            return obj(cur, "general");
        }

        JsonArray list(String key) {
            JsonArray a = arr(cur, key);
            if (a == null) {
                a = new JsonArray();
                cur.add(key, a);
            }
            return a;
        }

        boolean validChannel(int ch) {
            return ch >= 1 && ch <= channels;
        }

        /** Per-channel copy of a template setting, made on first use. */
        JsonObject perChannel(String key, JsonObject template) {
            JsonObject o = chan.get(key);
            if (o == null && template != null) {
                o = template.deepCopy();
                chan.put(key, o);
            }
            return o;
        }

        JsonObject encode(int ch, int st) {
            return perChannel("encode#" + ch + "#" + st, obj(obj(cur, "encode"), String.valueOf(st)));
        }

        JsonObject record(int ch) {
            return perChannel("record#" + ch, obj(cur, "record"));
        }

        JsonObject color(int ch) {
            return perChannel("color#" + ch, obj(cur, "color"));
        }

        void resetSettings() {
            cur = start.deepCopy();
            chan.clear();
            formats.clear();
            searches.clear();
            timeOffset = 0;
        }
    }

    @DoNotInstrument
    static class Session {
        long handle;
        Device dev;
        int linkModel;
        int talkChannel;
        long talkBytes;
        Object alarmCallback;   // SetAlarmDataCallBack
        JsonObject alarmRule;   // Body of the last SubscribeAlarm
    }

    @DoNotInstrument
    static class Search {
        List<JsonObject> results = new ArrayList<>();
        int searched;
        long started;
    }

    static List<Device> devices() {
        synchronized (LOCK) {
            if (devices == null) {
                devices = loadDevices();
            }
            return devices;
        }
    }

    static List<Device> loadDevices() {
        String path = System.getProperty("cloudeye.devices", "stubs/devices.json");
        JsonObject root;
        try {
            root = JsonParser.parseString(new String(Files.readAllBytes(new File(path).toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the device data file " + new File(path).getAbsolutePath(), e);
        }
        JsonObject templates = obj(root, "templates");
        JsonObject profiles = obj(root, "profiles");
        List<Device> list = new ArrayList<>();
        for (JsonElement e : arr(root, "devices")) {
            JsonObject spec = e.getAsJsonObject();
            Device d = new Device();
            d.uid = s(spec, "uid", "");
            d.user = s(spec, "user", "admin");
            d.password = s(spec, "password", "");
            d.type = i(spec, "type", 3);
            d.channels = i(spec, "channels", 1);
            d.ip = s(spec, "ip", "127.0.0.1");
            d.port = i(spec, "port", 9000);
            d.name = s(spec, "name", d.uid);
            d.online = !spec.has("online") || spec.get("online").getAsBoolean();
            d.lan = !spec.has("lan") || spec.get("lan").getAsBoolean();
            JsonObject settings = new JsonObject();
            merge(settings, (JsonObject) resolve(obj(profiles, "common"), templates));
            merge(settings, (JsonObject) resolve(obj(profiles, s(spec, "profile", "")), templates));
            merge(settings, (JsonObject) resolve(obj(spec, "settings"), templates));
            for (String key : new String[]{"info", "general", "time", "encode", "encodeAbility", "record", "color",
                    "push", "pages"}) {
                if (obj(settings, key) == null) {
                    settings.add(key, new JsonObject());
                }
            }
            if (s(obj(settings, "general"), "DevName", "").isEmpty()) {
                obj(settings, "general").addProperty("DevName", d.name);
            }
            d.start = settings;
            d.cur = settings.deepCopy();
            d.version = s(obj(settings, "info"), "Version", "1.0.0");
            d.buildDate = s(obj(settings, "info"), "BuildDate", "2020-01-01");
            list.add(d);
        }
        return list;
    }

    /** Copies a data-file value, replacing "@name" by templates.name and {"@":name,...} by that template plus the keys. */
    static JsonElement resolve(JsonElement v, JsonObject templates) {
        if (v == null) {
            return new JsonObject();
        }
        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().startsWith("@")) {
            JsonElement t = templates == null ? null : templates.get(v.getAsString().substring(1));
            if (t == null) {
                throw new IllegalStateException("unknown template " + v.getAsString());
            }
            return resolve(t, templates);
        }
        if (v.isJsonObject()) {
            JsonObject src = v.getAsJsonObject();
            JsonObject out = src.has("@") ? (JsonObject) resolve(new JsonPrimitive("@" + src.get("@").getAsString()),
                    templates) : new JsonObject();
            for (Map.Entry<String, JsonElement> en : src.entrySet()) {
                if (!en.getKey().equals("@")) {
                    out.add(en.getKey(), resolve(en.getValue(), templates));
                }
            }
            return out;
        }
        if (v.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : v.getAsJsonArray()) {
                out.add(resolve(x, templates));
            }
            return out;
        }
        return v.deepCopy();
    }

    static Device deviceByUid(String uid) {
        for (Device d : devices()) {
            if (d.uid.equalsIgnoreCase(uid)) {
                return d;
            }
        }
        return null;
    }

    static Device deviceByAddress(String ip, int port) {
        for (Device d : devices()) {
            if (d.ip.equals(ip) && d.port == port) {
                return d;
            }
        }
        return null;
    }

    /** Puts the devices back to the start values of the data file (tests may call it between cases). */
    public static void resetDevices() {
        synchronized (LOCK) {
            for (String key : new ArrayList<>(streams.keySet())) {
                stopStream(key);
            }
            searchGeneration.incrementAndGet();
            replies.clear();
            devices = loadDevices();
            for (Session s : sessions.values()) {
                Device d = deviceByUid(s.dev.uid);
                if (d != null) {
                    s.dev = d;
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------------ basics

    @Implementation
    protected static int Init(int bindVer, String preData) {
        devices();
        return 1;
    }

    @Implementation
    protected static int GetLastError() {
        return lastError.get();
    }

    @Implementation
    protected static String GetResponse(int ms) {
        try {
            return ms > 0 ? replies.poll(ms, TimeUnit.MILLISECONDS) : replies.poll();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    static int fail(int code) {
        lastError.set(code);
        return 0;
    }

    static int ok() {
        lastError.set(0);
        return 1;
    }

    static int nextSeq(int[] out) {
        int n = seqNo.incrementAndGet();
        if (n <= 0) {
            seqNo.set(1);
            n = 1;
        }
        if (out != null && out.length > 0) {
            out[0] = n;
        }
        return n;
    }

    /** Queues a reply a little after the send call has returned (callers register the seqno only then). */
    static void post(final String reply) {
        timer.schedule(() -> {
            replies.offer(reply);
        }, REPLY_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    static String reply(int cmd, int seq, int result, String payload) {
        JsonObject header = new JsonObject();
        header.addProperty("Cmd", cmd);
        header.addProperty("SeqNo", seq);
        header.addProperty("Result", result);
        JsonObject r = new JsonObject();
        r.add("Header", header);
        if (payload != null) {
            JsonObject param = new JsonObject();
            param.addProperty("DataSize", payload.length());
            param.addProperty("BinaryData", payload);
            r.add("Param", param);
        }
        return r.toString();
    }

    static Session session(long handle) {
        return handle == 0 ? null : sessions.get(handle);
    }

    // ------------------------------------------------------------------------------------------------ login

    @Implementation
    protected static long Login(String CldID, String userName, String password, String passport, byte[] extraData,
                                int iExtraLen) {
        return login(deviceByUid(CldID), userName, password, extraData, iExtraLen, CloudEyeAPI.CloudSdk_LinkModel_UPDP2Peer);
    }

    @Implementation
    protected static long Login4Direct(String ip, int port, String userName, String password, byte[] pressword,
                                       int iLen) {
        // The last argument is a time-out (callers pass 5000); the whole out buffer is used.
        return login(deviceByAddress(ip, port), userName, password, pressword, pressword == null ? 0 : pressword.length,
                CloudEyeAPI.CloudSdk_LinkModel_Direct);
    }

    static long login(Device d, String user, String password, byte[] out, int outLen, int linkModel) {
        synchronized (LOCK) {
            if (d == null) {
                return fail(E_UID);
            }
            if (!d.online || System.currentTimeMillis() < d.rebootUntil) {
                return fail(E_TIMEOUT);
            }
            if (!d.user.equals(user) || !d.password.equals(password)) {
                return fail(E_PASSWORD);
            }
            Session s = new Session();
            s.handle = nextHandle++;
            s.dev = d;
            s.linkModel = linkModel;
            sessions.put(s.handle, s);
            if (out != null) {
                byte[] json = loginInfo(d, linkModel).toString().getBytes(StandardCharsets.UTF_8);
                int n = Math.min(json.length, Math.min(outLen, out.length) - 1);
                Arrays.fill(out, (byte) 0);
                System.arraycopy(json, 0, out, 0, Math.max(n, 0));
            }
            lastError.set(0);
            return s.handle;
        }
    }

    /** Flat JSON (model/LoginInfoParam) the app reads from the login out buffer. */
    static JsonObject loginInfo(Device d, int linkModel) {
        upgradeProgress(d);
        JsonObject o = new JsonObject();
        o.addProperty("DevName", s(d.general(), "DevName", d.name));
        o.addProperty("SerialNo", d.uid);
        o.addProperty("ChanNum", d.channels);
        o.addProperty("StartChan", 1);
        o.addProperty("ZeroChanNum", 0);
        o.addProperty("ZeroStartChan", 0);
        o.addProperty("AlarmInNum", d.infoInt("AlarmInNum", 0));
        o.addProperty("AlarmOutNum", d.infoInt("AlarmOutNum", 0));
        o.addProperty("DiskNum", d.list("disks").size());
        o.addProperty("Version", packVersion(d.version));
        o.addProperty("AudioChanNum", d.infoInt("AudioChanNum", 1));
        o.addProperty("BuildDate", packDate(d.buildDate));
        o.addProperty("Upgrade", d.infoInt("Upgrade", 0));
        o.addProperty("Type", d.type);
        o.addProperty("SubStreamRec", 0);
        o.addProperty("LinkModel", linkModel);
        JsonArray face = arr(d.info(), "FaceChannels");
        o.add("FaceChannels", face == null ? new JsonArray() : face.deepCopy());
        o.addProperty("NatType", d.infoInt("NatType", 0));
        o.addProperty("Ability", d.infoInt("Ability", 0));
        return o;
    }

    /** "2.1.0" -> (2<<24)|(1<<16)|(0<<8); a plain number is taken as it is. */
    static int packVersion(String v) {
        String[] p = v.replaceAll("[^0-9.]", "").split("\\.");
        if (p.length == 1) {
            return p[0].isEmpty() ? 0 : Integer.parseInt(p[0]);
        }
        int r = 0;
        for (int k = 0; k < 3; k++) {
            r |= (k < p.length && !p[k].isEmpty() ? Integer.parseInt(p[k]) & 0xff : 0) << (24 - 8 * k);
        }
        return r;
    }

    /** "2023-06-01" -> (2023<<16)|(6<<8)|1; a plain number is taken as it is. */
    static int packDate(String v) {
        String[] p = v.split("[^0-9]+");
        if (p.length < 3) {
            return p.length == 1 && !p[0].isEmpty() ? Integer.parseInt(p[0]) : 0;
        }
        return (Integer.parseInt(p[0]) << 16) | (Integer.parseInt(p[1]) << 8) | Integer.parseInt(p[2]);
    }

    @Implementation
    protected static int Logout(long u32UserID) {
        Session s = sessions.remove(u32UserID);
        if (s == null) {
            return fail(E_HANDLE);
        }
        stopStreamsOf(u32UserID);
        streamCallbacks.remove(u32UserID);
        return ok();
    }

    @Implementation
    protected static int SetExceptionHandleCallBack(Object callBack) {
        exceptionCallback = callBack;
        return 1;
    }

    @Implementation
    protected static int SetStreamDataCallBack(Object callBack, long u32UserID) {
        if (callBack == null) {
            streamCallbacks.remove(u32UserID);
        } else {
            streamCallbacks.put(u32UserID, callBack);
        }
        return 1;
    }

    // ------------------------------------------------------------------------------------------------ alarms

    /** Keys of the subscription rule (the app's PushAlarmRuleParam Body) by alarm type: 7-9 are 0/1, the rest [[no, 0/1]..]. */
    static final Map<Integer, String> ALARM_KEYS = new HashMap<>();

    static {
        String[] keys = {"1", "VideoMotion", "2", "AlarmIn", "3", "VideoLost", "4", "VideoMask", "5", "DiskFull",
                "6", "DiskError", "7", "Illegeaccess", "8", "NetDisconnect", "9", "IPconflict", "10", "BodyInDuction",
                "11", "MediaDisconnect", "20", "CountWire", "21", "DetectWire", "22", "DetectRegion", "23", "ObjectRegion",
                "24", "SoundAlarm", "25", "PlatedetectAlarm", "26", "FacedetectAlarm", "27", "FireDetectAlarm",
                "28", "VideoDiagonseColor", "29", "VideoDiagonseBright", "30", "VideoDiagonseBlur", "31", "VideoDiagonseDark",
                "32", "VideoDiagonseVILost", "33", "MotionDetect", "34", "TempHigh", "35", "TempLow", "36", "Retrograde",
                "37", "Absent", "38", "Mask", "39", "Ebike"};
        for (int k = 0; k < keys.length; k += 2) {
            ALARM_KEYS.put(Integer.parseInt(keys[k]), keys[k + 1]);
        }
    }

    @Implementation
    protected static int SetAlarmDataCallBack(Object callBack, long u32UserID) {
        Session s = session(u32UserID);
        if (s == null) {
            return fail(E_HANDLE);
        }
        s.alarmCallback = callBack;
        return ok();
    }

    /** CldID is the rule {"Body":{...}}; the session's alarms follow it until it logs out or subscribes again. */
    @Implementation
    protected static int SubscribeAlarm(long u32UserID, String CldID, int[] ExtraData) {
        Session s = session(u32UserID);
        if (s == null) {
            return fail(E_HANDLE);
        }
        JsonObject body = obj(parseObj(CldID), "Body");
        if (body == null) {
            return fail(E_PARAM);
        }
        nextSeq(ExtraData);
        s.alarmRule = body;
        return ok();
    }

    /**
     * An alarm happening on the device (tests call it: motion on a channel, an alarm input, a disk ...): each session
     * with an alarm callback whose rule has this type (and number) on gets, a little later on the SDK's thread,
     * AlarmDataCallBack(handle, uid, len, {"alarm_data":[{"type","param","state":1,"time"}]}, len, null).
     * Returns the number of sessions it is sent to.
     */
    public static int raiseAlarm(String uid, int type, int param) {
        final List<Object[]> sends = new ArrayList<>();
        synchronized (LOCK) {
            Device d = deviceByUid(uid);
            if (d == null) {
                return 0;
            }
            JsonObject alarm = new JsonObject();
            alarm.addProperty("type", type);
            alarm.addProperty("param", param);
            alarm.addProperty("state", 1);
            alarm.addProperty("time", format(System.currentTimeMillis() + d.timeOffset));
            JsonArray list = new JsonArray();
            list.add(alarm);
            JsonObject data = new JsonObject();
            data.add("alarm_data", list);
            byte[] did = d.uid.getBytes(StandardCharsets.UTF_8);
            byte[] mid = data.toString().getBytes(StandardCharsets.UTF_8);
            for (Session s : sessions.values()) {
                if (s.dev == d && s.alarmCallback != null && alarmOn(s.alarmRule, type, param)) {
                    sends.add(new Object[]{s.alarmCallback, s.handle, did, mid});
                }
            }
        }
        for (final Object[] send : sends) {
            timer.schedule(() -> {
                byte[] did = (byte[]) send[2], mid = (byte[]) send[3];
                invoke(send[0], "AlarmDataCallBack", new Class<?>[]{long.class, byte[].class, int.class, byte[].class,
                        int.class, Object.class}, send[1], did, did.length, mid, mid.length, null);
            }, REPLY_DELAY_MS, TimeUnit.MILLISECONDS);
        }
        return sends.size();
    }

    static boolean alarmOn(JsonObject rule, int type, int param) {
        String key = ALARM_KEYS.get(type);
        JsonElement v = rule == null || key == null ? null : rule.get(key);
        if (v == null || v.isJsonNull()) {
            return false;
        }
        if (v.isJsonPrimitive()) {
            return v.getAsInt() == 1;
        }
        for (JsonElement row : v.getAsJsonArray()) {
            JsonArray r = row.getAsJsonArray();
            if (r.size() > 1 && r.get(0).getAsInt() == param && r.get(1).getAsInt() == 1) {
                return true;
            }
        }
        return false;
    }

    /** A reboot drops the device's sessions (ExceptionHandleCallBack per handle); logins fail until it is back. */
    static void reboot(final Device d) {
        timer.schedule(() -> {
            List<Long> dropped = new ArrayList<>();
            synchronized (LOCK) {
                d.rebootUntil = System.currentTimeMillis() + d.infoInt("RebootMs", 2000);
                for (Session s : new ArrayList<>(sessions.values())) {
                    if (s.dev == d) {
                        sessions.remove(s.handle);
                        stopStreamsOf(s.handle);
                        dropped.add(s.handle);
                    }
                }
            }
            Object cb = exceptionCallback;
            for (Long h : dropped) {
                if (cb != null) {
                    invoke(cb, "ExceptionHandleCallBack", new Class<?>[]{long.class}, h);
                }
            }
        }, 200, TimeUnit.MILLISECONDS);
    }

    static Object invoke(Object target, String name, Class<?>[] types, Object... args) {
        try {
            Method m = target.getClass().getMethod(name, types);
            return m.invoke(target, args);
        } catch (Exception e) {
            System.err.println("ShadowCloudEyeAPI: " + name + " failed: " + e);
            return null;
        }
    }

    // ------------------------------------------------------------------------------------------------ TranControl v1/v2

    @Implementation
    protected static int TranControl(long u32UserID, String CldID, int[] ExtraData) {
        return tranControl(u32UserID, CldID, ExtraData, MSG_TRAN);
    }

    @Implementation
    protected static int TranControlv2(long u32UserID, String CldID, int[] ExtraData) {
        return tranControl(u32UserID, CldID, ExtraData, MSG_TRAN2);
    }

    /** Request {"DataSize","BinaryData":Base64({"Header":{"Cmd"},"Body":{...}})}; reply payload is Base64 too. */
    static int tranControl(long handle, String json, int[] seq, int msg) {
        Session s = session(handle);
        if (s == null) {
            return fail(E_HANDLE);
        }
        JsonObject x;
        try {
            JsonObject req = parseObj(json);
            String b64 = s(req, "BinaryData", "");
            int size = i(req, "DataSize", b64.length());
            if (size > 0 && size < b64.length()) {
                b64 = b64.substring(0, size);
            }
            x = parseObj(new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            x = null;
        }
        if (x == null || obj(x, "Header") == null) {
            return fail(E_PARAM);
        }
        int cmd = i(obj(x, "Header"), "Cmd", 0);
        JsonObject body = obj(x, "Body") == null ? new JsonObject() : obj(x, "Body");
        int sq = nextSeq(seq);
        JsonObject inner;
        synchronized (LOCK) {
            inner = command(s.dev, cmd, body);
        }
        if (inner == null) {
            post(reply(msg, sq, E_UNSUPPORTED, null));
        } else {
            post(reply(msg, sq, 0, Base64.getEncoder().encodeToString(inner.toString().getBytes(StandardCharsets.UTF_8))));
        }
        return ok();
    }

    static JsonObject answer(int cmd, int result, JsonObject body) {
        JsonObject header = new JsonObject();
        header.addProperty("Cmd", cmd);
        header.addProperty("Result", result);
        JsonObject r = new JsonObject();
        r.add("Header", header);
        r.add("Body", body == null ? new JsonObject() : body);
        return r;
    }

    /** One TranControl/v2 command on a device: {Header{Cmd,Result},Body}, or null when the command is unknown. */
    static JsonObject command(Device d, int cmd, JsonObject b) {
        int ch = i(b, "Channel", 0);
        int st = i(b, "StreamType", 1);
        JsonObject o = new JsonObject();
        switch (cmd) {
            case 0x1001: { // device info capability
                JsonArray caps = new JsonArray();
                String[] names = {"BasicInfo", "ChannelState", "Interface", "DiskInfo"};
                for (int k = 0; k < 4; k++) {
                    if (k == 3 && d.list("disks").size() == 0) {
                        break;
                    }
                    JsonObject c = new JsonObject();
                    c.addProperty("Value", 0x1001 + k);
                    c.addProperty("Describe", names[k]);
                    caps.add(c);
                }
                o.add("DevInfoCapability", caps);
                return answer(cmd, 0, o);
            }
            case 0x1002: // basic info
                upgradeProgress(d);
                o.addProperty("DevName", s(d.general(), "DevName", d.name));
                o.addProperty("DevType", d.type);
                o.addProperty("SoftwareVersion", "V" + d.version);
                o.addProperty("VersionDescription", s(d.info(), "VersionDescription", "") + " (" + d.buildDate + ")");
                return answer(cmd, 0, o);
            case 0x1003: // channel state
                if (!d.validChannel(ch)) {
                    return answer(cmd, E_PARAM, null);
                }
                o.addProperty("Channel", ch);
                o.addProperty("MainRate", i(d.encode(ch, 1), "BitRate", 0) + "Kbps");
                o.addProperty("SubRate", i(d.encode(ch, 2), "BitRate", 0) + "Kbps");
                o.addProperty("Status", 1);
                return answer(cmd, 0, o);
            case 0x1006: { // interface capability: [[name, number]]
                JsonArray caps = new JsonArray();
                for (JsonElement e : d.list("interfaces")) {
                    JsonArray pair = new JsonArray();
                    pair.add(s(e.getAsJsonObject(), "Name", ""));
                    pair.add(s(e.getAsJsonObject(), "IfNo", ""));
                    caps.add(pair);
                }
                o.add("IfCap", caps);
                return answer(cmd, 0, o);
            }
            case 0x1004: { // one interface
                JsonArray ifs = d.list("interfaces");
                for (JsonElement e : ifs) {
                    if (s(e.getAsJsonObject(), "IfNo", "").equals(s(b, "IfNo", ""))) {
                        JsonObject r = e.getAsJsonObject().deepCopy();
                        r.remove("Name");
                        r.addProperty("DefaultRoute", s(ifs.get(0).getAsJsonObject(), "IfNo", ""));
                        return answer(cmd, 0, r);
                    }
                }
                return answer(cmd, E_PARAM, null);
            }
            case 0x1005: // disks
                finishFormats(d);
                o.add("Disks", d.list("disks").deepCopy());
                return answer(cmd, 0, o);
            case 0x0001: { // remote config capability
                JsonArray caps = new JsonArray();
                for (JsonElement e : d.list("functions")) {
                    JsonObject c = new JsonObject();
                    int v = e.getAsInt();
                    c.addProperty("Value", v);
                    c.addProperty("Describe", v < FUNCTION_NAMES.length ? FUNCTION_NAMES[v] : "Function" + v);
                    caps.add(c);
                }
                o.add("RemoteCapability", caps);
                return answer(cmd, 0, o);
            }
            case 0x0002: { // general config
                JsonObject g = d.general().deepCopy();
                g.addProperty("DevType", d.type);
                g.addProperty("DevSerialNo", d.uid);
                g.addProperty("ChanNum", d.channels);
                g.addProperty("DiskNum", d.list("disks").size());
                return answer(cmd, 0, g);
            }
            case 0x0012:
                mergeKnown(d.general(), b);
                return answer(cmd, 0, null);
            case 0x0003: { // time config; the clock runs on from the last time set
                JsonObject t = obj(d.cur, "time").deepCopy();
                t.addProperty("Time", format(System.currentTimeMillis() + d.timeOffset));
                return answer(cmd, 0, t);
            }
            case 0x0013: {
                long when = parseTime(s(b, "Time", ""));
                if (when >= 0) {
                    d.timeOffset = when - System.currentTimeMillis();
                }
                JsonObject rest = b.deepCopy();
                rest.remove("Time");
                mergeKnown(obj(d.cur, "time"), rest);
                return answer(cmd, 0, null);
            }
            case 0x0005: // encode config of one channel and stream
                if (!d.validChannel(ch) || (st != 1 && st != 2)) {
                    return answer(cmd, E_PARAM, null);
                }
                o.addProperty("Channel", ch);
                o.addProperty("StreamType", st);
                o.add("CompressParam", d.encode(ch, st).deepCopy());
                return answer(cmd, 0, o);
            case 0x0007: // encode capability
                if (!d.validChannel(ch) || (st != 1 && st != 2)) {
                    return answer(cmd, E_PARAM, null);
                }
                o.addProperty("Channel", ch);
                o.addProperty("StreamType", st);
                o.add("CompressAbility", obj(obj(d.cur, "encodeAbility"), String.valueOf(st)).deepCopy());
                return answer(cmd, 0, o);
            case 0x0015: // set encode config, also on CopyChannels
                if (!d.validChannel(ch) || (st != 1 && st != 2) || obj(b, "CompressParam") == null) {
                    return answer(cmd, E_PARAM, null);
                }
                for (int c : withCopies(d, ch, b)) {
                    mergeKnown(d.encode(c, st), obj(b, "CompressParam"));
                }
                return answer(cmd, 0, null);
            case 0x0006: // record config
                if (!d.validChannel(ch)) {
                    return answer(cmd, E_PARAM, null);
                }
                o = d.record(ch).deepCopy();
                o.addProperty("Channel", ch);
                return answer(cmd, 0, o);
            case 0x0016:
                if (!d.validChannel(ch)) {
                    return answer(cmd, E_PARAM, null);
                }
                for (int c : withCopies(d, ch, b)) {
                    mergeKnown(d.record(c), b);
                }
                return answer(cmd, 0, null);
            case 0x0009: // video colour
                if (!d.validChannel(ch)) {
                    return answer(cmd, E_PARAM, null);
                }
                return answer(cmd, 0, d.color(ch).deepCopy());
            case 0x0019:
                if (!d.validChannel(ch)) {
                    return answer(cmd, E_PARAM, null);
                }
                mergeKnown(d.color(ch), b);
                return answer(cmd, 0, null);
            case 0x1201: { // push config of the phone (IMEI)
                JsonObject p = pushOf(d, s(b, "IMEI", ""));
                o = p.deepCopy();
                o.addProperty("IMEI", s(b, "IMEI", ""));
                if (!o.has("RegId")) {
                    o.addProperty("RegId", s(b, "RegId", ""));
                }
                return answer(cmd, 0, o);
            }
            case 0x1202: {
                JsonObject p = pushOf(d, s(b, "IMEI", ""));
                merge(p, b);
                p.remove("IMEI");
                return answer(cmd, 0, null);
            }
            case 0x2006: // reboot
                reboot(d);
                return answer(cmd, 0, null);
            case 0x2007: // reset to the start values, then reboot
                d.resetSettings();
                reboot(d);
                return answer(cmd, 0, null);
            case 0x2002: { // format disks
                JsonArray list = arr(b, "FormatList");
                if (list == null || list.size() == 0) {
                    return answer(cmd, E_PARAM, null);
                }
                for (JsonElement e : list) {
                    if (disk(d, e.getAsInt()) == null) {
                        return answer(cmd, E_PARAM, null);
                    }
                }
                for (JsonElement e : list) {
                    d.formats.put(e.getAsInt(), System.currentTimeMillis());
                }
                return answer(cmd, 0, null);
            }
            case 0x2003: { // format progress: 2 formatting, 3 done
                JsonArray list = new JsonArray();
                long now = System.currentTimeMillis();
                for (Map.Entry<Integer, Long> en : d.formats.entrySet()) {
                    JsonObject p = new JsonObject();
                    p.addProperty("DiskNo", en.getKey());
                    p.addProperty("Status", now - en.getValue() >= d.infoInt("FormatMs", 2000) ? 3 : 2);
                    list.add(p);
                }
                finishFormats(d);
                o.add("ProgressList", list);
                return answer(cmd, 0, o);
            }
            case 0x2004: // firmware upgrade from the given URL
                if (d.upgrade != null && upgradeProgress(d) < 100) {
                    return answer(cmd, E_FAILED, null);
                }
                if (s(b, "Version", "").isEmpty() || s(b, "FirmwareUrl", "").isEmpty()) {
                    return answer(cmd, E_PARAM, null);
                }
                d.upgrade = b.deepCopy();
                d.upgradeStart = System.currentTimeMillis();
                return answer(cmd, 0, null);
            case 0x2005: { // upgrade status: 1 downloading, 3 writing, 7 done
                int p = d.upgrade == null ? 0 : upgradeProgress(d);
                o.addProperty("Status", d.upgrade == null ? 0 : p < 50 ? 1 : p < 100 ? 3 : 7);
                o.addProperty("Progress", p);
                return answer(cmd, 0, o);
            }
            case 0x110B: // face libraries
                o.add("EngineItems", d.list("faceLibs").deepCopy());
                return answer(cmd, 0, o);
            case 0x110A: { // add a face library
                String name = s(b, "TargetName", "");
                if (name.isEmpty()) {
                    return answer(cmd, E_PARAM, null);
                }
                if (faceLib(d, name) != null) {
                    return answer(cmd, E_EXIST, null);
                }
                if (d.list("faceLibs").size() >= d.infoInt("MaxFaceLibs", 16)) {
                    return answer(cmd, E_FULL, null);
                }
                JsonObject lib = new JsonObject();
                lib.addProperty("TargetName", name);
                lib.addProperty("TargetType", i(b, "TargetType", 0));
                lib.add("LinkChList", arr(b, "LinkChList") == null ? new JsonArray() : arr(b, "LinkChList").deepCopy());
                d.list("faceLibs").add(lib);
                return answer(cmd, 0, null);
            }
            case 0x110C: { // alter a face library (and rename its faces)
                JsonObject lib = faceLib(d, s(b, "TargetName", ""));
                String newName = s(b, "NewTargetName", "");
                if (lib == null) {
                    return answer(cmd, E_PARAM, null);
                }
                if (!newName.isEmpty() && !newName.equals(s(lib, "TargetName", ""))) {
                    if (faceLib(d, newName) != null) {
                        return answer(cmd, E_EXIST, null);
                    }
                    for (JsonElement f : d.list("faces")) {
                        if (s(f.getAsJsonObject(), "TargetName", "").equals(s(lib, "TargetName", ""))) {
                            f.getAsJsonObject().addProperty("TargetName", newName);
                        }
                    }
                    lib.addProperty("TargetName", newName);
                }
                if (b.has("TargetType")) {
                    lib.addProperty("TargetType", i(b, "TargetType", 0));
                }
                if (arr(b, "LinkChList") != null) {
                    lib.add("LinkChList", arr(b, "LinkChList").deepCopy());
                }
                return answer(cmd, 0, null);
            }
            case 0x110D: { // delete a face library and its faces
                JsonObject lib = faceLib(d, s(b, "TargetName", ""));
                if (lib == null) {
                    return answer(cmd, E_PARAM, null);
                }
                d.list("faceLibs").remove(lib);
                removeIf(d.list("faces"), "TargetName", s(lib, "TargetName", ""));
                return answer(cmd, 0, null);
            }
            case 0x1102: { // add a face to the library named in TargetType; the new FaceId is in the header
                String libName = s(b, "TargetType", "");
                if (faceLib(d, libName) == null) {
                    return answer(cmd, E_PARAM, null);
                }
                JsonObject face = new JsonObject();
                String id = String.format(Locale.US, "%s-%06d", d.uid.length() > 4 ? d.uid.substring(0, 4) : d.uid,
                        d.nextFace++);
                face.addProperty("FaceId", id);
                face.addProperty("TargetName", libName);
                face.addProperty("Name", s(b, "Name", ""));
                face.addProperty("Describe", s(b, "Describe", ""));
                face.addProperty("FaceData", s(b, "FaceData", ""));
                face.addProperty("Time", format(System.currentTimeMillis() + d.timeOffset));
                d.list("faces").add(face);
                JsonObject r = answer(cmd, 0, null);
                obj(r, "Header").addProperty("FaceId", id);
                return r;
            }
            case 0x1103: { // face ids of a library, a page at a time
                List<JsonObject> faces = facesOf(d, s(b, "TargetName", ""));
                int offset = Math.max(0, i(b, "Offset", 0));
                int num = Math.max(0, i(b, "Num", 10));
                JsonArray ids = new JsonArray();
                JsonArray infos = new JsonArray();
                for (int k = offset; k < Math.min(faces.size(), offset + num); k++) {
                    ids.add(s(faces.get(k), "FaceId", ""));
                    JsonObject f = faces.get(k).deepCopy();
                    f.remove("Time");
                    infos.add(f);
                }
                o.add("FaceIds", ids);
                o.addProperty("TotalCount", faces.size());
                o.add("FaceInfoList", infos);
                return answer(cmd, 0, o);
            }
            case 0x1104: { // one face
                JsonObject f = face(d, s(b, "FaceId", ""));
                if (f == null) {
                    return answer(cmd, E_PARAM, null);
                }
                o = f.deepCopy();
                o.remove("Time");
                return answer(cmd, 0, o);
            }
            case 0x1105: { // delete a face
                JsonObject f = face(d, s(b, "FaceId", ""));
                if (f == null) {
                    return answer(cmd, E_PARAM, null);
                }
                d.list("faces").remove(f);
                return answer(cmd, 0, null);
            }
            default:
                return null;
        }
    }

    static List<Integer> withCopies(Device d, int ch, JsonObject b) {
        List<Integer> list = new ArrayList<>();
        list.add(ch);
        JsonArray copies = arr(b, "CopyChannels");
        if (copies != null) {
            for (JsonElement e : copies) {
                int c = e.getAsInt();
                if (d.validChannel(c) && !list.contains(c)) {
                    list.add(c);
                }
            }
        }
        return list;
    }

    static JsonObject pushOf(Device d, String imei) {
        return d.perChannel("push#" + imei, obj(d.cur, "push"));
    }

    static JsonObject disk(Device d, int no) {
        for (JsonElement e : d.list("disks")) {
            if (i(e.getAsJsonObject(), "DiskNum", -1) == no) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A finished format leaves the disk empty. */
    static void finishFormats(Device d) {
        long now = System.currentTimeMillis();
        for (Map.Entry<Integer, Long> en : d.formats.entrySet()) {
            JsonObject disk = disk(d, en.getKey());
            if (disk != null && now - en.getValue() >= d.infoInt("FormatMs", 2000)) {
                disk.addProperty("FreeSpace", i(disk, "Capacity", 0));
            }
        }
    }

    /** Progress of the running upgrade; at 100 the device runs the new firmware (version and build date). */
    static int upgradeProgress(Device d) {
        if (d.upgrade == null) {
            return 100;
        }
        long ms = Math.max(1, d.infoInt("UpgradeMs", 4000));
        int p = (int) Math.min(100, (System.currentTimeMillis() - d.upgradeStart) * 100 / ms);
        if (p >= 100) {
            d.version = s(d.upgrade, "Version", d.version);
            d.buildDate = s(d.upgrade, "BuildDate", d.buildDate);
        }
        return p;
    }

    static JsonObject faceLib(Device d, String name) {
        for (JsonElement e : d.list("faceLibs")) {
            if (s(e.getAsJsonObject(), "TargetName", "").equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static List<JsonObject> facesOf(Device d, String lib) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : d.list("faces")) {
            if (lib == null || s(e.getAsJsonObject(), "TargetName", "").equals(lib)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static JsonObject face(Device d, String id) {
        for (JsonElement e : d.list("faces")) {
            if (s(e.getAsJsonObject(), "FaceId", "").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static void removeIf(JsonArray a, String key, String value) {
        for (Iterator<JsonElement> it = a.iterator(); it.hasNext(); ) {
            if (s(it.next().getAsJsonObject(), key, "").equals(value)) {
                it.remove();
            }
        }
    }

    // ------------------------------------------------------------------------------------------------ TranControl v4

    /**
     * Request {"Opt","UrlSize","UrlData","BinarySize","BinaryData"}; BinaryData is raw JSON both ways.
     * frm* pages carry {"Type":0 get|1 set|...,"Ch","Data"}; an IPC answers them flat (the Data itself), an NVR
     * as {"Result","ErrorString","Data"}. "/..." pages are IPC pages: no body = get, a body = set.
     */
    @Implementation
    protected static int TranControlv4(long u32UserID, String CldID, int[] ExtraData) {
        Session s = session(u32UserID);
        if (s == null) {
            return fail(E_HANDLE);
        }
        JsonObject req = parseObj(CldID);
        String url = s(req, "UrlData", "");
        if (req == null || url.isEmpty()) {
            return fail(E_PARAM);
        }
        int urlSize = i(req, "UrlSize", url.length());
        if (urlSize > 0 && urlSize < url.length()) {
            url = url.substring(0, urlSize);
        }
        String bin = s(req, "BinaryData", "");
        JsonObject body = bin.trim().isEmpty() ? null : parseObj(bin);
        if (!bin.trim().isEmpty() && body == null) {
            return fail(E_PARAM);
        }
        int sq = nextSeq(ExtraData);
        JsonObject out;
        int result = 0;
        synchronized (LOCK) {
            Device d = s.dev;
            if (url.startsWith("frm")) {
                JsonObject b = body == null ? new JsonObject() : body;
                int ch = i(b, "Ch", 1);
                if (ch < 0 || ch > d.channels) {
                    out = null;
                    result = E_PARAM;
                } else {
                    out = frmPage(d, url, i(b, "Type", 0), ch, obj(b, "Data") == null ? new JsonObject() : obj(b, "Data"),
                            d.type == 3);
                }
            } else {
                JsonObject state = d.perChannel(url, obj(obj(d.cur, "pages"), url));
                if (state == null) {
                    out = null;
                } else if (body == null) {
                    out = state.deepCopy();
                } else {
                    merge(state, body);
                    out = okPage();
                }
            }
        }
        if (out == null && result == 0) {
            result = E_UNSUPPORTED;
        }
        post(reply(MSG_TRAN4, sq, result, out == null ? null : out.toString()));
        return ok();
    }

    static JsonObject okPage() {
        JsonObject o = new JsonObject();
        o.addProperty("Result", 0);
        o.addProperty("ErrorString", "");
        return o;
    }

    static JsonObject wrap(JsonObject data, boolean flat) {
        if (flat) {
            return data;
        }
        JsonObject o = okPage();
        o.add("Data", data);
        return o;
    }

    static JsonObject frmPage(Device d, String page, int type, int ch, JsonObject data, boolean flat) {
        if (page.equals("frmFaceCompare")) {
            return faceCompare(d, type, data, flat);
        }
        JsonObject state = d.perChannel(page + "#" + ch, obj(obj(d.cur, "pages"), page));
        if (state == null) {
            return null;
        }
        // "refuse": {"<page>#<ch>": "<ErrorString>"} in the data file: a channel whose camera lacks the function.
        String refusal = s(obj(d.cur, "refuse"), page + "#" + ch, null);
        if (refusal != null) {
            JsonObject err = okPage();
            err.addProperty("Result", E_FAILED);
            err.addProperty("ErrorString", refusal);
            return err;
        }
        if (page.equals("frmGetAlarmInfo")) { // 0 query, 1 arm, 2 disarm
            if (type == 0) {
                return wrap(state.deepCopy(), flat);
            }
            if (type == 1 || type == 2) {
                state.addProperty("arming_status", type);
                return okPage();
            }
            return null;
        }
        if (type == 0) {
            JsonObject r = state.deepCopy();
            if (page.equals("frmDevicePara")) {
                upgradeProgress(d);
                r.addProperty("SerialNumber", d.uid);
                r.addProperty("DVRName", s(d.general(), "DevName", d.name));
                r.addProperty("DVRType", d.type);
                r.addProperty("ChannelNum", d.channels);
                r.addProperty("SoftwareVersion", "V" + d.version);
            }
            return wrap(r, flat);
        }
        if (type == 1) {
            merge(state, data);
            return okPage();
        }
        return null;
    }

    /**
     * frmFaceCompare: 2 search by picture, 3 search by list type, 4 search status, 5 results page, 8 release.
     * The device matches the faces of its libraries (their add time is the capture time) against the search.
     */
    static JsonObject faceCompare(Device d, int type, JsonObject data, boolean flat) {
        JsonObject o = new JsonObject();
        if (type == 2 || type == 3) {
            Search search = new Search();
            search.started = System.currentTimeMillis();
            long from = parseTime(s(data, "BeginDateTime", ""));
            long to = parseTime(s(data, "EndDateTime", ""));
            JsonArray channels = arr(data, "Channels");
            for (JsonObject f : facesOf(d, null)) {
                JsonObject lib = faceLib(d, s(f, "TargetName", ""));
                search.searched++;
                long t = parseTime(s(f, "Time", ""));
                if (lib == null || (from >= 0 && t < from) || (to >= 0 && t > to)) {
                    continue;
                }
                int ch = linkedChannel(lib, channels);
                if (ch < 0) {
                    continue;
                }
                int similarity;
                if (type == 2) {
                    if (!s(f, "FaceData", "").equals(s(data, "FaceData", "")) || 100 < i(data, "Similarity", 0)) {
                        continue;
                    }
                    similarity = 100;
                } else {
                    int want = i(data, "SearchType", 0);
                    if (want != 0 && want != i(lib, "TargetType", 0)) {
                        continue;
                    }
                    similarity = i(obj0(arr(lib, "LinkChList")), "Similarity", 80);
                }
                JsonObject r = new JsonObject();
                r.addProperty("Channel", ch);
                r.addProperty("DataType", 0);
                r.addProperty("Describe", s(f, "Describe", ""));
                r.addProperty("FaceData", s(f, "FaceData", ""));
                r.addProperty("FaceId", s(f, "FaceId", ""));
                r.addProperty("Name", s(f, "Name", ""));
                r.addProperty("Similarity", similarity);
                r.addProperty("Target", i(lib, "TargetType", 0));
                r.addProperty("TargetDataType", 0);
                r.addProperty("TargetFaceData", s(f, "FaceData", ""));
                r.addProperty("TargetName", s(f, "TargetName", ""));
                r.addProperty("TargetSimilarity", similarity);
                r.addProperty("Time", s(f, "Time", ""));
                search.results.add(r);
            }
            int handle = d.nextSearch++;
            d.searches.put(handle, search);
            o.addProperty("ResultHandle", handle);
            o.addProperty("StatusCode", "0");
            return wrap(o, flat);
        }
        Search search = d.searches.get(i(data, "ResultHandle", 0));
        if (search == null || (type != 4 && type != 5 && type != 8)) {
            JsonObject err = okPage();
            err.addProperty("Result", E_FAILED);
            err.addProperty("ErrorString", "no such search");
            return err;
        }
        boolean done = System.currentTimeMillis() - search.started >= 500;
        if (type == 4) {
            o.addProperty("TotalSearchNum", search.searched);
            o.addProperty("CurrentSearchNum", done ? search.searched : search.searched / 2);
            o.addProperty("MatchNum", done ? search.results.size() : 0);
            o.addProperty("StatusCode", done ? 0 : 1);
            return wrap(o, flat);
        }
        if (type == 5) {
            JsonArray list = new JsonArray();
            int offset = Math.max(0, i(data, "Offset", 0));
            int num = Math.max(0, i(data, "Num", 10));
            for (int k = offset; done && k < Math.min(search.results.size(), offset + num); k++) {
                list.add(search.results.get(k).deepCopy());
            }
            o.add("FaceResults", list);
            return wrap(o, flat);
        }
        d.searches.remove(i(data, "ResultHandle", 0));
        return okPage();
    }

    /** First channel of the library that is among the searched channels (any, when none are given); -1 if none. */
    static int linkedChannel(JsonObject lib, JsonArray channels) {
        JsonArray links = arr(lib, "LinkChList");
        if (links == null || links.size() == 0) {
            return channels == null || channels.size() == 0 ? 1 : channels.get(0).getAsInt();
        }
        for (JsonElement e : links) {
            int ch = i(e.getAsJsonObject(), "Ch", 1);
            if (channels == null || channels.size() == 0 || channels.contains(new JsonPrimitive(ch))) {
                return ch;
            }
        }
        return -1;
    }

    // ------------------------------------------------------------------------------------------------ live view

    @Implementation
    protected static int RealPlay(long u32UserID, String CldID, int[] ExtraData) {
        Session s = session(u32UserID);
        if (s == null) {
            return fail(E_HANDLE);
        }
        JsonObject req = parseObj(CldID);
        int ch = i(req, "Channel", 0);
        int st = i(req, "StreamType", 1);
        if (!s.dev.validChannel(ch) || (st != 1 && st != 2)) {
            return fail(E_PARAM);
        }
        int sq = nextSeq(ExtraData);
        startStream(s, ch, st);
        post(reply(MSG_REALPLAY, sq, 0, null));
        return ok();
    }

    @Implementation
    protected static int StopRealPlay(long u32UserID, String CldID, int[] ExtraData) {
        if (session(u32UserID) == null) {
            return fail(E_HANDLE);
        }
        JsonObject req = parseObj(CldID);
        if (req == null) {
            return fail(E_PARAM);
        }
        nextSeq(ExtraData);
        stopStream(u32UserID + ":" + i(req, "Channel", 0));
        return ok();
    }

    /** {"Cmd":1 audio on|2 audio off|3 switch stream|9 add channel|10 smart data off,"Params":[st,ch,param,0]}. */
    @Implementation
    protected static int ControlRealPlay(long u32UserID, String CldID, int[] ExtraData) {
        Session s = session(u32UserID);
        if (s == null) {
            return fail(E_HANDLE);
        }
        JsonObject req = parseObj(CldID);
        JsonArray p = arr(req, "Params");
        if (req == null || p == null || p.size() < 3) {
            return fail(E_PARAM);
        }
        int st = p.get(0).getAsInt(), ch = p.get(1).getAsInt(), param = p.get(2).getAsInt();
        int sq = nextSeq(ExtraData);
        Stream stream = streams.get(u32UserID + ":" + ch);
        int result = 0;
        switch (i(req, "Cmd", 0)) {
            case CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_PLAYAUDIO:
            case CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_STOPAUDIO:
                if (stream == null) {
                    result = E_PARAM;
                } else {
                    stream.audio = i(req, "Cmd", 0) == CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_PLAYAUDIO;
                }
                break;
            case CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_SWITCHSTREAMTYPE:
                if (stream == null || (param != 1 && param != 2)) {
                    result = E_PARAM;
                } else {
                    stream.streamType = param;
                    stream.forceKey = true;
                }
                break;
            case CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_ADDCHANv2:
                if (!s.dev.validChannel(ch) || (st != 1 && st != 2)) {
                    result = E_PARAM;
                } else {
                    startStream(s, ch, st);
                }
                break;
            case CloudEyeAPI.CLOUDEYE_CONTROLREALPLAY_DELCHANv2:
                break;
            default:
                result = E_UNSUPPORTED;
        }
        post(reply(MSG_CTRL_REALPLAY, sq, result, null));
        return ok();
    }

    static void startStream(Session s, int ch, int st) {
        String key = s.handle + ":" + ch;
        Stream old = streams.get(key);
        if (old != null) {
            old.streamType = st;
            old.forceKey = true;
            return;
        }
        Stream stream = new Stream(s, ch, st);
        streams.put(key, stream);
        Thread t = new Thread(stream, "cloudeye-stream-" + key);
        t.setDaemon(true);
        t.start();
    }

    static void stopStream(String key) {
        Stream s = streams.remove(key);
        if (s != null) {
            s.running = false;
        }
    }

    static void stopStreamsOf(long handle) {
        for (String key : new ArrayList<>(streams.keySet())) {
            if (key.startsWith(handle + ":")) {
                stopStream(key);
            }
        }
    }

    /**
     * One live channel of a session. Video: 31-byte head (ch, type 1, flag, sec, usec, fps at 27) and a body of a
     * 36-byte frame head (frame number at 8, width 24, height 26, codec 28, 90 kHz timestamp 32) plus an Annex-B
     * access unit; key frames carry SPS/PPS. Audio (after ControlRealPlay 1): type 2, 5 x (36-byte head + 320 G.711).
     */
    @DoNotInstrument
    static class Stream implements Runnable {
        final Session session;
        final int channel;
        volatile int streamType;
        volatile boolean running = true, audio, forceKey = true;
        int frameNo, sinceKey, idrId, audioNo;
        double tonePhase;

        Stream(Session session, int channel, int streamType) {
            this.session = session;
            this.channel = channel;
            this.streamType = streamType;
        }

        @Override
        public void run() {
            long nextVideo = System.currentTimeMillis(), nextAudio = nextVideo;
            while (running && sessions.get(session.handle) == session) {
                long now = System.currentTimeMillis();
                int fps;
                synchronized (LOCK) {
                    JsonObject enc = session.dev.encode(channel, streamType);
                    fps = Math.max(1, Math.min(i(enc, "FrameRate", 25), session.dev.infoInt("MaxStreamFps", 5)));
                }
                Object cb = streamCallbacks.get(session.handle);
                if (now >= nextVideo) {
                    if (cb != null) {
                        deliver(cb, videoFrame(fps));
                    }
                    nextVideo += 1000 / fps;
                }
                if (now >= nextAudio) {
                    if (audio && cb != null) {
                        deliver(cb, audioPacket());
                    }
                    nextAudio += 200;
                }
                long sleep = Math.min(nextVideo, nextAudio) - System.currentTimeMillis();
                if (sleep > 0) {
                    try {
                        Thread.sleep(sleep);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }

        void deliver(Object cb, byte[][] packet) {
            if (running && packet != null) {
                invoke(cb, "StreamDataCallBack", new Class<?>[]{long.class, byte[].class, int.class, byte[].class,
                        int.class, Object.class}, session.handle, packet[0], packet[0].length, packet[1], packet[1].length, null);
            }
        }

        byte[] head(int type, int flag, int fps, int g711) {
            long now = System.currentTimeMillis();
            byte[] h = new byte[31];
            le(h, 0, channel, 2);
            le(h, 2, type, 2);
            h[4] = (byte) g711;
            le(h, 5, flag, 2);
            le(h, 7, (int) (now / 1000), 4);
            le(h, 11, (int) (now % 1000) * 1000, 4);
            le(h, 27, fps, 2);
            return h;
        }

        byte[][] videoFrame(int fps) {
            int w, h, codec, gop;
            synchronized (LOCK) {
                JsonObject enc = session.dev.encode(channel, streamType);
                int[] size = resolution(session.dev, streamType, i(enc, "Resolution", 0));
                w = size[0];
                h = size[1];
                codec = i(enc, "VideoEncType", 1) == 16 ? 16 : 1;
                gop = Math.max(1, i(enc, "IFrameInterval", 25));
            }
            boolean key = forceKey || sinceKey >= gop;
            if (key) {
                forceKey = false;
                sinceKey = 0;
                idrId ^= 1;
            }
            byte[] au = codec == 16 ? Video.hevcAccessUnit(w, h, key, sinceKey) : Video.avcAccessUnit(w, h, key, sinceKey, idrId);
            sinceKey++;
            byte[] body = new byte[36 + au.length];
            le(body, 8, frameNo, 4);
            le(body, 24, w, 2);
            le(body, 26, h, 2);
            body[28] = (byte) codec;
            le(body, 32, (int) ((long) frameNo * 90000 / fps), 4);
            System.arraycopy(au, 0, body, 36, au.length);
            frameNo++;
            int flag = streamType == 1 ? (key ? 1 : 2) : (key ? 3 : 4);
            return new byte[][]{head(1, flag, fps, 0), body};
        }

        /** 200 ms of a 440 Hz tone at 8 kHz, G.711 in the device's mode, as 5 frames of 36 + 320 bytes. */
        byte[][] audioPacket() {
            int mode;
            synchronized (LOCK) {
                mode = session.dev.infoInt("G711", CloudEyeAPI.AntsG711A);
            }
            byte[] body = new byte[5 * 356];
            short[] pcm = new short[320];
            byte[] g711 = new byte[320];
            for (int f = 0; f < 5; f++) {
                for (int k = 0; k < 320; k++) {
                    pcm[k] = (short) (8000 * Math.sin(tonePhase));
                    tonePhase += 2 * Math.PI * 440 / 8000;
                }
                G711.encode(mode, pcm, 320, g711);
                le(body, f * 356 + 8, audioNo++, 4);
                System.arraycopy(g711, 0, body, f * 356 + 36, 320);
            }
            return new byte[][]{head(2, streamType == 1 ? 5 : 6, 0, mode), body};
        }
    }

    /** Width and height of a stream: the "WxH" name of its Resolution value in the encode capability. */
    static int[] resolution(Device d, int st, int value) {
        JsonArray list = arr(obj(obj(d.cur, "encodeAbility"), String.valueOf(st)), "Resolution");
        if (list != null) {
            for (JsonElement e : list) {
                JsonArray pair = e.getAsJsonArray();
                if (pair.size() >= 2 && pair.get(1).getAsString().equals(String.valueOf(value))) {
                    String[] wh = pair.get(0).getAsString().toLowerCase(Locale.US).split("x");
                    try {
                        return new int[]{Integer.parseInt(wh[0].trim()), Integer.parseInt(wh[1].trim())};
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        return st == 1 ? new int[]{1280, 720} : new int[]{640, 360};
    }

    static void le(byte[] b, int off, int v, int n) {
        for (int k = 0; k < n; k++) {
            b[off + k] = (byte) (v >> (8 * k));
        }
    }

    // ------------------------------------------------------------------------------------------------ recordings, playback

    static final int MSG_REPLAY = 0xA007, MSG_CTRL_REPLAY = 0xA009, MSG_FIND_FILE = 0xA00E;
    static final long DAY_MS = 24L * 3600 * 1000;
    static final AtomicInteger replayIds = new AtomicInteger();

    /** The device's clock (TimeConfig moves it), in the zone of format/parseTime. */
    static long deviceNow(Device d) {
        return System.currentTimeMillis() + d.timeOffset;
    }

    /**
     * The recordings of a channel between from and to, {start, stop} in time order, cut at each full hour (one file
     * an hour). They follow the channel's record config: RecordMode 1 (time) or 3 (time and alarm) records by
     * RecordSched[weekday, 0 = Monday][segment] = {startH, startM, stopH, stopM} (23:59 = end of day) on each day the
     * disk keeps (info RecordDays, default 7, up to now, none before the last format), given a disk that records.
     */
    static List<long[]> recordings(Device d, int ch, long from, long to) {
        List<long[]> out = new ArrayList<>();
        JsonObject rec = d.validChannel(ch) ? d.record(ch) : null;
        int mode = i(rec, "RecordMode", 0);
        boolean disk = false;
        long kept = (Math.floorDiv(deviceNow(d), DAY_MS) - d.infoInt("RecordDays", 7) + 1) * DAY_MS;
        for (JsonElement e : d.list("disks")) {
            disk |= i(e.getAsJsonObject(), "RecordStatus", 0) == 1;
        }
        for (long f : d.formats.values()) {
            kept = Math.max(kept, f + d.timeOffset);
        }
        from = Math.max(from, kept);
        to = Math.min(to, deviceNow(d));
        JsonArray week = arr(rec, "RecordSched");
        if ((mode != 1 && mode != 3) || !disk || week == null || week.size() < 7) {
            return out;
        }
        for (long day = Math.floorDiv(from, DAY_MS) * DAY_MS; day < to; day += DAY_MS) {
            List<long[]> segs = new ArrayList<>();
            for (JsonElement e : week.get((int) Math.floorMod(day / DAY_MS + 3, 7L)).getAsJsonArray()) {
                JsonArray t = e.getAsJsonArray();
                long a = day + (t.get(0).getAsInt() * 60 + t.get(1).getAsInt()) * 60000L;
                long b = t.get(2).getAsInt() == 23 && t.get(3).getAsInt() == 59 ? day + DAY_MS
                        : day + (t.get(2).getAsInt() * 60 + t.get(3).getAsInt()) * 60000L;
                if (b > a) {
                    segs.add(new long[]{a, b});
                }
            }
            segs.sort((x, y) -> Long.compare(x[0], y[0]));
            long end = Long.MIN_VALUE;
            for (long[] sg : segs) {
                long a = Math.max(Math.max(sg[0], end), from), b = Math.min(sg[1], to);
                end = Math.max(end, sg[1]);
                for (long c = a; c < b; c = (c / 3600000 + 1) * 3600000) {
                    out.add(new long[]{c, Math.min(b, (c / 3600000 + 1) * 3600000)});
                }
            }
        }
        return out;
    }

    /** {"Channel","FileType" 0 time / 0xFF all,"BeginTime","EndTime"} -> reply Param.FileInfo[{Channel,FileType,StartTime,StopTime,FileSize}]. */
    @Implementation
    protected static int FindFile(long u32UserID, String CldID, int[] ExtraData) {
        Session s = session(u32UserID);
        if (s == null) {
            return fail(E_HANDLE);
        }
        JsonObject req = parseObj(CldID);
        int ch = i(req, "Channel", 0), type = i(req, "FileType", 0);
        long from = parseTime(s(req, "BeginTime", "")), to = parseTime(s(req, "EndTime", ""));
        if (!s.dev.validChannel(ch) || from < 0 || to < from) {
            return fail(E_PARAM);
        }
        int sq = nextSeq(ExtraData);
        JsonArray files = new JsonArray();
        synchronized (LOCK) {
            int kbps = i(s.dev.encode(ch, 1), "BitRate", 2048);
            for (long[] r : type == 0 || type == 0xFF ? recordings(s.dev, ch, from, to + 1000) : new ArrayList<long[]>()) {
                JsonObject f = new JsonObject();
                f.addProperty("Channel", ch);
                f.addProperty("FileType", 0);
                f.addProperty("StartTime", format(r[0]));
                f.addProperty("StopTime", format(r[1]));
                f.addProperty("FileSize", (int) Math.min(Integer.MAX_VALUE, (r[1] - r[0]) / 1000 * kbps * 128));
                files.add(f);
            }
        }
        JsonObject r = parseObj(reply(MSG_FIND_FILE, sq, 0, null));
        JsonObject param = new JsonObject();
        param.add("FileInfo", files);
        r.add("Param", param);
        post(r.toString());
        return ok();
    }

    /**
     * Plays back a channel on a session of its own (the handle returned; CmdID, the message the app names, is not
     * checked). Data = {"Channel","StreamType","StartTime","StopTime"}; the reply's Param.ReplayId names the playback
     * for ControlReplay. Frames (type 4) run from StartTime through the recordings until StopReplayv2.
     */
    @Implementation
    protected static long Replayv2(String CldID, String userName, String password, String passport, int CmdID,
                                   String Data, int[] ExtraData) {
        JsonObject req = parseObj(Data);
        int ch = i(req, "Channel", 0), st = i(req, "StreamType", 1);
        long from = parseTime(s(req, "StartTime", "")), to = parseTime(s(req, "StopTime", ""));
        Device d = deviceByUid(CldID == null ? "" : CldID);
        if (d != null && (!d.validChannel(ch) || (st != 1 && st != 2) || from < 0)) {
            return fail(E_PARAM);
        }
        long handle = login(d, userName, password, null, 0, CloudEyeAPI.CloudSdk_LinkModel_UPDP2Peer);
        if (handle == 0) {
            return 0;
        }
        Replay replay = new Replay(sessions.get(handle), ch, st, from, to < from ? Math.floorDiv(from, DAY_MS) * DAY_MS + DAY_MS : to + 1000);
        streams.put(handle + ":" + ch, replay);
        Thread t = new Thread(replay, "cloudeye-replay-" + handle);
        t.setDaemon(true);
        t.start();
        JsonObject r = parseObj(reply(MSG_REPLAY, nextSeq(ExtraData), 0, null));
        JsonObject param = new JsonObject();
        param.addProperty("ReplayId", replay.replayId);
        r.add("Param", param);
        post(r.toString());
        lastError.set(0);
        return handle;
    }

    /** {"ReplayId","Cmd":1 play|2 pause|6 speed (Params[0] 1..16)|7 go to (Params[0] second of the day),"Params"}. */
    @Implementation
    protected static int ControlReplay(long u32UserID, String CldID, int[] ExtraData) {
        if (session(u32UserID) == null) {
            return fail(E_HANDLE);
        }
        JsonObject req = parseObj(CldID);
        JsonArray p = arr(req, "Params");
        int value = p != null && p.size() > 0 ? p.get(0).getAsInt() : -1;
        Replay replay = null;
        for (Stream st : streams.values()) {
            if (st instanceof Replay && st.session.handle == u32UserID && ((Replay) st).replayId == i(req, "ReplayId", 0)) {
                replay = (Replay) st;
            }
        }
        int sq = nextSeq(ExtraData), result = replay == null ? E_PARAM : 0;
        if (replay != null) {
            switch (i(req, "Cmd", 0)) {
                case CloudEyeAPI.CLOUDEYE_CONTROLREPLAY_PLAY:
                case CloudEyeAPI.CLOUDEYE_CONTROLREPLAY_PAUSE:
                    replay.paused = i(req, "Cmd", 0) == CloudEyeAPI.CLOUDEYE_CONTROLREPLAY_PAUSE;
                    break;
                case CloudEyeAPI.CLOUDEYE_CONTROLREPLAY_SETSPEED:
                    result = value < 1 || value > 16 ? E_PARAM : 0;
                    replay.speed = result == 0 ? value : replay.speed;
                    break;
                case CloudEyeAPI.CLOUDEYE_CONTROLREPLAY_SETTIME:
                    result = value < 0 || value >= 86400 ? E_PARAM : 0;
                    if (result == 0) {
                        replay.playTime = Math.floorDiv(replay.startTime, DAY_MS) * DAY_MS + value * 1000L;
                        replay.forceKey = true;
                    }
                    break;
                default:
                    result = E_UNSUPPORTED;
            }
        }
        post(reply(MSG_CTRL_REPLAY, sq, result, null));
        return ok();
    }

    @Implementation
    protected static int StopReplayv2(long u32UserID) {
        if (session(u32UserID) == null) {
            return fail(E_HANDLE);
        }
        stopStreamsOf(u32UserID);
        streamCallbacks.remove(u32UserID);
        sessions.remove(u32UserID);
        return ok();
    }

    /**
     * A playback: the live stream's frames stamped with the recording's time and sent as type 4 (frame type at 9,
     * sec 11, usec 15, W 19, H 21, fps 31), stepping speed x 1/fps through the recordings, skipping gaps (key frames
     * only above 1x); nothing while paused or past the last recording (or the present).
     */
    @DoNotInstrument
    static class Replay extends Stream {
        final int replayId = replayIds.incrementAndGet();
        final long startTime, stopTime;
        volatile long playTime;
        volatile int speed = 1;
        volatile boolean paused;

        Replay(Session session, int channel, int streamType, long startTime, long stopTime) {
            super(session, channel, streamType);
            this.startTime = startTime;
            this.stopTime = stopTime;
            this.playTime = startTime;
        }

        @Override
        byte[][] videoFrame(int fps) {
            List<long[]> next;
            synchronized (LOCK) {
                next = paused ? null : recordings(session.dev, channel, playTime, stopTime);
            }
            if (next == null || next.isEmpty()) {
                return null;
            }
            long t = next.get(0)[0];
            forceKey |= t != playTime || speed > 1;    // after a jump, and all the way when fast
            byte[][] frame = super.videoFrame(fps);
            byte[] h = new byte[35];
            le(h, 0, channel, 2);
            le(h, 2, 4, 2);
            System.arraycopy(frame[0], 5, h, 9, 2);
            le(h, 11, (int) (t / 1000), 4);
            le(h, 15, (int) (t % 1000) * 1000, 4);
            System.arraycopy(frame[1], 24, h, 19, 4);
            le(h, 31, fps, 2);
            playTime = t + speed * 1000L / fps;
            return new byte[][]{h, frame[1]};
        }
    }

    // ------------------------------------------------------------------------------------------------ talk, PTZ

    @Implementation
    protected static int Talk(long u32UserID, String CldID, int[] ExtraData) {
        Session s = session(u32UserID);
        if (s == null) {
            return fail(E_HANDLE);
        }
        int ch = i(parseObj(CldID), "Channel", 0);
        if (!s.dev.validChannel(ch)) {
            return fail(E_PARAM);
        }
        nextSeq(ExtraData);
        s.talkChannel = ch;
        return ok();
    }

    @Implementation
    protected static int StopTalk(long u32UserID, String CldID, int[] ExtraData) {
        Session s = session(u32UserID);
        if (s == null) {
            return fail(E_HANDLE);
        }
        nextSeq(ExtraData);
        s.talkChannel = 0;
        return ok();
    }

    /** 20-byte talk head then G.711; the device takes it only while a talk is open. */
    @Implementation
    protected static int SendTalkData(long u32UserID, byte[] pData1, int iLen1, byte[] pData2, int iLen2) {
        Session s = session(u32UserID);
        if (s == null) {
            return fail(E_HANDLE);
        }
        if (s.talkChannel == 0 || pData2 == null || iLen2 <= 0) {
            return fail(E_PARAM);
        }
        s.talkBytes += Math.min(iLen2, pData2.length);
        return ok();
    }

    /** {"Channel","Cmd":100..128,"Params":[p,speed,..]}: moves, presets and the light of the channel's PTZ. */
    @Implementation
    protected static int ControlPTZ(long u32UserID, String CldID, int[] ExtraData) {
        Session s = session(u32UserID);
        if (s == null) {
            return fail(E_HANDLE);
        }
        JsonObject req = parseObj(CldID);
        int ch = i(req, "Channel", 0);
        int cmd = i(req, "Cmd", 0);
        if (!s.dev.validChannel(ch) || cmd < CloudEyeAPI.CLOUDEYE_PTZ_CTRL_STOP || cmd >= CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MAX) {
            return fail(E_PARAM);
        }
        JsonArray p = arr(req, "Params");
        int p0 = p != null && p.size() > 0 ? p.get(0).getAsInt() : 0;
        int speed = p != null && p.size() > 1 ? Math.max(1, p.get(1).getAsInt()) : 1;
        nextSeq(ExtraData);
        synchronized (LOCK) {
            JsonObject ptz = s.dev.perChannel("ptz#" + ch, new JsonObject());
            int pan = i(ptz, "Pan", 0), tilt = i(ptz, "Tilt", 0), zoom = i(ptz, "Zoom", 0);
            int[][] moves = {{0, 1}, {0, -1}, {-1, 0}, {1, 0}, {-1, 1}, {-1, -1}, {1, 1}, {1, -1}};
            if (cmd >= CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_UP && cmd <= CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_DOWNRIGHT) {
                pan += moves[cmd - CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_UP][0] * speed;
                tilt += moves[cmd - CloudEyeAPI.CLOUDEYE_PTZ_CTRL_MOVE_UP][1] * speed;
            } else if (cmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_ZOOM_IN || cmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_ZOOM_OUT) {
                zoom += cmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_ZOOM_IN ? speed : -speed;
            } else if (cmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_SET_PRESET) {
                JsonObject pos = new JsonObject();
                pos.addProperty("Pan", pan);
                pos.addProperty("Tilt", tilt);
                pos.addProperty("Zoom", zoom);
                presets(ptz).add(String.valueOf(p0), pos);
            } else if (cmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_CALL_PRESET) {
                JsonObject pos = obj(presets(ptz), String.valueOf(p0));
                if (pos == null) {
                    return fail(E_PARAM);
                }
                pan = i(pos, "Pan", 0);
                tilt = i(pos, "Tilt", 0);
                zoom = i(pos, "Zoom", 0);
            } else if (cmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_DELETE_PRESET) {
                presets(ptz).remove(String.valueOf(p0));
            } else if (cmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_LIGHT_ON || cmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_LIGHT_OFF) {
                ptz.addProperty("Light", cmd == CloudEyeAPI.CLOUDEYE_PTZ_CTRL_LIGHT_ON ? 1 : 0);
            }
            ptz.addProperty("Pan", pan);
            ptz.addProperty("Tilt", tilt);
            ptz.addProperty("Zoom", zoom);
            ptz.addProperty("LastCmd", cmd);
        }
        return ok();
    }

    static JsonObject presets(JsonObject ptz) {
        if (obj(ptz, "Presets") == null) {
            ptz.add("Presets", new JsonObject());
        }
        return obj(ptz, "Presets");
    }

    // ------------------------------------------------------------------------------------------------ LAN search, config

    /** Reports each LAN device once through cb.SearchDevCallBack(uid, IP4Dev JSON, len, null) until StopSearch. */
    @Implementation
    protected static int StartSearch(int port, final Object param) {
        final int generation = searchGeneration.incrementAndGet();
        final List<Device> found = new ArrayList<>();
        for (Device d : devices()) {
            if (d.lan && d.online) {
                found.add(d);
            }
        }
        Thread t = new Thread(() -> {
            for (Device d : found) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
                if (searchGeneration.get() != generation || param == null) {
                    return;
                }
                byte[] uid;
                byte[] buf;
                synchronized (LOCK) {
                    JsonObject o = new JsonObject();
                    o.addProperty("RemoteIP", d.ip);
                    o.addProperty("RemotePort", String.valueOf(i(obj0(d.list("interfaces")), "HttpPort", 80)));
                    o.addProperty("DirectPort", String.valueOf(d.port));
                    o.addProperty("DevType", String.valueOf(d.type));
                    o.addProperty("ChanNum", String.valueOf(d.channels));
                    o.addProperty("UserName", d.user);
                    o.addProperty("Password", Base64.getEncoder().encodeToString(d.password.getBytes(StandardCharsets.UTF_8)));
                    uid = d.uid.getBytes(StandardCharsets.UTF_8);
                    buf = o.toString().getBytes(StandardCharsets.UTF_8);
                }
                invoke(param, "SearchDevCallBack", new Class<?>[]{byte[].class, byte[].class, int.class, Object.class},
                        uid, buf, buf.length, null);
            }
        }, "cloudeye-search");
        t.setDaemon(true);
        t.start();
        return 1;
    }

    @Implementation
    protected static int StopSearch() {
        searchGeneration.incrementAndGet();
        return 1;
    }

    /**
     * Called as (ip, searchPort, 0xA01B, {"SrcPort","DestPort","SerialNo"}, len, out, int[2], timeout): moves the
     * direct port of the device with that serial at that address. 0 = success.
     */
    @Implementation
    protected static int ConfigureDevice(String pDevSerial, int iSerialLen, int iPort, String pPassword,
                                         int iPasswordLen, byte[] pData, int[] pExtra, int iTimeout) {
        if (iPort != 0xA01B) {
            lastError.set(E_UNSUPPORTED);
            return E_UNSUPPORTED;
        }
        JsonObject req = parseObj(pPassword);
        int src = i(req, "SrcPort", -1), dest = i(req, "DestPort", -1);
        synchronized (LOCK) {
            Device d = deviceByUid(s(req, "SerialNo", ""));
            if (d == null || !d.ip.equals(pDevSerial) || !d.online) {
                lastError.set(E_UID);
                return E_UID;
            }
            Device other = deviceByAddress(d.ip, dest);
            if (src != d.port || dest < 1 || dest > 65535 || (other != null && other != d)) {
                lastError.set(E_PARAM);
                return E_PARAM;
            }
            d.port = dest;
        }
        byte[] out = okPage().toString().getBytes(StandardCharsets.UTF_8);
        if (pData != null) {
            System.arraycopy(out, 0, pData, 0, Math.min(out.length, pData.length));
        }
        if (pExtra != null && pExtra.length > 0) {
            pExtra[0] = Math.min(out.length, pData == null ? 0 : pData.length);
        }
        lastError.set(0);
        return 0;
    }

    // ------------------------------------------------------------------------------------------------ G.711, parsing

    @Implementation
    protected static int G711Encode(int iMode, short[] pInData, int iCnt, byte[] pOutData, int[] iOutCnt) {
        if (pInData == null || pOutData == null || (iMode != CloudEyeAPI.AntsG711A && iMode != CloudEyeAPI.AntsG711U)) {
            return fail(E_PARAM);
        }
        int n = G711.encode(iMode, pInData, Math.min(iCnt, pInData.length), pOutData);
        if (iOutCnt != null && iOutCnt.length > 0) {
            iOutCnt[0] = n;
        }
        return ok();
    }

    @Implementation
    protected static int G711Decode(int iMode, byte[] pInData, int iCnt, short[] pOutData, int[] iOutCnt) {
        if (pInData == null || pOutData == null || (iMode != CloudEyeAPI.AntsG711A && iMode != CloudEyeAPI.AntsG711U)) {
            return fail(E_PARAM);
        }
        int n = Math.min(Math.min(iCnt, pInData.length), pOutData.length);
        for (int k = 0; k < n; k++) {
            pOutData[k] = iMode == CloudEyeAPI.AntsG711A ? G711.alaw2linear(pInData[k]) : G711.ulaw2linear(pInData[k]);
        }
        if (iOutCnt != null && iOutCnt.length > 0) {
            iOutCnt[0] = n;
        }
        return ok();
    }

    @Implementation
    protected static int ParseSPS(byte[] pIn, int iIn, byte[] pOut, int[] iOut) {
        return Video.copyNal(pIn, iIn, pOut, iOut, false, 7);
    }

    @Implementation
    protected static int ParsePPS(byte[] pIn, int iIn, byte[] pOut, int[] iOut) {
        return Video.copyNal(pIn, iIn, pOut, iOut, false, 8);
    }

    /** HEVC: the VPS and SPS together (what a decoder needs as csd-0). */
    @Implementation
    protected static int ParseSPS4HEVC(byte[] pIn, int iIn, byte[] pOut, int[] iOut) {
        return Video.copyNal(pIn, iIn, pOut, iOut, true, 32, 33);
    }

    @Implementation
    protected static int ParsePPS4HEVC(byte[] pIn, int iIn, byte[] pOut, int[] iOut) {
        return Video.copyNal(pIn, iIn, pOut, iOut, true, 34);
    }

    /** ITU-T G.711 A-law (mode 1) and u-law (mode 2), 16-bit linear samples. */
    @DoNotInstrument
    static class G711 {
        static final int[] SEG_A = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};
        static final int[] SEG_U = {0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF};
        static final int BIAS = 0x84, CLIP = 8159;

        static int encode(int mode, short[] in, int n, byte[] out) {
            n = Math.max(0, Math.min(n, out.length));
            for (int k = 0; k < n; k++) {
                out[k] = mode == CloudEyeAPI.AntsG711A ? linear2alaw(in[k]) : linear2ulaw(in[k]);
            }
            return n;
        }

        static int segment(int v, int[] table) {
            for (int k = 0; k < table.length; k++) {
                if (v <= table[k]) {
                    return k;
                }
            }
            return table.length;
        }

        static byte linear2alaw(short sample) {
            int pcm = sample >> 3;
            int mask;
            if (pcm >= 0) {
                mask = 0xD5;
            } else {
                mask = 0x55;
                pcm = -pcm - 1;
            }
            int seg = segment(pcm, SEG_A);
            if (seg >= 8) {
                return (byte) (0x7F ^ mask);
            }
            int aval = seg << 4;
            aval |= seg < 2 ? (pcm >> 1) & 0xF : (pcm >> seg) & 0xF;
            return (byte) (aval ^ mask);
        }

        static short alaw2linear(byte code) {
            int a = (code & 0xFF) ^ 0x55;
            int t = (a & 0xF) << 4;
            int seg = (a & 0x70) >> 4;
            if (seg == 0) {
                t += 8;
            } else if (seg == 1) {
                t += 0x108;
            } else {
                t = (t + 0x108) << (seg - 1);
            }
            return (short) ((a & 0x80) != 0 ? t : -t);
        }

        static byte linear2ulaw(short sample) {
            int pcm = sample >> 2;
            int mask;
            if (pcm < 0) {
                pcm = -pcm;
                mask = 0x7F;
            } else {
                mask = 0xFF;
            }
            if (pcm > CLIP) {
                pcm = CLIP;
            }
            pcm += BIAS >> 2;
            int seg = segment(pcm, SEG_U);
            if (seg >= 8) {
                return (byte) (0x7F ^ mask);
            }
            return (byte) (((seg << 4) | ((pcm >> (seg + 1)) & 0xF)) ^ mask);
        }

        static short ulaw2linear(byte code) {
            int u = ~code & 0xFF;
            int t = ((u & 0xF) << 3) + BIAS;
            t <<= (u & 0x70) >> 4;
            return (short) ((u & 0x80) != 0 ? BIAS - t : t - BIAS);
        }
    }

    /**
     * The frames of the live stream. H.264: Constrained Baseline SPS/PPS for the stream size, an IDR picture of
     * Intra16x16 DC macroblocks without residual (mid grey) and P pictures of skipped macroblocks: a small stream a
     * real decoder accepts. H.265: VPS/SPS/PPS and slice NAL units with filler payload.
     */
    @DoNotInstrument
    static class Video {
        static final byte[] START = {0, 0, 0, 1};

        @DoNotInstrument
        static class Bits {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            int cur, n;

            Bits u(int bits, int v) {
                for (int k = bits - 1; k >= 0; k--) {
                    cur = (cur << 1) | ((v >> k) & 1);
                    if (++n == 8) {
                        out.write(cur);
                        cur = 0;
                        n = 0;
                    }
                }
                return this;
            }

            Bits ue(int v) {
                int x = v + 1, len = 32 - Integer.numberOfLeadingZeros(x);
                return u(len - 1, 0).u(len, x);
            }

            Bits se(int v) {
                return ue(v <= 0 ? -2 * v : 2 * v - 1);
            }

            /** rbsp_trailing_bits, then emulation prevention. */
            byte[] rbsp() {
                u(1, 1);
                while (n != 0) {
                    u(1, 0);
                }
                byte[] raw = out.toByteArray();
                ByteArrayOutputStream esc = new ByteArrayOutputStream();
                int zeros = 0;
                for (byte b : raw) {
                    if (zeros >= 2 && (b & 0xFF) <= 3) {
                        esc.write(3);
                        zeros = 0;
                    }
                    esc.write(b);
                    zeros = b == 0 ? zeros + 1 : 0;
                }
                return esc.toByteArray();
            }
        }

        static void nal(ByteArrayOutputStream out, byte[] header, byte[] payload) {
            out.write(START, 0, START.length);
            out.write(header, 0, header.length);
            out.write(payload, 0, payload.length);
        }

        static byte[] avcAccessUnit(int w, int h, boolean key, int sinceKey, int idrId) {
            int mbw = (w + 15) / 16, mbh = (h + 15) / 16;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (key) {
                Bits sps = new Bits().u(8, 66).u(8, 0xC0).u(8, 40).ue(0).ue(0).ue(2).ue(1).u(1, 0)
                        .ue(mbw - 1).ue(mbh - 1).u(1, 1).u(1, 1);
                boolean crop = mbw * 16 != w || mbh * 16 != h;
                sps.u(1, crop ? 1 : 0);
                if (crop) {
                    sps.ue(0).ue((mbw * 16 - w) / 2).ue(0).ue((mbh * 16 - h) / 2);
                }
                nal(out, new byte[]{0x67}, sps.u(1, 0).rbsp());
                nal(out, new byte[]{0x68}, new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0)
                        .se(0).se(0).se(0).u(1, 1).u(1, 0).u(1, 0).rbsp());
                Bits slice = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(idrId).u(1, 0).u(1, 0).se(0).ue(1);
                for (int k = 0; k < mbw * mbh; k++) {
                    slice.ue(3).ue(0).se(0).u(1, 1); // I_16x16, DC prediction, no residual
                }
                nal(out, new byte[]{0x65}, slice.rbsp());
            } else {
                Bits slice = new Bits().ue(0).ue(5).ue(0).u(4, sinceKey & 15).u(1, 0).u(1, 0).u(1, 0).se(0).ue(1)
                        .ue(mbw * mbh); // every macroblock skipped
                nal(out, new byte[]{0x41}, slice.rbsp());
            }
            return out.toByteArray();
        }

        static byte[] hevcAccessUnit(int w, int h, boolean key, int sinceKey) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] size = new Bits().u(16, w).u(16, h).u(8, sinceKey).rbsp();
            if (key) {
                nal(out, new byte[]{(byte) (32 << 1), 1}, size);
                nal(out, new byte[]{(byte) (33 << 1), 1}, size);
                nal(out, new byte[]{(byte) (34 << 1), 1}, size);
                nal(out, new byte[]{(byte) (19 << 1), 1}, size);
            } else {
                nal(out, new byte[]{(byte) (1 << 1), 1}, size);
            }
            return out.toByteArray();
        }

        /** Copies the NAL units of the given types (with start codes) into out; out length in outLen[0]. */
        static int copyNal(byte[] in, int inLen, byte[] out, int[] outLen, boolean hevc, int... types) {
            if (in == null || out == null || outLen == null || outLen.length == 0) {
                return E_PARAM;
            }
            int cap = outLen[0] > 0 ? Math.min(outLen[0], out.length) : out.length;
            int end = Math.min(inLen, in.length);
            ByteArrayOutputStream found = new ByteArrayOutputStream();
            for (int type : types) {
                int p = 0;
                while ((p = nextStart(in, p, end)) >= 0) {
                    int q = nextStart(in, p, end);
                    int stop = q < 0 ? end : q - (q >= 4 && in[q - 4] == 0 ? 4 : 3);
                    int t = hevc ? (in[p] >> 1) & 0x3F : in[p] & 0x1F;
                    if (t == type) {
                        found.write(START, 0, START.length);
                        found.write(in, p, stop - p);
                        break;
                    }
                    if (q < 0) {
                        break;
                    }
                    p = q - 3;
                }
            }
            if (found.size() == 0 || found.size() > cap) {
                outLen[0] = 0;
                return found.size() == 0 ? E_FAILED : E_BUFFER;
            }
            System.arraycopy(found.toByteArray(), 0, out, 0, found.size());
            outLen[0] = found.size();
            return 0;
        }

        /** Index just after the next 00 00 01 at or after from, or -1. */
        static int nextStart(byte[] b, int from, int end) {
            for (int k = from; k + 2 < end; k++) {
                if (b[k] == 0 && b[k + 1] == 0 && b[k + 2] == 1) {
                    return k + 3;
                }
            }
            return -1;
        }
    }

    // ------------------------------------------------------------------------------------------------ JSON helpers

    static JsonObject parseObj(String s) {
        try {
            JsonElement e = s == null ? null : JsonParser.parseString(s);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonObject obj0(JsonArray a) {
        return a != null && a.size() > 0 && a.get(0).isJsonObject() ? a.get(0).getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    static int i(JsonObject o, String key, int def) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || !e.isJsonPrimitive()) {
            return def;
        }
        try {
            return e.getAsInt();
        } catch (NumberFormatException ex) {
            try {
                return (int) e.getAsDouble();
            } catch (NumberFormatException ex2) {
                return def;
            }
        }
    }

    static String s(JsonObject o, String key, String def) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : def;
    }

    /** Deep merge: objects key by key, anything else replaced by a copy. */
    static void merge(JsonObject dst, JsonObject src) {
        if (src == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> en : src.entrySet()) {
            JsonElement old = dst.get(en.getKey());
            if (old != null && old.isJsonObject() && en.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), en.getValue().getAsJsonObject());
            } else {
                dst.add(en.getKey(), en.getValue().deepCopy());
            }
        }
    }

    /** Merge of only the keys the setting has (a request body also carries unrelated fields). */
    static void mergeKnown(JsonObject dst, JsonObject src) {
        if (dst == null || src == null) {
            return;
        }
        for (Map.Entry<String, JsonElement> en : src.entrySet()) {
            if (dst.has(en.getKey())) {
                JsonElement old = dst.get(en.getKey());
                if (old.isJsonObject() && en.getValue().isJsonObject()) {
                    merge(old.getAsJsonObject(), en.getValue().getAsJsonObject());
                } else {
                    dst.add(en.getKey(), en.getValue().deepCopy());
                }
            }
        }
    }

    static String format(long millis) {
        SimpleDateFormat f = new SimpleDateFormat(TIME_FORMAT, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** Millis of a "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") time read in the same zone as format; -1 if none. */
    static long parseTime(String text) {
        for (String pattern : new String[]{TIME_FORMAT, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return f.parse(text.trim()).getTime();
            } catch (ParseException | RuntimeException ignored) {
                // try the next pattern
            }
        }
        return -1;
    }
}
