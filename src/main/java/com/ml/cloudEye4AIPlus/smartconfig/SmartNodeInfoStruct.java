/*
 * Reads a header of five 4-byte ints from bBuff: magic, version, id, data length and type, at
 * offsets 0, 4, 8, 12 and 16.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;

public class SmartNodeInfoStruct {
    public int dwMagic;
    public int dwVersion;
    public int dwId;
    public int dwDataLens;
    public int dwType;

    public SmartNodeInfoStruct(byte[] bBuff) {

        int offset = 0;
        dwMagic = DataConvertUtil.byteArray2Int(bBuff, offset);
        offset += 4;
        dwVersion = DataConvertUtil.byteArray2Int(bBuff, offset);
        offset += 4;
        dwId = DataConvertUtil.byteArray2Int(bBuff, offset);
        offset += 4;
        dwDataLens = DataConvertUtil.byteArray2Int(bBuff, offset);
        offset += 4;
        // The buffer must hold at least 20 bytes from its start.
        dwType = DataConvertUtil.byteArray2Int(bBuff, offset);
    }
}
