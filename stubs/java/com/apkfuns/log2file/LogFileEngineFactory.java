// Stand-in for the LogUtils log2file engine (com.apkfuns.log2file, not served by any registry):
// new LogFileEngineFactory(Context) is handed to LogUtils.getLog2FileConfig().configLogFileEngine(...);
// it appends each log line to the file, making the folder when it is missing.
package com.apkfuns.log2file;

import android.content.Context;
import android.util.Log;

import com.apkfuns.logutils.LogFileEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class LogFileEngineFactory implements LogFileEngine {

    // The caller passes its Context; the folder and file name come from the LogUtils config, so nothing here needs it.
    public LogFileEngineFactory(Context context) {
    }

    @Override
    public synchronized void writeToFile(File logFile, String logLine) {
        File dir = logFile.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8");
            writer.write(logLine);
        } catch (IOException e) {
            Log.w("LogFileEngine", "cannot write log file " + logFile + ": " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
