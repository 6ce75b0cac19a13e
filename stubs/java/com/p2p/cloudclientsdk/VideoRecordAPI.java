// Stand-in for the native SDK's local recorder (com.p2p.cloudclientsdk.VideoRecordAPI, a JNI library not served by
// any registry): recordings and captures are real files under the directory given to Init, kept in an index file
// there (filelist.json) that LoadFileList returns as {"Header":{"Result","Count"},"Param":{"FileInfo":[...]}}.
// A recording is the elementary stream of its frames (the 36-byte frame head stripped; ".h264", or ".h265" for
// codec 16) with a JPEG thumbnail of its first frame (<file>.jpg) as the related file. A capture is a JPEG (tag 0x54 in the
// high byte) or BMP (tag 0x5c) picture of the frame's width and height; frames are not decoded, so the picture
// is filled with one colour computed from the frame's bytes. Only the members the app calls.
package com.p2p.cloudclientsdk;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public class VideoRecordAPI {

    private static final int TAG_MASK = 0xff000000;
    private static final int TAG_JPEG = 0x54000000;
    private static final int TAG_BMP = 0x5c000000;
    private static final int TYPE_PICTURE = 4; // FileType of a JPEG capture; recordings keep the type given to CreateFile
    private static final int TYPE_TEMP = 7;    // a temporary capture, deleted by its path
    private static final int HEAD = 36;        // frame head before the payload

    private static File sDir;
    private static final List<FileInfo> sFiles = new ArrayList<FileInfo>();
    private static final Map<Long, Recording> sOpen = new HashMap<Long, Recording>();
    private static long sNextHandle = 1;
    private static final Gson sGson = new Gson();

    static class FileInfo {
        int FileType;
        int Channel;
        String FileName;
        String RelateFileName;
        int FileSize;
        int CreateTime;
        int StartTime;
        int StopTime;
    }

    private static class Recording {
        String name;
        int type;
        int channel;
        int startTime;
        String fileName;
        OutputStream out;
    }

    public static synchronized int Init(String root, String dir) {
        File d = new File(dir != null ? dir : root);
        if (!d.isDirectory() && !d.mkdirs()) {
            return -1;
        }
        if (!d.equals(sDir)) {
            sDir = d;
            sFiles.clear();
            File index = new File(d, "filelist.json");
            if (index.exists()) {
                try {
                    FileInfo[] saved = sGson.fromJson(new String(readAll(index), "UTF-8"), FileInfo[].class);
                    for (FileInfo info : saved) {
                        if (new File(d, info.FileName).exists()) sFiles.add(info);
                    }
                } catch (Exception e) {
                    return -2;
                }
            }
        }
        return 0;
    }

    public static synchronized String LoadFileList() {
        JsonObject header = new JsonObject();
        JsonArray list = new JsonArray();
        if (sDir == null) {
            header.addProperty("Result", -1);
        } else {
            for (FileInfo info : sFiles) {
                File f = new File(sDir, info.FileName);
                if (!f.exists()) continue;
                info.FileSize = (int) Math.min(f.length(), Integer.MAX_VALUE);
                list.add(sGson.toJsonTree(info));
            }
            header.addProperty("Result", 0);
        }
        header.addProperty("Count", list.size());
        JsonObject param = new JsonObject();
        param.add("FileInfo", list);
        JsonObject root = new JsonObject();
        root.add("Header", header);
        root.add("Param", param);
        return root.toString();
    }

    public static synchronized int DeleteFile(String name, int type) {
        if (name == null) return -1;
        if (type == TYPE_TEMP) {
            return new File(name).delete() ? 0 : -1;
        }
        for (Iterator<FileInfo> it = sFiles.iterator(); it.hasNext(); ) {
            FileInfo info = it.next();
            if (info.FileName.equals(name)) {
                it.remove();
                new File(sDir, info.FileName).delete();
                if (info.RelateFileName != null && info.RelateFileName.length() > 0) {
                    new File(sDir, info.RelateFileName).delete();
                }
                return saveIndex();
            }
        }
        return -1;
    }

    public static synchronized int CreateFile(long[] handle, String name, int type, int channel, byte[] extra, int extraLen) {
        if (sDir == null || handle == null || handle.length < 1 || name == null || name.length() == 0) {
            return -1;
        }
        Recording rec = new Recording();
        rec.name = name;
        rec.type = type;
        rec.channel = channel;
        rec.startTime = now();
        long h = sNextHandle++;
        sOpen.put(h, rec);
        handle[0] = h;
        return 0;
    }

    public static synchronized int InputDataFile(long handle, byte[] data, int len, int fps) {
        Recording rec = sOpen.get(handle);
        if (rec == null || data == null || len <= HEAD || len > data.length) {
            return -1;
        }
        try {
            if (rec.out == null) {
                rec.fileName = rec.name + ((data[28] & 0xff) == 16 ? ".h265" : ".h264");
                rec.out = new FileOutputStream(new File(sDir, rec.fileName));
                writePicture(new File(sDir, rec.fileName + ".jpg"), false, data, len);
            }
            rec.out.write(data, HEAD, len - HEAD);
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }

    public static synchronized int DestroyFile(long handle) {
        Recording rec = sOpen.remove(handle);
        if (rec == null) return -1;
        if (rec.out == null) return 0; // nothing was written
        try {
            rec.out.close();
        } catch (IOException e) {
            return -2;
        }
        FileInfo info = new FileInfo();
        info.FileType = rec.type;
        info.Channel = rec.channel;
        info.FileName = rec.fileName;
        info.RelateFileName = new File(sDir, rec.fileName + ".jpg").exists() ? rec.fileName + ".jpg" : "";
        info.CreateTime = rec.startTime;
        info.StartTime = rec.startTime;
        info.StopTime = now();
        sFiles.add(info);
        return saveIndex();
    }

    public static synchronized int CreateCaptureFile(String name, int tagAndChannel, byte[] body, int len) {
        int tag = tagAndChannel & TAG_MASK;
        if (name == null || (tag != TAG_JPEG && tag != TAG_BMP)) return -1;
        if (tag == TAG_BMP) {
            // a temporary picture: written at the name itself, which the caller decodes and then deletes
            return writePicture(new File(name), true, body, len) ? 0 : -1;
        }
        if (sDir == null) return -1;
        String fileName = name + ".jpg";
        if (!writePicture(new File(sDir, fileName), false, body, len)) return -1;
        FileInfo info = new FileInfo();
        info.FileType = TYPE_PICTURE;
        info.Channel = tagAndChannel & ~TAG_MASK;
        info.FileName = fileName;
        info.RelateFileName = "";
        info.CreateTime = now();
        info.StartTime = info.CreateTime;
        info.StopTime = info.CreateTime;
        sFiles.add(info);
        return saveIndex();
    }

    /** Writes a picture at the given path (the preview snapshot); it is not listed. */
    public static synchronized int CreateCaptureFilev2(String path, int tagAndChannel, byte[] body, int len) {
        if (path == null) return -1;
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        return writePicture(f, (tagAndChannel & TAG_MASK) == TAG_BMP, body, len) ? 0 : -1;
    }

    /** Copies the frame head and the payload's NAL units, leaving out SEI (6) and unspecified (0, 24-31) units. */
    public static int FilterH264(byte[] in, int inLen, byte[] out, int outCap, int[] outLen) {
        if (in == null || out == null || outLen == null || inLen < HEAD || inLen > in.length) return -1;
        int cap = Math.min(outCap, out.length);
        if (cap < HEAD) return -2;
        System.arraycopy(in, 0, out, 0, HEAD);
        int n = HEAD;
        int start = nextStartCode(in, HEAD, inLen);
        if (start < 0) {
            int rest = inLen - HEAD;
            if (n + rest > cap) return -2;
            System.arraycopy(in, HEAD, out, n, rest);
            outLen[0] = n + rest;
            return 0;
        }
        while (start >= 0) {
            int next = nextStartCode(in, start + 3, inLen);
            int end = next < 0 ? inLen : next;
            int hdr = start + (in[start + 2] == 1 ? 3 : 4);
            int nalType = hdr < inLen ? in[hdr] & 0x1f : 0;
            if (nalType != 6 && nalType != 0 && nalType < 24) {
                if (n + end - start > cap) return -2;
                System.arraycopy(in, start, out, n, end - start);
                n += end - start;
            }
            start = next;
        }
        outLen[0] = n;
        return 0;
    }

    // Position of the next 00 00 01 or 00 00 00 01 start code at or after from, or -1.
    private static int nextStartCode(byte[] b, int from, int end) {
        for (int i = from; i + 2 < end; i++) {
            if (b[i] == 0 && b[i + 1] == 0) {
                if (b[i + 2] == 1) return i;
                if (b[i + 2] == 0 && i + 3 < end && b[i + 3] == 1) return i;
            }
        }
        return -1;
    }

    // A picture of the frame's width and height (head bytes 24 and 26), filled with a colour from the CRC of the frame.
    private static boolean writePicture(File f, boolean bmp, byte[] body, int len) {
        if (body == null || len < HEAD || len > body.length) return false;
        int w = (body[24] & 0xff) | (body[25] & 0xff) << 8;
        int h = (body[26] & 0xff) | (body[27] & 0xff) << 8;
        if (w <= 0 || h <= 0 || w > 8192 || h > 8192) return false;
        CRC32 crc = new CRC32();
        crc.update(body, HEAD, len - HEAD);
        int rgb = (int) crc.getValue() & 0xffffff;
        OutputStream out = null;
        try {
            out = new FileOutputStream(f);
            if (bmp) {
                out.write(bmp24(w, h, rgb));
                return true;
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xff000000 | rgb);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            bitmap.recycle();
            return ok;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // An uncompressed 24-bit BMP of one colour.
    private static byte[] bmp24(int w, int h, int rgb) {
        int row = (w * 3 + 3) & ~3;
        int size = 54 + row * h;
        byte[] b = new byte[size];
        b[0] = 'B';
        b[1] = 'M';
        le32(b, 2, size);
        le32(b, 10, 54);
        le32(b, 14, 40);
        le32(b, 18, w);
        le32(b, 22, h);
        b[26] = 1;
        b[28] = 24;
        le32(b, 34, row * h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = 54 + y * row + x * 3;
                b[p] = (byte) rgb;
                b[p + 1] = (byte) (rgb >> 8);
                b[p + 2] = (byte) (rgb >> 16);
            }
        }
        return b;
    }

    private static void le32(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static int saveIndex() {
        try {
            FileOutputStream out = new FileOutputStream(new File(sDir, "filelist.json"));
            try {
                out.write(sGson.toJson(sFiles).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }

    private static byte[] readAll(File f) throws IOException {
        FileInputStream in = new FileInputStream(f);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Wall-clock seconds, as the app names its files (System.currentTimeMillis here is Robolectric's clock). */
    private static int now() {
        return (int) (new Date().getTime() / 1000);
    }
}
