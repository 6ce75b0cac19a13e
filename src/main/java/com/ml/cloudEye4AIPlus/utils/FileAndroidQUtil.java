package com.ml.cloudEye4AIPlus.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Android 10 (Q) storage: before Q the app kept its files in a "cloudeye" folder at the root of
 * external storage; from Q on FileUtils puts them in the app's own external files folder.
 */
public class FileAndroidQUtil {

    /**
     * 迁移旧目录中的文件：moves everything under the old folder to the same relative path under
     * FileUtils.getFileStoragePath(). A file that already exists at the new place is kept and the
     * old copy is dropped; a file that cannot be copied stays where it is. Folders emptied by the
     * move are removed, the old root too once it is empty. Nothing happens when the two places
     * are the same (before Q).
     */
    public static void migrationFile() {
        File oldRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + FileUtils.LOCAL_FILE_ADDRESS);
        File newRoot = new File(FileUtils.getFileStoragePath());
        if (!oldRoot.isDirectory()) {
            return;
        }
        try {
            if (oldRoot.getCanonicalPath().equals(newRoot.getCanonicalPath())) {
                return;
            }
        } catch (IOException e) {
            return;
        }
        moveDir(oldRoot, newRoot);
    }

    private static void moveDir(File from, File to) {
        if (!to.exists()) {
            to.mkdirs();
        }
        File[] children = from.listFiles();
        if (children != null) {
            for (File child : children) {
                File target = new File(to, child.getName());
                if (child.isDirectory()) {
                    moveDir(child, target);
                } else if (target.exists() || copyFile(child, target)) {
                    child.delete();
                }
            }
        }
        // Only succeeds when the folder is empty now.
        from.delete();
    }

    private static boolean copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // A half-written copy must not stand for the file.
            to.delete();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
