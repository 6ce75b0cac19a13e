/*
 * Decodes a counting result from a byte array at fixed offsets: nine ints at offsets 0 through 32,
 * a point at 36, then start_seek at 52 and data_len at 56. The point spans 16 bytes because it is
 * two numerator and denominator pairs, so start_seek begins at 36 + 16 = 52.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;

@SuppressWarnings("checkstyle:HideUtilityClassConstructor")
public class CountResultStruct {
    public int wire_id;

    public int count;            // 正次总数
    public int total_enable;     // 总次数开关
    public int real_rate_enable; // 真实配置实时告警状态,以上报为准
    public int total_count;      // 总值
    public int real_count;       // 真实穿越值（不归0）
    public int total_alarm_num;  // 总次数到告警计数,当次数告警开关打开才有效
    public int rate_alarm_num;   // 实时次数到告警计数，打开时间段内才计数
    public int is_need_alarm;    // 是否可以告警，已经达到告警次数，且没上报前是true，其余是false
    public CountRuleStruct.ANTS_COM_ABS_POINT pos;

    public int start_seek;

    public int data_len; // 进行规则配置需要

    public CountResultStruct(byte[] data) {
        wire_id = DataConvertUtil.byteArray2Int(data, 0);
        count = DataConvertUtil.byteArray2Int(data, 4);
        total_enable = DataConvertUtil.byteArray2Int(data, 8);
        real_rate_enable = DataConvertUtil.byteArray2Int(data, 12);
        total_count = DataConvertUtil.byteArray2Int(data, 16);

        real_count = DataConvertUtil.byteArray2Int(data, 20);
        total_alarm_num = DataConvertUtil.byteArray2Int(data, 24);
        rate_alarm_num = DataConvertUtil.byteArray2Int(data, 28);
        is_need_alarm = DataConvertUtil.byteArray2Int(data, 32);
        // Uses CountRuleStruct's point type, not the nested one below; both read the same 16-byte
        // layout.
        pos = new CountRuleStruct.ANTS_COM_ABS_POINT(data, 36);

        start_seek = DataConvertUtil.byteArray2Int(data, 52);
        data_len = DataConvertUtil.byteArray2Int(data, 56);
    }

    /**
     * Numerator and denominator are stored exactly as read; nothing here divides them or checks
     * for a zero denominator.
     */
    public static class ANTS_COM_PERCENT {
        public int numerator;   // 分子
        public int denominator; // 分母

        public ANTS_COM_PERCENT(byte[] data, int pos) {
            numerator = DataConvertUtil.byteArray2Int(data, pos);
            denominator = DataConvertUtil.byteArray2Int(data, pos + 4);
        }
    }

    /**
     * x reads offsets pos to pos+7 and y reads pos+8 to pos+15.
     */
    public static class ANTS_COM_ABS_POINT {
        public ANTS_COM_PERCENT x;
        public ANTS_COM_PERCENT y;

        public ANTS_COM_ABS_POINT(byte[] data, int pos) {
            x = new ANTS_COM_PERCENT(data, pos);
            y = new ANTS_COM_PERCENT(data, pos + 8);
        }
    }
}
