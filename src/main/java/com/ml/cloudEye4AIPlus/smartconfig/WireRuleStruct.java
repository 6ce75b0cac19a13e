/*
 * Decodes a fixed binary wire-rule layout from a byte array by reading ints through
 * DataConvertUtil at set offsets. Each nested constructor takes the array and a start offset and
 * reads only its own part. Because the offset is passed by value, each caller moves its own copy
 * forward by that part's size. Coordinates are kept as numerator and denominator pairs.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class WireRuleStruct {
    public ANTS_COM_WIRE_DIRECTION direction;
    public ANTS_COM_RELATIVE_AREA min_area;
    public ANTS_COM_ARROW_STRUCT arrow;
    public int vertex_cnt;
    public int start_seek;
    public int data_len;

    public WireRuleStruct(byte[] source) {
        int off = 0;

        direction = new ANTS_COM_WIRE_DIRECTION(source, off);
        // Direction is two points, each of two fractions, each of two ints: 2*2*2*4 = 32 bytes.
        off += 8 * 4;

        min_area = new ANTS_COM_RELATIVE_AREA(source, off);
        off += 2 * 4;

        arrow = new ANTS_COM_ARROW_STRUCT(source, off);
        // The arrow is a 4-byte mask plus 10 points of 16 bytes, 164 bytes in all. So vertex_cnt
        // sits at 32+8+164 = 204, start_seek at 208 and data_len at 212, and the whole layout
        // spans 216 bytes.
        off += 4 + 10 * 8 * 2;

        vertex_cnt = DataConvertUtil.byteArray2Int(source, off);
        off += 4;

        start_seek = DataConvertUtil.byteArray2Int(source, off);
        off += 4;

        data_len = DataConvertUtil.byteArray2Int(source, off);

    }

    public static class ANTS_COM_WIRE_DIRECTION {
        public ANTS_COM_ABS_POINT start_pt;
        public ANTS_COM_ABS_POINT end_pt;

        public ANTS_COM_WIRE_DIRECTION(byte[] source, int off) {
            start_pt = new ANTS_COM_ABS_POINT(source, off);
            off += 8 * 2;

            end_pt = new ANTS_COM_ABS_POINT(source, off);
        }
    }

    public static class ANTS_COM_ABS_POINT {
        public ANTS_COM_PERCENT x;
        public ANTS_COM_PERCENT y;

        public ANTS_COM_ABS_POINT(byte[] source, int off) {
            x = new ANTS_COM_PERCENT(source, off);
            off += 8;

            y = new ANTS_COM_PERCENT(source, off);
        }
    }

    public static class ANTS_COM_PERCENT {
        public int numerator;   // 分子
        public int denominator; // 分母
        public ANTS_COM_PERCENT(byte[] source, int off) {
            numerator = DataConvertUtil.byteArray2Int(source, off);
            off += 4;

            denominator = DataConvertUtil.byteArray2Int(source, off);
        }
    }

    public static class ANTS_COM_RELATIVE_AREA {
        public int area;
        public int total_area;

        public ANTS_COM_RELATIVE_AREA(byte[] source, int off) {
            area = DataConvertUtil.byteArray2Int(source, off);
            off += 4;

            total_area = DataConvertUtil.byteArray2Int(source, off);

        }
    }

    public static class ANTS_COM_ARROW_STRUCT {
        public int mask;
        public List<CountRuleStruct.ANTS_COM_ABS_POINT> points; // 每个箭头的点信息

        public ANTS_COM_ARROW_STRUCT(byte[] source, int off) {
            mask = DataConvertUtil.byteArray2Int(source, off);
            off += 4;

            points = new ArrayList<>();
            for (int i = 0; i < 10; ++i) {
                // The points use CountRuleStruct's point type, read with the same 16-byte stride
                // as this file's points.
                points.add(new CountRuleStruct.ANTS_COM_ABS_POINT(source, off));
                off += 8 * 2;
            }

        }
    }
}
