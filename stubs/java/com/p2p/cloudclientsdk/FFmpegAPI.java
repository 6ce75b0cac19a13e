// Stand-in for the native SDK's FFmpeg decoder (com.p2p.cloudclientsdk.FFmpegAPI, a JNI library not served by any
// registry): nothing is decoded or drawn. decodeStream accepts an access unit while the decoder is not released
// and a surface and a size are given; an H.264 or H.265 unit (codec 1, 3, 4, 8, 9 or 16) must start with an
// Annex-B start code. Accepted units are counted; it returns 0 for an accepted unit, -1 otherwise.
package com.p2p.cloudclientsdk;

import android.view.Surface;

public class FFmpegAPI {

    private boolean mReleased;
    private long mDecodedFrames;

    public FFmpegAPI(int ijkPlayer) {
    }

    public synchronized int decodeStream(byte[] data, int len, int codec, Surface surface, int width, int height) {
        if (mReleased || data == null || len <= 0 || len > data.length || surface == null || width <= 0 || height <= 0) {
            return -1;
        }
        boolean avc = codec == 1 || codec == 3 || codec == 4 || codec == 8 || codec == 9 || codec == 16;
        if (avc && !startsWithStartCode(data, len)) {
            return -1;
        }
        mDecodedFrames++;
        return 0;
    }

    public synchronized void release() {
        mReleased = true;
    }

    private static boolean startsWithStartCode(byte[] b, int len) {
        return (len > 3 && b[0] == 0 && b[1] == 0 && b[2] == 1)
                || (len > 4 && b[0] == 0 && b[1] == 0 && b[2] == 0 && b[3] == 1);
    }
}
