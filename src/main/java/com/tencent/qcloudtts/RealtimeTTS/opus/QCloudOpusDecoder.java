/*
 * Turns Base64 text holding Opus audio into 16-bit PCM samples. config creates a 16000 Hz mono
 * decoder and keeps its handle. decodeTTSData hands each chunk to decodeOneByOne, which
 * Base64-decodes it, decodes it into a scratch buffer and copies out only the samples produced.
 */
package com.tencent.qcloudtts.RealtimeTTS.opus;

import android.util.Base64;
import android.util.Pair;

import com.gauss.opus.encode.Opus;
import com.tencent.utils.TLog;

public class QCloudOpusDecoder {

    private static final String TAG = QCloudOpusDecoder.class.getSimpleName();
    private long mCodecReference;
    private Opus mOpusCodec;


    public QCloudOpusDecoder() {
        mCodecReference = 0;
        mOpusCodec = new Opus();
    }

    public void config() {
        mCodecReference = mOpusCodec.createDecoder(16000, 1);
        TLog.d(TAG, "pcmSampleRate: " + 16000 + ",opusChannels: " + 1 + ", opusBitRate" + 16000);
    }


    /**
     * Null input gives null. Otherwise the first value is always 1, and the samples are null when
     * the chunk is empty or decodes to nothing.
     */
    public Pair<Integer, short[]> decodeTTSData(int nResSeq, byte[] szAudioData) {
        if (szAudioData == null) {
            return null;
        }
        short[] shorts = decodeOneByOne(mCodecReference, szAudioData);
        return new Pair<Integer, short[]>(1, shorts);
    }

    /**
     * Treats null as empty and returns null only when both are null; for lengths 3 and 2, A fills
     * indices 0..2 and B fills 3..4.
     */
    private short[] appendShorts(short[] A, short[] B) {
        if (B == null) {
            if (A != null) {
                return A.clone();
            }
            return null;
        } else if (A == null) {
            return B.clone();
        }

        short C[] = new short[A.length + B.length];
        System.arraycopy(A, 0, C, 0, A.length);
        System.arraycopy(B, 0, C, A.length, B.length);
        return C.clone();
    }

    private short[] decodeOneByOne(long codecReference, byte[] encodeBuffer) {
        short[] shortsToWrite = null;
        if (encodeBuffer != null && encodeBuffer.length != 0) {
            byte[] opusAudioDecodeBase64 = Base64.decode(encodeBuffer, Base64.DEFAULT);
            int encodedLength = opusAudioDecodeBase64.length;
            // Output is capped at 2880 samples per decode.
            short[] tmpBuf = new short[2880];
            int decodeLength = mOpusCodec.decode(opusAudioDecodeBase64, encodedLength, tmpBuf, tmpBuf.length);
            if (decodeLength > 0) {
                short[] outData = new short[decodeLength];
                System.arraycopy(tmpBuf, 0, outData, 0, decodeLength);
                shortsToWrite = appendShorts(null, outData);
            }
        }
        return shortsToWrite;
    }

}
