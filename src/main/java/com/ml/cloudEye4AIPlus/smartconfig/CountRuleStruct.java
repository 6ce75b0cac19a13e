/*
 * Decodes a counting rule from a byte array by fixed offsets, and each nested class reads its own
 * block starting at the position it is given. The outer constructor places the blocks one after
 * another: type at 0, direction 4 to 35, min_area 36 to 43, counter_alarm 44 to 87 and arrow 88 to
 * 251. It then reads vertex_cnt, start_seek and data_len at 252, 256 and 260. The vertex bytes
 * that start_seek points to are not decoded here.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("checkstyle:HideUtilityClassConstructor")
public class CountRuleStruct {
    public int type;
    public ANTS_COM_WIRE_DIRECTION direction; //拌线方向，单向，双向和参考中心点方向
    //最小目标框尺寸
    public ANTS_COM_RELATIVE_AREA min_area;
    //计数告警配置
    public ANTS_COM_COUNTER_ALARM counter_alarm;
    //箭头配置节点
    public ANTS_COM_ARROW_STRUCT arrow;
    public int vertex_cnt;                      // 多边形顶点数
    // 多边形顶点数组(字节流，可以解析成绝对坐标)，相对规则起始位置
    public int start_seek;

    // 规则配置实际下来的数据需要，用来解析剩余参数，保留给接收端使用
    public int data_len;

    /**
     * Each offset is the previous one plus the previous block's size: direction is two 16-byte
     * points, 32 bytes, so min_area starts at 4 + 32 = 36. Changing any nested block's size shifts
     * every later offset.
     */
    public CountRuleStruct(byte[] data) {
        type = DataConvertUtil.byteArray2Int(data, 0);
        direction = new ANTS_COM_WIRE_DIRECTION(data, 4);
        min_area = new ANTS_COM_RELATIVE_AREA(data, 36);
        counter_alarm = new ANTS_COM_COUNTER_ALARM(data, 44);
        arrow = new ANTS_COM_ARROW_STRUCT(data, 88);
        vertex_cnt = DataConvertUtil.byteArray2Int(data, 252);
        start_seek = DataConvertUtil.byteArray2Int(data, 256);
        data_len = DataConvertUtil.byteArray2Int(data, 260);
    }

    public static class ANTS_COM_PERCENT {
        public int numerator;   // 分子
        public int denominator; // 分母

        public ANTS_COM_PERCENT(byte[] data, int pos) {
            numerator = DataConvertUtil.byteArray2Int(data, pos);
            denominator = DataConvertUtil.byteArray2Int(data, pos + 4);
        }
    }

    public static class ANTS_COM_ABS_POINT {
        public ANTS_COM_PERCENT x;
        public ANTS_COM_PERCENT y;

        public ANTS_COM_ABS_POINT(byte[] data, int pos) {
            x = new ANTS_COM_PERCENT(data, pos);
            y = new ANTS_COM_PERCENT(data, pos + 8);
        }
    }

    /**
     * start_pt reads pos to pos+15 and end_pt reads pos+16 to pos+31.
     */
    public static class ANTS_COM_WIRE_DIRECTION {
        public ANTS_COM_ABS_POINT start_pt;
        public ANTS_COM_ABS_POINT end_pt;

        public ANTS_COM_WIRE_DIRECTION(byte[] data, int pos) {
            start_pt = new ANTS_COM_ABS_POINT(data, pos);
            end_pt = new ANTS_COM_ABS_POINT(data, pos + 16);
        }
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

    /**
     * The seven ints take 28 bytes, so result_pos starts at pos+28 and the block ends at pos+44;
     * from offset 44 that gives 88, where arrow begins.
     */
    public static class ANTS_COM_COUNTER_ALARM {
        public int rate_enable;            // 打开实时次数告警开关
        public int rate_alarm_interval;    // 实时次数告警时间间隔
        public int alarm_num;              // 实时告警次数阈值（绊线次数）
        public int total_enable;           // 打开总次数告警开关
        public int start_time;             // 开始时间 总次数统计时间[秒]
        public int stop_time;              // 结束时间 总次数统计时间[秒]
        public int total_alarm_num;        // 总告警次数阈值（绊线次数）
        public ANTS_COM_ABS_POINT result_pos;   // 绊线次数显示位置

        public ANTS_COM_COUNTER_ALARM(byte[] data, int pos) {
            rate_enable = DataConvertUtil.byteArray2Int(data, pos);
            rate_alarm_interval = DataConvertUtil.byteArray2Int(data, pos + 4);
            alarm_num = DataConvertUtil.byteArray2Int(data, pos + 8);
            total_enable = DataConvertUtil.byteArray2Int(data, pos + 12);
            start_time = DataConvertUtil.byteArray2Int(data, pos + 16);
            stop_time = DataConvertUtil.byteArray2Int(data, pos + 20);
            total_alarm_num = DataConvertUtil.byteArray2Int(data, pos + 24);
            result_pos = new ANTS_COM_ABS_POINT(data, pos + 28);
        }
    }

    /**
     * A mask int followed by exactly ten points, whatever the mask holds: 4 + 10 × 16 = 164 bytes,
     * so a block starting at 88 ends at 252, where vertex_cnt is read.
     */
    public static class ANTS_COM_ARROW_STRUCT {
        public int mask;

        public List<ANTS_COM_ABS_POINT> points;

        public ANTS_COM_ARROW_STRUCT(byte[] data, int pos) {
            mask = DataConvertUtil.byteArray2Int(data, pos);
            points = new ArrayList<>();
            int innerPos = pos + 4;
            // The loop count is fixed at ten and does not depend on mask.
            for (int i = 0; i < 10; i++) {
                ANTS_COM_ABS_POINT point = new ANTS_COM_ABS_POINT(data, innerPos);
                points.add(point);
                innerPos += 16;
            }
        }
    }

    /**
     * Reads one int at pos; the rule constructor above does not build this block.
     */
    public static class ANTS_COM_COUNTER_DETECT_TYPE {
        public int detectType;// 需要配置的参数类型

        public ANTS_COM_COUNTER_DETECT_TYPE(byte[] data, int pos) {
            detectType = DataConvertUtil.byteArray2Int(data, pos);
        }
    }
}
