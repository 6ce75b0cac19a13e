/*
 * Reads a type value, a start offset and a data length from a header, as ints at offsets 0, 4 and
 * 8.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;

public class Face200V2 {

    int dwType;
    int start_seek;
    int data_len;

    public Face200V2(byte[] header) {
        dwType = DataConvertUtil.byteArray2Int(header, 0);
        start_seek = DataConvertUtil.byteArray2Int(header, 4);
        data_len = DataConvertUtil.byteArray2Int(header, 8);
    }
}
