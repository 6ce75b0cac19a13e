/*
 * Decodes a fixed-layout binary header into package-private int fields in the constructor. The
 * header holds a result count, then start-offset and length pairs for several data sections, then
 * two reserved offset and length slots. Every value is read with DataConvertUtil.byteArray2Int at
 * offsets that advance by 4 from 0.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;

public class Face200 {

    int result_cnt;
    int start_seek;
    int data_len;
    int pic_start_seek;
    int pic_data_len;
    int ext_start_seek;
    int ext_data_len;
    int org_start_seek;
    int org_data_len;
    int feature_start_seek;
    int feature_data_len;
    int compera_result_start_seek;
    int compera_result_data_len;
    int[] rev_start_seek;
    int[] rev_data_len;

    /**
     * The header array must reach the read at offset 64. The fields are filled once here and have
     * no setters.
     */
    public Face200(byte[] header) {
        result_cnt = DataConvertUtil.byteArray2Int(header, 0);
        start_seek = DataConvertUtil.byteArray2Int(header, 4);
        data_len = DataConvertUtil.byteArray2Int(header, 8);
        pic_start_seek = DataConvertUtil.byteArray2Int(header, 12);
        pic_data_len = DataConvertUtil.byteArray2Int(header, 16);
        ext_start_seek = DataConvertUtil.byteArray2Int(header, 20);
        ext_data_len = DataConvertUtil.byteArray2Int(header, 24);
        org_start_seek = DataConvertUtil.byteArray2Int(header, 28);
        org_data_len = DataConvertUtil.byteArray2Int(header, 32);
        feature_start_seek = DataConvertUtil.byteArray2Int(header, 36);
        feature_data_len = DataConvertUtil.byteArray2Int(header, 40);
        compera_result_start_seek = DataConvertUtil.byteArray2Int(header, 44);
        compera_result_data_len = DataConvertUtil.byteArray2Int(header, 48);
        // The two reserved offsets are read at 52 and 56, and the two reserved lengths that follow
        // at 60 and 64 (60 + 1 * 4).
        rev_start_seek = new int[2];
        for (int i = 0; i < rev_start_seek.length; i++) {
            rev_start_seek[i] = DataConvertUtil.byteArray2Int(header, 52 + i * 4);
        }
        rev_data_len = new int[2];
        for (int i = 0; i < rev_data_len.length; i++) {
            rev_data_len[i] = DataConvertUtil.byteArray2Int(header, 60 + i * 4);
        }
    }
}
