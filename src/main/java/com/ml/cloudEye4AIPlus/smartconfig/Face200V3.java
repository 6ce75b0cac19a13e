/*
 * Decodes one header of mixed-width fields in the constructor. It reads ints at 0, 4, 8 and 16,
 * single bytes at 12 and 13, shorts at 14, 20 and 22, and then five more ints into res.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;

public class Face200V3 {

    int confidence;
    int clarity;
    int brightness;
    int age;
    int sex;
    int cres;
    int temperature;
    short facemask;
    short rev;
    int res[];


    public Face200V3(byte[] header) {
        confidence = DataConvertUtil.byteArray2Int(header, 0);
        clarity = DataConvertUtil.byteArray2Int(header, 4);
        brightness = DataConvertUtil.byteArray2Int(header, 8);
        age = DataConvertUtil.byteArray2Byte(header, 12);
        sex = DataConvertUtil.byteArray2Byte(header, 13);
        cres = DataConvertUtil.byteArray2Short(header, 14);
        temperature = DataConvertUtil.byteArray2Int(header, 16);
        facemask = DataConvertUtil.byteArray2Short(header, 20);
        rev = DataConvertUtil.byteArray2Short(header, 22);
        res = new int[5];
        // res starts at 24, right after the short at 22, and seek steps by 4, so the five reads
        // land at 24, 28, 32, 36 and 40.
        int seek = 24;
        for (int i = 0; i < res.length; i++) {
            res[i] = DataConvertUtil.byteArray2Int(header, seek);
            seek += 4;
        }
    }
}
