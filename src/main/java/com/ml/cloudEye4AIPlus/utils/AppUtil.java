package com.ml.cloudEye4AIPlus.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.SettingLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * App-wide helpers: toasts, Base64, input checks (numbers, IPv4 addresses, accounts, UIDs),
 * dates, files under the app's storage folder, system language and device facts.
 */
public class AppUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static Handler sMainHandler;
    private static Toast sToast;

    /**
     * 显示吐司 on the main thread from any thread; a new text replaces the one still showing.
     * (ToastUtil's own window needs an overlay permission from Android 8 on, so a plain Toast is
     * used.)
     */
    public static void showToast(final String text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(CloudEyeAPP.getInstance(), text, Toast.LENGTH_SHORT);
                sToast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            synchronized (AppUtil.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
            sMainHandler.post(show);
        }
    }

    /**
     * Toast for a non-zero resultCode of the account server (login, register, reset password),
     * or 135 for a request that got no answer. The server's codes: 2 account not registered,
     * 3 wrong password, 4 account already registered, 5 wrong verification code; any other
     * code is shown with its number.
     */
    public static void phoneResultToast(int code) {
        Context context = CloudEyeAPP.getInstance();
        String text;
        switch (code) {
            case 2:
                text = context.getString(R.string.phone_result_not_registered);
                break;
            case 3:
                text = context.getString(R.string.phone_result_wrong_password);
                break;
            case 4:
                text = context.getString(R.string.phone_result_already_registered);
                break;
            case 5:
                text = context.getString(R.string.phone_result_wrong_code);
                break;
            case 135:
                text = context.getString(R.string.phone_result_network_error);
                break;
            default:
                text = context.getString(R.string.phone_result_failed, code);
                break;
        }
        showToast(text);
    }

    /**
     * Where the caller is, for log lines: "Class.method(File.java:line)".
     */
    public static String getTopStackInfo() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length < 2) {
            return "";
        }
        StackTraceElement caller = stack[1];
        String className = caller.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        return className + "." + caller.getMethodName() + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
    }

    /**
     * 立即保存日志：dumps this process's part of the system log to
     * FileUtils.getFileLogcat()/logcat_yyyyMMdd.txt (rewritten with the whole buffer each time),
     * on a background thread. Where there is no logcat the call does nothing.
     */
    public static void saveLog() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                java.lang.Process logcat = null;
                Writer writer = null;
                BufferedReader reader = null;
                try {
                    String name = "logcat_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".txt";
                    File file = new File(FileUtils.getFileLogcat(), name);
                    logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time",
                            "--pid=" + Process.myPid()});
                    reader = new BufferedReader(new InputStreamReader(logcat.getInputStream(), UTF8));
                    writer = new OutputStreamWriter(new FileOutputStream(file, false), UTF8);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        writer.write(line);
                        writer.write('\n');
                    }
                } catch (Exception e) {
                    // No logcat here (or no storage): nothing to save.
                } finally {
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                        if (writer != null) {
                            writer.close();
                        }
                    } catch (IOException ignored) {
                    }
                    if (logcat != null) {
                        logcat.destroy();
                    }
                }
            }
        }, "saveLog").start();
    }

    /**
     * The gesture lock saved as JSON under "Key_GestureSettings" (see GestureLockActivity), or
     * null when none was saved.
     */
    public static SettingLock getGestureSettings() {
        Context context = CloudEyeAPP.getInstance();
        if (!SharedPreferencesUtil.contains(context, "Key_GestureSettings")) {
            return null;
        }
        String json = (String) SharedPreferencesUtil.get(context, "Key_GestureSettings", "");
        try {
            return new Gson().fromJson(json, SettingLock.class);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- Base64

    /**
     * Base64 (standard alphabet, padded, no line breaks) of the UTF-8 bytes of str.
     */
    public static String Base64Encode(String str) {
        if (str == null) {
            return "";
        }
        return Base64.encodeToString(str.getBytes(UTF8), Base64.NO_WRAP);
    }

    /**
     * The UTF-8 text whose Base64 is str; line breaks and spaces in str are skipped. "" when str
     * is null or not Base64.
     */
    public static String Base64Decode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return new String(Base64.decode(str.trim(), Base64.DEFAULT), UTF8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * A device password as devices (LAN search) and the P2P query server send it: plain Base64
     * of its UTF-8 text, so this is Base64Decode. "" when it is not Base64.
     */
    public static String decodePwd(String pwd) {
        return Base64Decode(pwd);
    }

    // ---------------------------------------------------------------- checks

    /**
     * Whole number within int range, with an optional minus sign: "8000", "-5"; not "", "1.5",
     * " 3" or "99999999999".
     */
    public static boolean isInteger(String str) {
        if (str == null || !Pattern.matches("-?\\d+", str)) {
            return false;
        }
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Text that parses as a JSON object or a JSON array.
     */
    public static boolean isJSONValid(String str) {
        if (str == null) {
            return false;
        }
        try {
            new JSONObject(str);
            return true;
        } catch (JSONException e) {
            try {
                new JSONArray(str);
                return true;
            } catch (JSONException e2) {
                return false;
            }
        }
    }

    /**
     * Account name for the cloud account: an e-mail address, or a phone number of 6 to 15
     * digits with an optional leading "+".
     */
    public static boolean isAccoutValid(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        return Pattern.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}", account)
                || Pattern.matches("\\+?\\d{6,15}", account);
    }

    /**
     * Whether uid is a device UID this app can add: 8 to 32 letters and digits (as in
     * "AIPC0000000000001"; scanned codes are lower-cased by the caller, so case does not matter).
     * Anything else, such as a URL from a foreign QR code, is refused.
     */
    public static boolean filtrateDev(String uid) {
        return uid != null && Pattern.matches("[A-Za-z0-9]{8,32}", uid);
    }

    // ---------------------------------------------------------------- IPv4

    /**
     * The four numbers of a dotted IPv4 address, or null when str is not one (each part 0-255,
     * decimal, at most 3 digits).
     */
    private static int[] parseIPv4(String str) {
        if (str == null) {
            return null;
        }
        String[] parts = str.trim().split("\\.", -1);
        if (parts.length != 4) {
            return null;
        }
        int[] out = new int[4];
        for (int i = 0; i < 4; i++) {
            if (!Pattern.matches("\\d{1,3}", parts[i])) {
                return null;
            }
            out[i] = Integer.parseInt(parts[i]);
            if (out[i] > 255) {
                return null;
            }
        }
        return out;
    }

    private static long toLong(int[] ip) {
        return ((long) ip[0] << 24) | ((long) ip[1] << 16) | ((long) ip[2] << 8) | ip[3];
    }

    private static String toDotted(long value) {
        return ((value >> 24) & 0xFF) + "." + ((value >> 16) & 0xFF) + "." + ((value >> 8) & 0xFF) + "." + (value & 0xFF);
    }

    /**
     * Dotted IPv4 address (four numbers 0-255).
     */
    public static boolean isIP(String str) {
        return parseIPv4(str) != null;
    }

    /**
     * An address a device can take on a LAN: a dotted IPv4 address whose first number is 1-223
     * and not 127 (no loopback, multicast or reserved ranges) and whose last number is 1-254.
     */
    public static boolean isIPlegal(String str) {
        int[] ip = parseIPv4(str);
        if (ip == null) {
            return false;
        }
        return ip[0] >= 1 && ip[0] <= 223 && ip[0] != 127 && ip[3] >= 1 && ip[3] <= 254;
    }

    /**
     * Form check for the mask and gateway fields: a dotted IPv4 address.
     */
    public static boolean isGateWaylegal(String str) {
        return parseIPv4(str) != null;
    }

    /**
     * Whether ip, mask and gateway fit together: the mask is a run of 1 bits followed by 0 bits
     * (between /1 and /30), ip and gateway are in the same subnet, differ, and neither is the
     * subnet's network or broadcast address. E.g. 192.168.2.21, 255.255.255.240, 192.168.2.17.
     */
    public static boolean isMasklegal(String ipStr, String maskStr, String gatewayStr) {
        int[] ip = parseIPv4(ipStr);
        int[] mask = parseIPv4(maskStr);
        int[] gateway = parseIPv4(gatewayStr);
        if (ip == null || mask == null || gateway == null) {
            return false;
        }
        long m = toLong(mask);
        long hostBits = ~m & 0xFFFFFFFFL;
        // Contiguous: the host part is 2^n - 1.
        if ((hostBits & (hostBits + 1)) != 0) {
            return false;
        }
        if (m == 0 || hostBits < 3) {
            return false;
        }
        long i = toLong(ip);
        long g = toLong(gateway);
        if ((i & m) != (g & m) || i == g) {
            return false;
        }
        long iHost = i & hostBits;
        long gHost = g & hostBits;
        return iHost != 0 && iHost != hostBits && gHost != 0 && gHost != hostBits;
    }

    /**
     * The default mask of ip's address class: 255.0.0.0 for 1-126.x, 255.255.0.0 for 128-191.x,
     * 255.255.255.0 for 192-223.x; "" when ip is not such an address.
     */
    public static String getMask(String ipStr) {
        int[] ip = parseIPv4(ipStr);
        if (ip == null) {
            return "";
        }
        if (ip[0] >= 1 && ip[0] <= 126) {
            return "255.0.0.0";
        } else if (ip[0] >= 128 && ip[0] <= 191) {
            return "255.255.0.0";
        } else if (ip[0] >= 192 && ip[0] <= 223) {
            return "255.255.255.0";
        }
        return "";
    }

    /**
     * The usual gateway of ip's subnet: its first host address (network address + 1), e.g.
     * 192.168.1.1 for 192.168.1.23 / 255.255.255.0; "" when either is not a dotted address.
     */
    public static String getGateWay(String ipStr, String maskStr) {
        int[] ip = parseIPv4(ipStr);
        int[] mask = parseIPv4(maskStr);
        if (ip == null || mask == null) {
            return "";
        }
        return toDotted((toLong(ip) & toLong(mask)) + 1);
    }

    // ---------------------------------------------------------------- text and numbers

    /**
     * The numbers in str joined by ",", so that each field split by "," is a number: every run of
     * other characters is one separator, e.g. "3-2-0 2:00" (the week-mode form the time page
     * saves) -> "3,2,0,2,00" and " 2, 1,0,2,0\0" -> "2,1,0,2,0". "" for null.
     */
    public static String stringFilter(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("[^0-9]+", ",").replaceAll("^,|,$", "");
    }

    /**
     * The digits in a label such as "60min" or "2 h" -> "60", "2"; a minus sign right before the
     * first digit is kept. "0" when there is no digit.
     */
    public static String getInt4String(String str) {
        if (str == null) {
            return "0";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c >= '0' && c <= '9') {
                if (sb.length() == 0 && i > 0 && str.charAt(i - 1) == '-') {
                    sb.append('-');
                }
                sb.append(c);
            }
        }
        return sb.length() == 0 ? "0" : sb.toString();
    }

    /**
     * A little-endian 4-byte float from the start of bytes (0 when fewer than 4 bytes).
     */
    public static float getFloat(byte[] bytes) {
        if (bytes == null || bytes.length < 4) {
            return 0f;
        }
        int bits = (bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8) | ((bytes[2] & 0xFF) << 16) | ((bytes[3] & 0xFF) << 24);
        return Float.intBitsToFloat(bits);
    }

    // ---------------------------------------------------------------- dates

    /**
     * Milliseconds since 1970 for a local time "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd HH:mm"; 0 when it does not parse.
     */
    public static long getSecondsFromDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        // LocalReplayActivity passes the time without its seconds
        String pattern = date.trim().length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm";
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(date.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Local time of a millisecond time stamp in the given SimpleDateFormat pattern.
     */
    public static String timeStamp2Date(long millis, String format) {
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(format, Locale.US).format(new Date(millis));
    }

    /**
     * Local date of a time in seconds since 1970 given as text (the record file list's times):
     * type 1 "yyyy-MM-dd" (the grouping key), type 2 "yyyy-MM-dd HH:mm:ss". "" when seconds is
     * not a number.
     */
    public static String getTimedate(String seconds, int type) {
        long value;
        try {
            value = Long.parseLong(seconds.trim());
        } catch (Exception e) {
            return "";
        }
        String format = type == 1 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(format, Locale.US).format(new Date(value * 1000L));
    }

    /**
     * Local time of day with milliseconds, "HH:mm:ss.SSS", of a millisecond time stamp.
     */
    public static String getTimedateV2(long millis) {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }

    // ---------------------------------------------------------------- files

    /**
     * Writes content (UTF-8) to the file name under FileUtils.getFileStoragePath(), e.g.
     * "/preopenchannel.dat", replacing the file.
     */
    public static void saveFileV3(String content, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        Writer writer = null;
        try {
            File file = new File(FileUtils.getFileStoragePath() + name);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            writer = new OutputStreamWriter(new FileOutputStream(file, false), UTF8);
            writer.write(content == null ? "" : content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Deletes the file name under FileUtils.getFileStoragePath() that saveFileV3 wrote; an empty
     * name (or a folder) is left alone.
     */
    public static void deletefileV3(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        File file = new File(FileUtils.getFileStoragePath() + name);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Deletes the file at an absolute path.
     */
    public static void deletefile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * Deletes file, and a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Free space, in MB, of the storage holding the app's files (FileUtils.getFileStoragePath()).
     */
    public static int getSDAvailableSize() {
        try {
            StatFs stat = new StatFs(FileUtils.getFileStoragePath());
            long bytes = stat.getAvailableBytes();
            return (int) Math.min(Integer.MAX_VALUE, bytes / (1024L * 1024L));
        } catch (Exception e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- system

    /**
     * System language as "language-COUNTRY", e.g. "zh-CN", "zh-TW", "en-US" (see ConstUtil);
     * just the language when the locale has no country.
     */
    public static String getSysLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /**
     * System language code alone, e.g. "zh", "en" (the app-update XML's element names).
     */
    public static String getSysLanguageV2() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Whether the phone's region is mainland China.
     */
    public static boolean isChina() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The app's versionName ("" when unknown).
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The phone's identity for push settings: the IMEI where the system still gives it (before
     * Android 10, with READ_PHONE_STATE), otherwise the ANDROID_ID; "" when neither is known.
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getIMEI() {
        Context context = CloudEyeAPP.getInstance();
        String id = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    id = tm.getDeviceId();
                }
            } catch (Exception e) {
                id = null;
            }
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * Hides the soft keyboard shown for view's window.
     */
    public static void hideInputMethod(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View target = view != null ? view : activity.getCurrentFocus();
        if (target != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /**
     * Whether an activity of class cls is open in one of this app's tasks (as the task's root or
     * on its top).
     */
    @SuppressWarnings("deprecation")
    public static boolean isExistActivity(Class<?> cls, Activity activity) {
        ComponentName target = new Intent(activity, cls).resolveActivity(activity.getPackageManager());
        if (target == null) {
            target = new ComponentName(activity, cls);
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (target.equals(task.baseActivity) || target.equals(task.topActivity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Centres view on the screen point (rawX, rawY) (a touch's raw coordinates) inside its
     * parent, whatever layout the parent is.
     */
    public static void setLayout(Activity activity, ImageView view, int rawX, int rawY) {
        int[] parentOnScreen = new int[2];
        View parent = (View) view.getParent();
        if (parent != null) {
            parent.getLocationOnScreen(parentOnScreen);
        }
        int width = view.getWidth();
        int height = view.getHeight();
        if (width == 0 || height == 0) {
            // Not laid out yet: use its measured or drawable size.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
        }
        view.setX(rawX - parentOnScreen[0] - width / 2f);
        view.setY(rawY - parentOnScreen[1] - height / 2f);
    }
}
