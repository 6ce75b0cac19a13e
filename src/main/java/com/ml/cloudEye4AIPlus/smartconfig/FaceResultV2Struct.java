/*
 * Reads seven 32-bit values from fixed offsets 0, 4, …, 24 of the buffer, so it needs at least 28
 * bytes; the package-private fields are set only here.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;

public class FaceResultV2Struct {

    int result_cnt;
    int start_seek;
    int data_len;
    int pic_start_seek;
    int pic_data_len;
    int face_rec_start_seek;
    int face_rec_data_len;

    /**
     * Offsets are absolute, so bData must begin at this header and not partway into a larger
     * frame.
     */
    public FaceResultV2Struct(byte[] bData) {
        result_cnt = DataConvertUtil.byteArray2Int(bData, 0);
        start_seek = DataConvertUtil.byteArray2Int(bData, 4);
        data_len = DataConvertUtil.byteArray2Int(bData, 8);
        pic_start_seek = DataConvertUtil.byteArray2Int(bData, 12);
        pic_data_len = DataConvertUtil.byteArray2Int(bData, 16);
        face_rec_start_seek = DataConvertUtil.byteArray2Int(bData, 20);
        face_rec_data_len = DataConvertUtil.byteArray2Int(bData, 24);
    }
}
