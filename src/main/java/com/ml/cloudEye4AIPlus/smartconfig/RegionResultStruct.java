/*
 * Decodes an intrusion-region result header from the first 20 bytes of buffer as five 4-byte ints.
 * The start_seek and data_len fields locate the next-level data, which this class does not read.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;

/**
 * 区域入侵结果对应结构
 *
 */
public class RegionResultStruct {
    // 区域编号
    public int region_id;

    // 检测类型
    public int detect_type;

    // 当前采样点,检测到的目标数
    public int obj_cnt;

    // 下一级数据偏移
    public int start_seek;

    // 下一级数据长度
    public int data_len;

    public RegionResultStruct(byte[] buffer) {
        region_id = DataConvertUtil.byteArray2Int(buffer, 0);
        detect_type = DataConvertUtil.byteArray2Int(buffer, 4);
        obj_cnt = DataConvertUtil.byteArray2Int(buffer, 8);
        start_seek = DataConvertUtil.byteArray2Int(buffer, 12);
        data_len = DataConvertUtil.byteArray2Int(buffer, 16);
    }

}
