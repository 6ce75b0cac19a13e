/*
 * Decodes one fixed-size record starting at an offset the caller gives. The record holds four
 * numerator and denominator short pairs, ten more pairs in shape, and then two ints, the last read
 * at seek + 60.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;

public class Face200V4 {


    public static class ANTS_COM_PERCENT_U16 {

        /**
         * Each pair takes two shorts, at index and index + 2, so consecutive pairs sit 4 bytes
         * apart.
         */
        public ANTS_COM_PERCENT_U16(byte[] header, int index) {
            this.numerator = DataConvertUtil.byteArray2Short(header, index);
            this.denominator = DataConvertUtil.byteArray2Short(header, index + 2);
        }

        public short numerator;
        public short denominator;
    }

    public ANTS_COM_PERCENT_U16 x;

    public ANTS_COM_PERCENT_U16 y;
    public ANTS_COM_PERCENT_U16 w;
    public ANTS_COM_PERCENT_U16 h;
    public ANTS_COM_PERCENT_U16[] shape;
    public int score;
    public int id;


    public Face200V4(byte[] header, int seek) {
        x = new ANTS_COM_PERCENT_U16(header, seek);
        y = new ANTS_COM_PERCENT_U16(header, seek + 4);
        w = new ANTS_COM_PERCENT_U16(header, seek + 8);
        h = new ANTS_COM_PERCENT_U16(header, seek + 12);

        // shape begins right after the four leading pairs, at seek + 16. After ten 4-byte steps,
        // seek1 reaches seek + 56, the offset score is read from.
        int seek1 = seek + 16;
        shape = new ANTS_COM_PERCENT_U16[10];
        for (int i = 0; i < shape.length; i++) {
            shape[i] = new ANTS_COM_PERCENT_U16(header, seek1);
            seek1 += 4;
        }
        score = DataConvertUtil.byteArray2Int(header, seek + 56);
        id = DataConvertUtil.byteArray2Int(header, seek + 60);
    }
}
