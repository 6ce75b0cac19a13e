// Stand-in for the LogUtils library's log file engine type (com.apkfuns.logutils, not served by any registry):
// what Log2FileConfig.configLogFileEngine takes; it writes one finished log line to the given file.
package com.apkfuns.logutils;

import java.io.File;

public interface LogFileEngine {

    void writeToFile(File logFile, String logLine);
}
