/*
 * Decodes an intrusion-region rule from a byte buffer at fixed offsets, using DataConvertUtil for
 * each 4-byte int. The nested classes read fraction pairs, an area pair and a ten-point polygon.
 * The outer constructor places them so that the whole record spans 192 bytes.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域入侵规则结构
 *
 */
public class RegionRuleStruct {
    public int detect_type; // 检测类型

    public int time; // 违停阈值时间

    /**
     * Holds a fraction stored as two ints, numerator first and then denominator, 8 bytes in total.
     */
    public static class ANTS_COM_PERCENT {
        public int numerator;
        public int denominator;

        public ANTS_COM_PERCENT(byte[] buffer, int offset) {
            numerator = DataConvertUtil.byteArray2Int(buffer, offset);
            denominator = DataConvertUtil.byteArray2Int(buffer, offset + 4);
        }
    }

    public static class ANTS_COM_ABS_POINT {
        public ANTS_COM_PERCENT x;
        public ANTS_COM_PERCENT y;

        public ANTS_COM_ABS_POINT(byte[] buffer, int offset) {
            x = new ANTS_COM_PERCENT(buffer, offset);
            y = new ANTS_COM_PERCENT(buffer, offset + 8);
        }
    }

    /**
     * Holds a target area and the total it is measured against, as two ints over 8 bytes.
     */
    public static class ANTS_COM_RELATIVE_AREA {
        public int area;
        public int total_area;

        public ANTS_COM_RELATIVE_AREA(byte[] buffer, int offset) {
            area = DataConvertUtil.byteArray2Int(buffer, offset);
            total_area = DataConvertUtil.byteArray2Int(buffer, offset + 4);
        }
    }

    public static class ANTS_COM_ARROW_STRUCT {
        public int mask;
        public List<CountRuleStruct.ANTS_COM_ABS_POINT> points; // point[10]

        /**
         * Reads a 4-byte mask and then always exactly ten points of 16 bytes each, 164 bytes in
         * total, whatever mask or vertex_cnt contain. The points use CountRuleStruct's point type,
         * not the point class nested here.
         */
        public ANTS_COM_ARROW_STRUCT(byte[] buffer, int offset) {
            mask = DataConvertUtil.byteArray2Int(buffer, offset);
            points = new ArrayList<CountRuleStruct.ANTS_COM_ABS_POINT>();
            int offset_tmp = offset + 4;
            for (int i = 0; i < 10; i++) {
                points.add(new CountRuleStruct.ANTS_COM_ABS_POINT(buffer, offset_tmp));
                offset_tmp += 16;
            }
        }
    }

    public ANTS_COM_RELATIVE_AREA min_area; // 最小目标

    public ANTS_COM_ARROW_STRUCT arrow; // 区域坐标

    public int vertex_cnt; // 顶点个数

    // 下一级数据偏移
    public int start_seek;

    // 下一级数据长度
    public int data_len;

    public RegionRuleStruct(byte[] buffer) {
        detect_type = DataConvertUtil.byteArray2Int(buffer, 0);
        time = DataConvertUtil.byteArray2Int(buffer, 4);
        min_area = new ANTS_COM_RELATIVE_AREA(buffer, 8);
        // The arrow covers bytes 16 to 179 (16 + 4 + 10×16 = 180), which is why vertex_cnt is read
        // at 180. The buffer must therefore hold at least 192 bytes.
        arrow = new ANTS_COM_ARROW_STRUCT(buffer, 16);
        vertex_cnt = DataConvertUtil.byteArray2Int(buffer, 180);
        start_seek = DataConvertUtil.byteArray2Int(buffer, 184);
        data_len = DataConvertUtil.byteArray2Int(buffer, 188);
    }

}
