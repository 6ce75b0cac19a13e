/*
 * Decodes a retrograde result header from the first 16 bytes of buffer as four 4-byte ints. The
 * start_seek and data_len fields give where the next-level data starts and how long it is.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;

/**
 * 逆行结果对应结构
 *
 */
public class RetrogradeResultStruct {

    // 车道号
    public int wire_id;

    // 当前采样点,检测到的目标数
    public int obj_cnt;

    // 下一级数据偏移
    public int start_seek;

    // 下一级数据长度
    public int data_len;

    public RetrogradeResultStruct(byte[] buffer) {
    	wire_id = DataConvertUtil.byteArray2Int(buffer, 0);
        obj_cnt = DataConvertUtil.byteArray2Int(buffer, 4);
        start_seek = DataConvertUtil.byteArray2Int(buffer, 8);
        data_len = DataConvertUtil.byteArray2Int(buffer, 12);
    }

}
