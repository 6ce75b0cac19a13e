/*
 * Decodes one fixed-layout face detection record from a byte buffer, starting at an offset the
 * caller gives, into public fields. The constructor walks the record in 4-byte steps. It reads
 * eight percent pairs for the face and helmet boxes, then ten landmark pairs, then integer and
 * float attributes, then four reserved integers, so one record spans 120 bytes from startIndex.
 * Each percent pair is a nested type that reads two 16-bit halves. The two other nested types read
 * ten such pairs or four integers from a given offset in the same way.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FaceRectV4Struct {
    public ANTS_COM_PERCENT_U16 x;
    public ANTS_COM_PERCENT_U16 y;
    public ANTS_COM_PERCENT_U16 w;
    public ANTS_COM_PERCENT_U16 h;
    public ANTS_COM_PERCENT_U16 hel_x;
    public ANTS_COM_PERCENT_U16 hel_y;
    public ANTS_COM_PERCENT_U16 hel_w;
    public ANTS_COM_PERCENT_U16 hel_h;
    public ANTS_COM_PERCENT_U16[] shape;
    public int score;
    public int id;
    public int liveness;
    public int helmet_type;
    public int temp_type;
    public float temp;
    public int temp_valid;
    public int emask;
    public int[] reserve;

    /**
     * startIndex is the record's first byte, and every offset below is relative to it; with
     * startIndex 240, for example, score is read at 240 + 72 = 312.
     */
    public FaceRectV4Struct(byte[] bData, int startIndex) {
        x = new ANTS_COM_PERCENT_U16(bData, startIndex);
        y = new ANTS_COM_PERCENT_U16(bData, startIndex + 4);
        w = new ANTS_COM_PERCENT_U16(bData, startIndex + 8);
        h = new ANTS_COM_PERCENT_U16(bData, startIndex + 12);
        hel_x = new ANTS_COM_PERCENT_U16(bData, startIndex + 16);
        hel_y = new ANTS_COM_PERCENT_U16(bData, startIndex + 20);
        hel_w = new ANTS_COM_PERCENT_U16(bData, startIndex + 24);
        hel_h = new ANTS_COM_PERCENT_U16(bData, startIndex + 28);
        // The ten landmark pairs fill offsets 32 to 71, which is why score starts at 72, right
        // after this loop.
        shape = new ANTS_COM_PERCENT_U16[10];
        int index = startIndex + 32;
        for( int i = 0 ; i < shape.length; i++){
            shape[i] = new ANTS_COM_PERCENT_U16(bData, index);
            index += 4;
        }
        score = DataConvertUtil.byteArray2Int(bData, startIndex + 72);
        id =DataConvertUtil.byteArray2Int(bData, startIndex + 76);
        liveness = DataConvertUtil.byteArray2Int(bData, startIndex + 80);
        helmet_type = DataConvertUtil.byteArray2Int(bData, startIndex + 84);
        temp_type = DataConvertUtil.byteArray2Int(bData, startIndex + 88);
        // The float is decoded from a copy of the buffer that runs from offset 92 to the end,
        // while the other fields are read in place.
        temp = AppUtil.getFloat(Arrays.copyOfRange(bData,startIndex + 92, bData.length));
        temp_valid = DataConvertUtil.byteArray2Int(bData, startIndex + 96);
        emask = DataConvertUtil.byteArray2Int(bData, startIndex + 100);
        // Four trailing integers at offsets 104, 108, 112 and 116 close the 120-byte record.
        reserve = new int[4];
        int reserve_start = startIndex + 104;
        for(int i = 0; i < reserve.length; i++){
            reserve[i] = DataConvertUtil.byteArray2Int(bData, reserve_start);
            reserve_start += 4;
        }

    }

    /**
     * A ratio stored as two 16-bit halves, numerator at +0 and denominator at +2, 4 bytes in all;
     * the division itself is never done here.
     */
    public static class ANTS_COM_PERCENT_U16 {
        public short numerator;
        public short denominator;

        public ANTS_COM_PERCENT_U16(byte[] bData, int startIndex) {
            numerator = DataConvertUtil.byteArray2Short(bData, startIndex);
            denominator = DataConvertUtil.byteArray2Short(bData, startIndex + 2);
        }
    }

    /**
     * Reads ten consecutive 4-byte pairs, 40 bytes in all, into a list, the same layout the shape
     * array uses.
     */
    public static class ANTS_COM_PERCENT_10 {
        public List<ANTS_COM_PERCENT_U16> percents;

        public ANTS_COM_PERCENT_10(byte[] bData, int startIndex) {
            percents = new ArrayList<>();
            int index = startIndex;
            for(int i = 0; i < 10; i ++){
                percents.add(new ANTS_COM_PERCENT_U16(bData, index));
                index += 4;
            }
        }
    }

    /**
     * Reads four consecutive 4-byte integers, 16 bytes in all, into a list, the same layout as the
     * reserve array.
     */
    public static class ANTS_COM_INT_4 {
        public List<Integer> ints;

        public ANTS_COM_INT_4(byte[] bData, int startIndex) {
            ints = new ArrayList<>();
            int index = startIndex;
            for(int i = 0; i < 4; i ++){
                ints.add(DataConvertUtil.byteArray2Int(bData, index));
                index += 4;
            }
        }
    }
}
