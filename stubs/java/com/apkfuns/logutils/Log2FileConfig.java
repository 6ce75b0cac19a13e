// Stand-in for the LogUtils library's log-to-file settings (com.apkfuns.logutils, not served by any registry):
// the fluent chain BeautyBootActivity.initLog() calls. When enabled with a path and an engine, each message
// whose priority is at least the configured level (android.util.Log levels) is handed to the engine, which
// appends it to <path>/<name>; in the name format "%d{pattern}" becomes the current date in that pattern.
package com.apkfuns.logutils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Log2FileConfig {

    private static final Pattern DATE_PART = Pattern.compile("%d\\{([^}]*)\\}");

    private volatile boolean enable;
    private volatile String path;
    private volatile String nameFormat = "%d{yyyyMMdd}.txt";
    private volatile int level;
    private volatile LogFileEngine engine;

    public Log2FileConfig configLog2FileEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public Log2FileConfig configLog2FilePath(String path) {
        this.path = path;
        return this;
    }

    public Log2FileConfig configLog2FileNameFormat(String nameFormat) {
        this.nameFormat = nameFormat;
        return this;
    }

    public Log2FileConfig configLog2FileLevel(int level) {
        this.level = level;
        return this;
    }

    public Log2FileConfig configLogFileEngine(LogFileEngine engine) {
        this.engine = engine;
        return this;
    }

    void write(int priority, String tag, String msg) {
        LogFileEngine e = engine;
        String dir = path;
        if (!enable || e == null || dir == null || dir.length() == 0 || priority < level) {
            return;
        }
        Date now = new Date();
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                + " " + levelName(priority) + "/" + tag + ": " + msg + "\n";
        e.writeToFile(new File(dir, fileName(now)), line);
    }

    private String fileName(Date now) {
        String format = nameFormat == null ? "%d{yyyyMMdd}.txt" : nameFormat;
        Matcher m = DATE_PART.matcher(format);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String date = new SimpleDateFormat(m.group(1), Locale.US).format(now);
            m.appendReplacement(sb, Matcher.quoteReplacement(date));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static String levelName(int priority) {
        switch (priority) {
            case 2: return "V";
            case 3: return "D";
            case 4: return "I";
            case 5: return "W";
            case 6: return "E";
            default: return "A";
        }
    }
}
