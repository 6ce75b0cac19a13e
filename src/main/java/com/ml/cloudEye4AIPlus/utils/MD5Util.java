package com.ml.cloudEye4AIPlus.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests.
 */
public class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 文件的MD5：32 lower-case hex digits of the file's content, read in 8 KB blocks; "" when
     * there is no such file. The caller (AboutActivity, APK check) handles the read errors.
     */
    public static String getFileMD5(File file) throws NoSuchAlgorithmException, IOException {
        if (file == null || !file.isFile()) {
            return "";
        }
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        byte[] md5 = digest.digest();
        char[] out = new char[md5.length * 2];
        for (int i = 0; i < md5.length; i++) {
            out[i * 2] = HEX[(md5[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[md5[i] & 0x0F];
        }
        return new String(out);
    }
}
