/*
 * Converts between byte arrays and short and int values in little-endian order, with the low byte
 * first.
 */
package com.ml.cloudEye4AIPlus.utils;

public class DataConvertUtil {
    /**
     * The mask and then the cast back to byte make the result signed; for example 0xFF becomes -1
     * and not 255.
     */
    public static final short byteArray2Byte(byte[] data, int beginIndex) {
        int n1 = data[beginIndex+0] & 0xFF;
        return (short) (byte) (n1);
    }

    /**
     * Combines two bytes with the second one as the high byte; for example {0x34, 0x12} gives
     * 0x1234.
     */
    public static final short byteArray2Short(byte[] data, int beginIndex) {
        int n1 = data[beginIndex+0] & 0xFF;
        int n2 = data[beginIndex+1] & 0xFF;
        return (short) (((n2) << 8) | (n1));
    }

    public static final int byteArray2Int(byte[] data, int beginIndex) {
        int n1 = data[beginIndex+0] & 0xFF;
        int n2 = data[beginIndex+1] & 0xFF;
        int n3 = data[beginIndex+2] & 0xFF;
        int n4 = data[beginIndex+3] & 0xFF;
        return (n4 << 24) | (n3 << 16) | (n2 << 8) | (n1);
    }

    /**
     * Produces the two-byte little-endian form that byteArray2Short reads back; for example 0x1234
     * gives {0x34, 0x12}.
     */
    public static final byte[] short2ByteArray(short dword) {
        byte[] data = new byte[2];
        data[0] = (byte) (dword & 0xFF);
        data[1] = (byte) (dword >> 8);
        return data;
    }

    /**
     * Produces the four bytes that byteArray2Int reads back, with the lowest byte at index 0.
     */
    public static final byte[] int2ByteArray(int dword) {
        byte[] data = new byte[4];
        data[0] = (byte) (dword & 0xFF);
        data[1] = (byte) ((dword >> 8) & 0xFF);
        data[2] = (byte) ((dword >> 16) & 0xFF);
        data[3] = (byte) ((dword >> 24) & 0xFF);
        return data;
    }

}
