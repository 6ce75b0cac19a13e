/*
 * Reads two int values from the start of a header byte array, at offsets 0 and 4.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;

public class Face200V1 {

    int dwMagic;
    int dwNodeNum;

    public Face200V1(byte[] header) {
        dwMagic = DataConvertUtil.byteArray2Int(header, 0);
        dwNodeNum = DataConvertUtil.byteArray2Int(header, 4);
    }
}
