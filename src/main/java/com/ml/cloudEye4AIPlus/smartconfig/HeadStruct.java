/*
 * Decodes a frame header from the start of a buffer. It reads six 32-bit values at offsets 0 to
 * 20, a nested smart header whose target count is a 16-bit value at offset 24, and a timestamp at
 * offset 32.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;

public class HeadStruct {
    public int uiStartId;
    public int uiFrameType;
    public int uiFrameNo;
    public int uiFrameTime;
    public int uiFrameTickCount;
    public int uiFrameLen;
    public ANTS_SMART_HEADER smart_header;
    public int uiTimeStamp;

    /**
     * All offsets are absolute in bData, and the nested header is passed the same whole array, so
     * both must see the frame from its first byte.
     */
    public HeadStruct(byte[] bData) {
        uiStartId = DataConvertUtil.byteArray2Int(bData, 0);
        uiFrameType = DataConvertUtil.byteArray2Int(bData, 4);
        uiFrameNo = DataConvertUtil.byteArray2Int(bData, 8);
        uiFrameTime = DataConvertUtil.byteArray2Int(bData, 12);
        uiFrameTickCount = DataConvertUtil.byteArray2Int(bData, 16);
        uiFrameLen = DataConvertUtil.byteArray2Int(bData, 20);
        smart_header = new ANTS_SMART_HEADER(bData);
        // A 32-bit value at offset 32, read whole so no bits are lost.
        uiTimeStamp = DataConvertUtil.byteArray2Int(bData, 32);

    }

    /**
     * Only the count is decoded here, read at offset 24 of the full buffer, directly after
     * uiFrameLen.
     */
    public static class ANTS_SMART_HEADER {
        public short ivs_node_num; //IVS目标数
        public int recv4;
        public short recv2; //预留

        public ANTS_SMART_HEADER(byte[] bData) {
            ivs_node_num = DataConvertUtil.byteArray2Short(bData, 24);
        }
    }
}
