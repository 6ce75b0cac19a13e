/*
 * Builds and creates the app's storage folders and offers small whole-file read and write helpers.
 * Each path getter follows one pattern. When external storage is mounted and the device runs
 * Android 10 (API 29) or later, it uses the app-specific external files directory from the
 * application instance; otherwise it uses the shared external storage root plus the
 * LOCAL_FILE_ADDRESS folder. It then creates the folder with mkdirs and returns the path ending in
 * a slash. The byte helpers report failures only by printing the stack trace.
 */
package com.ml.cloudEye4AIPlus.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Folder name under the external storage root, used only by the pre-Android-10 and no-storage
     * branches; it is public and not final, so reassigning it moves those paths for every later
     * call.
     */
    public static String LOCAL_FILE_ADDRESS = "cloudeye";

    /**
     * 判断手机中是否有SD卡
     *
     * @return 是否有SD卡
     */
    public static boolean isHasSdcard() {
        // Only MEDIA_MOUNTED counts; a read-only mount, an unmounted card or a removed card all
        // return false.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取FileUtil存储路径
     */
    public static String getFileStoragePath() {
        //路径 创建文件具体代码
        String path = null;
        // Example: on API 29+ with storage mounted this yields the app's external files dir plus
        // "/"; on API 28, or with storage not mounted, it yields "<storage root>/cloudeye/". Both
        // non-Q branches build the same path.
        if (isHasSdcard()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                path = CloudEyeAPP.getInstance().getExternalFilesDir("")
                        .getAbsolutePath() + "/";
            } else {
                //Android 10以下的适配
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/";
            }
        } else {
            //Android 10以下的适配
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/";
        }
        // mkdirs also creates missing parent folders; its result is not checked, so the path is
        // returned even if the folder could not be made.
        File file1 = new File(path);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        return path;

    }

    /**
     * 获取headimage路径
     *
     */
    public static String getFileStoragePathUserImage() {
        //路径 创建文件具体代码
        String path = null;
        // Same scheme as getFileStoragePath with a userImage subfolder, e.g. "<storage
        // root>/cloudeye/userImage/" before Android 10.
        if (isHasSdcard()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                path = CloudEyeAPP.getInstance().getExternalFilesDir("")
                        .getAbsolutePath() + "/userImage/";
            } else {
                //Android 10以下的适配
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/userImage/";
            }
        } else {
            //Android 10以下的适配
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/userImage/";
        }
        File file1 = new File(path);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        return path;

    }

    /**
     * 获取uid对应的路径
     *
     */
    public static String getFileStoragePathUid(String uid) {
        //路径 创建文件具体代码
        if (TextUtils.isEmpty(uid)) {
            // A null or empty uid becomes "", so the path collapses to the base folder with a
            // doubled slash, e.g. "<storage root>/cloudeye//", and no per-user folder is made.
            uid = "";
        }
        String path = null;
        // Otherwise each uid gets its own folder, e.g. uid "42" maps to "<app files dir>/42/" on
        // API 29+; a uid containing "/" yields nested folders, which mkdirs creates.
        if (isHasSdcard()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                path = CloudEyeAPP.getInstance().getExternalFilesDir("")
                        .getAbsolutePath() + "/" + uid + "/";
            } else {
                //Android 10以下的适配
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/" + uid + "/";
            }
        } else {
            //Android 10以下的适配
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/" + uid + "/";
        }
        File file1 = new File(path);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        return path;

    }

    /**
     * 获取cover路径
     *
     */
    public static String getFileStoragePathCover() {
        //路径 创建文件具体代码
        String path = null;
        if (isHasSdcard()) {

            // Same scheme with a Cover subfolder.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                path = CloudEyeAPP.getInstance().getExternalFilesDir("").getAbsolutePath() + "/Cover/";
            } else {
                //Android 10以下的适配
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/Cover/";
            }
        } else {

            //Android 10以下的适配
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/Cover/";
        }
        File file1 = new File(path);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        return path;

    }

    /**
     * 获取alarm路径
     *
     */
    public static String getFileStoragePathAlarm() {
        //路径 创建文件具体代码
        String path = null;
        if (isHasSdcard()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // Same scheme with an alarm subfolder.
                path = CloudEyeAPP.getInstance().getExternalFilesDir("").getAbsolutePath() + "/alarm/";
            } else {
                //Android 10以下的适配
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/alarm/";

            }
        } else {

            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/alarm/";
        }

        File file1 = new File(path);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        return path;

    }

    /**
     * 获取getFileStoragePathTemp路径
     *
     */
    public static String getFileStoragePathTemp() {
        //路径 创建文件具体代码
        String path = "";
        if (isHasSdcard()) {
            // Here the subfolder name is passed to getExternalFilesDir("temp"), which returns the
            // temp directory itself, so the result "<app files dir>/temp/" mirrors the pre-Q
            // layout.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                path = CloudEyeAPP.getInstance().getExternalFilesDir("temp").getAbsolutePath() + "/";
            } else {
                //Android 10以下的适配
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/temp/";
            }
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/temp/";
        }
        File file1 = new File(path);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        return path;

    }

    /**
     * 获取getFileStoragePathFileManage路径
     *
     */
    public static String getFileStoragePathFileManage() {
        //路径 创建文件具体代码
        String path = null;
        if (isHasSdcard()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // Same scheme with a filemanager subfolder.
                path = CloudEyeAPP.getInstance().getExternalFilesDir("").getAbsolutePath() + "/filemanager/";
            } else {
                //Android 10以下的适配
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/filemanager/";

            }
        } else {

            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/filemanager/";
        }

        File file1 = new File(path);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        return path;

    }

    /**
     * Looks for the fixed file aa/aa.txt under the external storage root and returns it, or null
     * when it does not exist; unlike the path getters it creates nothing.
     */
    public static File getTestFile() {
        String filePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/aa/aa.txt";
        File file = new File(filePath);
        //文件不存在
        if (!file.exists()) {

            return null;
        } else {

            return file;
        }
    }

    public static void readFile() {


        // If getTestFile returned null, the FileInputStream constructor throws a
        // NullPointerException, which the outer catch prints.
        File file = getTestFile();
        try {
            byte[] car = new byte[1024];
            try (FileInputStream fis = new FileInputStream(file);
                 BufferedInputStream bis = new BufferedInputStream(fis)) {
                // A single read call fills at most the 1024-byte buffer, so only the start of a
                // longer file is read.
                bis.read(car);
            }

            String test = new String(car, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Creates an empty file at path only if nothing exists there and returns the File either way;
     * createNewFile does not make parent folders, so a missing parent makes it throw IOException
     * to the caller.
     */
    public static File creatFile(String path) throws IOException {
        File file = new File(path);
        //文件不存在时创建
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * 获取log路径
     *
     */
    public static String getFileLogcat() {
        //路径 创建文件具体代码
        String path = null;
        if (isHasSdcard()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // Like the temp getter, the log subfolder is requested from getExternalFilesDir
                // directly and a slash appended.
                path = CloudEyeAPP.getInstance().getExternalFilesDir("log").getAbsolutePath() + "/";
            } else {
                //Android 10以下的适配
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/log/";

            }
        } else {

            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/log/";
        }

        File file1 = new File(path);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        return path;

    }


    /**
     * 获取cruise路径
     */
    public static String getFileStoragePathCruise() {
        //路径 创建文件具体代码
        String path = null;
        if (isHasSdcard()) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // Same as the log getter, using a Cruise subfolder.
                path = CloudEyeAPP.getInstance().getExternalFilesDir("Cruise")
                        .getAbsolutePath() + "/";
            } else {
                //Android 10以下的适配
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/Cruise/";
            }
        } else {

            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/Cruise/";
        }
        File file1 = new File(path);
        if (!file1.exists()) {
            file1.mkdirs();

        }
        return path;

    }

    /**
     * 获取Direct路径
     *
     */
    public static String getFileStoragePath4Direct() {
        //路径 创建文件具体代码
        String path = null;
        if (isHasSdcard()) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // Same scheme with a Direct subfolder.
                path = CloudEyeAPP.getInstance().getExternalFilesDir("").getAbsolutePath() + "/Direct/";
            } else {
                //Android 10以下的适配
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/Direct/";
            }
        } else {

            //Android 10以下的适配
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOCAL_FILE_ADDRESS + "/Direct/";
        }
        File file1 = new File(path);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        return path;

    }


    /**
     * Replaces any existing file with the given bytes by deleting it, recreating it, then writing
     * everything in one call. Errors such as a missing parent folder are only printed, so callers
     * cannot tell whether the save succeeded.
     */
    public static void saveFileV5(byte[] bytes, String filename) {
        try {
            //得到保存的文件
            File saveFile = new File(filename);
            if (saveFile.exists()) {
                saveFile.delete();
            }//删除原来文件
            saveFile.createNewFile();//创建新文件

            FileOutputStream writer = new FileOutputStream(saveFile);
            writer.write(bytes);
            writer.close();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks; e.g. a 2,500-byte file is read as 1024
     * + 1024 + 452 bytes, then read returns -1 and the loop ends. Any failure, including a missing
     * or null file, returns null rather than throwing.
     */
    public static byte[] getFileV5(File file) {
        byte[] buffer = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] b = new byte[1024];
            int n;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);

            }
            buffer = bos.toByteArray();

            bos.close();
            fis.close();
            return buffer;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


}
