/*
 * Decodes a rectangle from 16 consecutive bytes as four numerator/denominator short pairs: x, y, w
 * and h.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;

public class PersonStuct {
    public ANTS_COM_PERCENT_U16 x;
    public ANTS_COM_PERCENT_U16 y;
    public ANTS_COM_PERCENT_U16 w;
    public ANTS_COM_PERCENT_U16 h;
    public static class ANTS_COM_PERCENT_U16 {
        public short numerator;
        public short denominator;

        /**
         * Reads the numerator at idx and the denominator at idx + 2, so each pair spans four
         * bytes.
         */
        public ANTS_COM_PERCENT_U16(byte[] data ,int idx){
            numerator = DataConvertUtil.byteArray2Short(data,idx);
            denominator = DataConvertUtil.byteArray2Short(data,idx+2);
        }
    }

    /**
     * len is a start offset, not a length. With len = 12, the pairs come from bytes 12–15, 16–19,
     * 20–23 and 24–27, so data needs at least len + 16 bytes.
     */
    public PersonStuct( byte[] data, int len){
        int idx = len;
        x = new ANTS_COM_PERCENT_U16(data, idx);
        idx += 4;
        y = new ANTS_COM_PERCENT_U16(data, idx);
        idx += 4;
        w = new ANTS_COM_PERCENT_U16(data, idx);
        idx += 4;
        h = new ANTS_COM_PERCENT_U16(data, idx);
    }
}
