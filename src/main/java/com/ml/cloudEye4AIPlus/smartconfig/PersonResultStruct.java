/*
 * Decodes three ints through DataConvertUtil from the first 12 bytes of data, at offsets 0, 4 and
 * 8, and ignores any later bytes.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;

public class PersonResultStruct {
    public int result_cnt;//结果数
    public int start_seek;
    public int data_len;

    public PersonResultStruct(byte[] data){
        result_cnt = DataConvertUtil.byteArray2Int(data,0);
        start_seek = DataConvertUtil.byteArray2Int(data,4);
        data_len = DataConvertUtil.byteArray2Int(data,8);
    }
}
