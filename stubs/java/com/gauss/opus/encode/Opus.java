// Stand-in for the native Opus wrapper com.gauss.opus.encode.Opus (not served by any registry): hands on to
// Concentus (io.github.jaredmdobson:concentus, a pure-Java Opus). createDecoder makes the decoder that later
// decode calls use (the app does not pass the reference back) and returns its reference, 0 on failure;
// decode returns the samples written per channel, or a negative number on error.
// Only the members the in-tree QCloudOpusDecoder calls.
package com.gauss.opus.encode;

import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusException;

public class Opus {

    private OpusDecoder decoder;
    private int channels = 1;
    private long references;

    public synchronized long createDecoder(int sampleRate, int channels) {
        try {
            decoder = new OpusDecoder(sampleRate, channels);
            this.channels = channels;
            return ++references;
        } catch (OpusException e) {
            decoder = null;
            return 0;
        }
    }

    public synchronized int decode(byte[] encoded, int length, short[] out, int outCapacity) {
        if (decoder == null) {
            return -1;
        }
        try {
            return decoder.decode(encoded, 0, length, out, 0, outCapacity / channels, false);
        } catch (OpusException e) {
            return -1;
        }
    }
}
