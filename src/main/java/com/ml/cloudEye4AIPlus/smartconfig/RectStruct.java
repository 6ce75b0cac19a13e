/*
 * Reads a rectangle from buffer as four consecutive 8-byte percent values, x, y, w and h, starting
 * at offset, so it spans 32 bytes.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

public class RectStruct {
    CountRuleStruct.ANTS_COM_PERCENT x;
    CountRuleStruct.ANTS_COM_PERCENT y;
    CountRuleStruct.ANTS_COM_PERCENT w;
    CountRuleStruct.ANTS_COM_PERCENT h;

    public RectStruct(byte[] buffer, int offset) {
        x = new CountRuleStruct.ANTS_COM_PERCENT(buffer, offset);
        y = new CountRuleStruct.ANTS_COM_PERCENT(buffer, offset + 8);
        w = new CountRuleStruct.ANTS_COM_PERCENT(buffer, offset + 16);
        h = new CountRuleStruct.ANTS_COM_PERCENT(buffer, offset + 24);
    }
}
