/*
 * Decodes a binary rule header from a byte array at fixed offsets. It reads a minimum area pair at
 * offsets 0 and 4, then the vertex count, vertex start offset and data length at offsets 8, 12 and
 * 16, and it does not read the vertex bytes themselves.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;

@SuppressWarnings({"checkstyle:Finalclass", "checkstyle:HideUtilityClassConstructor"})
public class AbsentRuleStruct {
    //最小目标框尺寸
    public ANTS_COM_RELATIVE_AREA min_area;
    public int vertex_cnt;                      // 多边形顶点数
    // 多边形顶点数组(字节流，可以解析成绝对坐标)，相对规则起始位置
    public int start_seek;

    // 规则配置实际下来的数据需要，用来解析剩余参数，保留给接收端使用
    public int data_len;


    // Every offset counts from 0, so data must begin at the rule's first byte; the last read
    // starts at offset 16.
    public AbsentRuleStruct(byte[] data) {
        min_area = new ANTS_COM_RELATIVE_AREA(data, 0);
        vertex_cnt = DataConvertUtil.byteArray2Int(data, 8);
        start_seek = DataConvertUtil.byteArray2Int(data, 12);
        data_len = DataConvertUtil.byteArray2Int(data, 16);
    }

    public static class ANTS_COM_RELATIVE_AREA {
        public int area;
        // 兼容 0: 默认按3840*2160
        // 1920*1080
        // 3840*2160
        public int total_area;

        public ANTS_COM_RELATIVE_AREA(byte[] data, int pos) {
            area = DataConvertUtil.byteArray2Int(data, pos);
            total_area = DataConvertUtil.byteArray2Int(data, pos + 4);
        }
    }
}
