/*
 * Runs one command as a separate process and waits for it to end. rootExec starts the process with
 * cmd, then writes cmd and an exit line to the process's standard input. That input only matters
 * when the started program reads commands, as a shell would. It reads standard output to the end,
 * waits for the process, and then closes both streams.
 */
package com.ml.cloudEye4AIPlus.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 *
 * 系统调用
 */

public class SystemCallUtil {

    public static void rootExec(String cmd) {
        if (cmd.startsWith("su")) {
        } else if (cmd.startsWith("ping")) {
        }

        DataOutputStream outputStream = null;
        DataInputStream inputStream = null;

        try {
            Process process = Runtime.getRuntime().exec(cmd);
            outputStream = new DataOutputStream(process.getOutputStream());
            inputStream = new DataInputStream(process.getInputStream());

            String result = "";

            outputStream.writeBytes(cmd + "\n");
            outputStream.flush();
            outputStream.writeBytes("exit\n");
            outputStream.flush();

            String line = null;
            // Standard output is drained before waitFor, so the child process cannot stall on a
            // full output pipe.
            while ((line = inputStream.readLine()) != null) {
                result += "\n" + line;
            }

            process.waitFor();

        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException err) {
                    err.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException err) {
                    err.printStackTrace();
                }
            }
        }

    }


}
