/*
 * Decodes binary smart-analysis frames into shared maps on MySmartView, and holds the request
 * codes, key names and configuration paths for the smart-config features. Each decoder reads a
 * 36-byte frame header and then walks a chain of nodes. Each node is a 20-byte info block tagged
 * with ANTS_COM_SMART_MAGIC, followed by dwDataLens bytes of type-specific payload. decodeIFrame
 * fills rulePointsDic with rule outlines, decodePFrame fills resultRectsDic with detection boxes,
 * and decodeFacePFrame fills faceDic with face boxes and temperatures. Coordinates arrive as
 * numerator/denominator pairs and become floats in the getPoints and getExtRect helpers, which
 * reach payload at absolute buffer offsets through copyTail.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlus.utils.DataConvertUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SmartUtils {
 
    /**
     * Key names for the smart-config values; the string values mix cases ("ebike", "CounterWire"),
     * so lookups must use these constants rather than retyped text.
     */
    public static final String Key_CounterWire = "CounterWire";
    public static final String Key_DetectRegion = "DetectRegion";
    public static final String Key_Ebike = "ebike";
    public static final String Key_Retrograde = "Retrograde";
    public static final String Key_DetectAbsent = "DetectAbsent";
    public static final String Key_Persons = "persons";
    public static final String Key_Time_CounterWire = "Time_CounterWire";
    public static final String Key_CH = "channel";
    public static final String Key_AB = "ab";
    public static final String Key_Uid = "Uid";
    public static final String Key_Alarm_Audio = "AlarmAudio";
    public static final String Key_Link = "link";
    public static final String Key_Link_Sound = "link_sound";
    public static final String Key_Light = "light";
    public static final String Key_Light_Support = "lightsupport";
    public static final String Key_Target = "target";
    public static final String Key_Point = "point";

    //===============com========================

    public static final int ANTS_COM_IVS_NODE_TYPE_INVALId = 0;
    /**
     * Node type codes compared with SmartNodeInfoStruct.dwType; the decoders below branch on
     * COUNTER, WIRE, REGION, OBJECT, RETROGRADE, ABSENT, HUMANOID and FACE, and any other code
     * gets no payload parsing.
     */
    public static final int ANTS_COM_IVS_NODE_TYPE_COUNTER = 1;
    public static final int ANTS_COM_IVS_NODE_TYPE_WIRE = 2;

    public static final int ANTS_COM_IVS_NODE_TYPE_REGION = 3;
    public static final int ANTS_COM_IVS_NODE_TYPE_OBJECT = 4;
    public static final int ANTS_COM_IVS_NODE_TYPE_MOTION = 5;
    public static final int ANTS_COM_IVS_NODE_TYPE_SCENCE_CHANGE = 6;
    public static final int ANTS_COM_IVS_NODE_TYPE_FACE = 7;
    public static final int ANTS_COM_IVS_NODE_TYPE_FIRE = 8;
    public static final int ANTS_COM_IVS_NODE_TYPE_PLATE = 9;
    public static final int ANTS_COM_IVS_NODE_TYPE_DOME_TRACK = 10;
    public static final int ANTS_COM_IVS_NODE_TYPE_TEMPERATURE = 11;
    public static final int ANTS_COM_IVS_NODE_TYPE_RETROGRADE = 12;
    public static final int ANTS_COM_IVS_NODE_TYPE_HUMANOID = 18;
    public static final int ANTS_COM_IVS_NODE_TYPE_ABSENT = 19;
    public static final int ANTS_COM_IVS_NODE_TYPE_MAX = 999;


    /**
     * Marker that every node info block must carry for decoding to go on; it must also open each
     * extra point, rectangle and face payload before its records are read.
     */
    public static final int ANTS_COM_SMART_MAGIC = 320116008;

    /**
     * Request codes; every value in the Requst_ group, including the NVR codes and
     * Requst_Smart_EBike below, is distinct from the others.
     */
    public static final int Requst_Smart_Ability = 0x01;
    public static final int Requst_Smart_CounterWire = 0x02;
    public static final int Requst_Smart_DetectRegion = 0x03;
    public static final int Requst_Smart_Retrograde = 0x04;
    public static final int Requst_Smart_DetectAbsent = 0x05;
    public static final int Requst_Time_CounterWire = 0x06;
    public static final int Requst_Time_DetectRegion = 0x07;
    public static final int Requst_Time_Retrograde = 0x08;
    public static final int Requst_Time_DetectAbsent = 0x09;
    public static final int Requst_Link = 0x0a;
    public static final int Requst_Set_Time = 0x0c;
    public static final int Requst_Set_CounterWire = 0x0e;
    public static final int Requst_Set_DetectRegion = 0x0f;
    public static final int Requst_Set_Retrograde = 0x10;
    public static final int Requst_Set_DetectAbsent = 0x11;
    public static final int Requst_Set_AlarmAudio = 0x12;
    public static final int Requst_Set_Link = 0x0d;
    public static final int Requst_Link_Sound = 1111;
    public static final int Requst_Link_Light = 1112;
    public static final int Requst_Link_Light2 = 1113;
    public static final int Requst_Smart_Persons = 1114;
    public static final int Requst_Time_DetectPerson = 1115;
    public static final int Requst_Time_Ebike = 1116;
    public static final int Requst_Smart_EBike = 62;

    /**
     * Resource paths and form names, one per feature; Smart_EBike is a form name rather than a
     * path, like the NVR form names further down.
     */
    public static final String Smart_Ability = "/SmartServer/Ability";
    public static final String Smart_CounterWire = "/SmartServer/Attribute/CounterWire";
    public static final String Smart_DetectRegion = "/SmartServer/Attribute/DetectRegion";
    public static final String Smart_DetectAbsent = "/SmartServer/Attribute/DetectAbsent";
    public static final String Smart_Persons = "/SmartServer/Attribute/Persons";
    public static final String Smart_Retrograde = "/SmartServer/Attribute/Retrograde";
    public static final String Smart_EBike = "frmEBikeCfg";


    public static final String Time_CounterWire = "/alarm/triggercfg/counterwire";
    public static final String Time_DetectRegion = "/alarm/triggercfg/DetectRegion";
    public static final String Time_Retrograde = "/alarm/triggercfg/Retrograde";
    public static final String Time_DetectAbsent = "/alarm/triggercfg/DetectAbsent";
    public static final String Time_Persons = "/alarm/triggercfg/DetectPerson";

    public static final String Link_DetectRegion = "/alarm/LinkageCfg/DetectRegion";
    public static final String Link_Person = "/alarm/LinkageCfg/DetectPerson";
    public static final String Link_Retrograde = "/alarm/LinkageCfg/Retrograde";
    public static final String Link_DetectAbsent = "/alarm/LinkageCfg/DetectAbsent";
    public static final String Link_Sound = "/alarm/SoundAlarmCfg";
    public static final String Link_CounterWire = "/alarm/LinkageCfg/counterwire";
    public static final String Link_Light = "/boardsys/image/Ability";
    public static final String Link_Light2 = "/boardsys/image/Attribute/all";

    public static final String Smart_NVR_Ability = "frmLeftMenu";
    public static final String Smart_NVR_CounterWire = "frmTargetCountPara";
    public static final String Smart_NVR_DetectRegion = "frmRegionDectPara";
    public static final String Smart_NVR_DetectAbsent = "frmAbsentDectPara";
    public static final String Smart_NVR_Retrograde = "frmRetrogradeDectPara";
    public static final String Smart_NVR_Time = "frmSmartLinkPara";
    public static final String Smart_NVR_Link = "frmDetectLinkPara";
    public static final String Smart_NVR_Sound = "frmAudioAlarmCfg";
    public static final String Smart_NVR_Person = "frmVideoPersonPara";

    /**
     * Holds the same form name as Smart_NVR_Sound.
     */
    public static final String Smart_IPC_AlarmAudio = "frmAudioAlarmCfg";


    /**
     * NVR request codes run without gaps from 0x33 to 0x3d, directly below Requst_Smart_EBike
     * (62).
     */
    public static final int Requst_NVR_Ability = 0x33;
    public static final int Requst_NVR_CounterWire = 0x34;
    public static final int Requst_NVR_DetectRegion = 0x35;
    public static final int Requst_NVR_Retrograde = 0x36;
    public static final int Requst_NVR_DetectAbsent = 0x37;
    public static final int Requst_Set_NVR_CounterWire = 0x38;
    public static final int Requst_Set_NVR_DetectRegion = 0x39;
    public static final int Requst_Set_NVR_Retrograde = 0x3a;
    public static final int Requst_Set_NVR_DetectAbsent = 0x3b;
    public static final int Requst_NVR_Person = 0x3c;
    public static final int Requst_Set_NVR_Person = 0x3d;


    public static final int NVR_WIDTH = 704;
    public static final int NVR_HEIGHT = 576;
    public static final String NVR_Light = "frmImageCapability";
    public static final String NVR_Light2 = "frmVideoParaEx";


    //======================================================
    //CounterWire
    public static final int Version_CounterWire = 0x01;
    public static final int ECNT_COM_ADD_ONLY = 0x00;//计数模式仅增加；
    public static final int ECNT_COM_ADD_SUB = 0x01;//计数模式有增加有减少；
    public static final int ECNT_COM_ADD_BOTH = 0x02;//计数模式虚线穿过增加或减少计数；
    /**
     * The From_ values number the features 1 to 6, with no gaps or repeats.
     */
    public static final int From_CounterWire = 2;
    //====================================================
    //DetectRegion
    public static final int Version_DetectRegion = 0x02;
    public static final int From_DetectRegion = 1;
    //====================================================
    //RetroGrade
    public static final int Version_Retrograde = 0x01;
    public static final int From_Retrograde = 3;
    //===================================================
    //DetectAbsent==========================
    public static final int Version_DetectAbsent = 0x01;
    public static final int From_DetectAbsent = 4;
    //=============================================
    //所属板块
    public static final int From_Persons = 5;
    public static final int From_Ebike = 6;

    /*
     * i帧处理
     * */
    public static void decodeIFrame(byte[] buffer, int size) {

        // Rebuilds the rule outlines from an I-frame. rulePointsDic is emptied first, then each
        // valid node adds one SmartFrameModel keyed by dwId, so a later node with the same dwId
        // replaces an earlier one. The map is locked only for the clear and for each put, so
        // another thread using the same lock can see it partly refilled.
        HeadStruct headStruct = new HeadStruct(buffer);

        int headLenght;
        // ivs_node_num bounds the number of nodes, uiFrameLen bounds the offsets, and size bounds
        // the bytes actually present in buffer.
        short total = headStruct.smart_header.ivs_node_num;
        int totalLength = headStruct.uiFrameLen;
        SmartFrameModel smartFrameModel;
        int id;

        synchronized (MySmartView.rulePointsDic) {
            MySmartView.rulePointsDic.clear();
            id = 0;
            // frame header length
            headLenght = 36;

        }
        while (id < total) {
            // Stops when the next 20-byte info block would not fit: the offset lies outside the
            // frame, or fewer than 20 bytes remain before size. Example: size 100 allows an offset
            // up to 80.
            if (headLenght < 0 || headLenght > totalLength || headLenght > size - 20) {
                break;
            }
            // Each struct is parsed from its own copy that starts at the node, so its fields begin
            // at index 0 of that copy.
            byte[] data2 = Arrays.copyOfRange(buffer, headLenght, size);
            SmartNodeInfoStruct infoStruct = new SmartNodeInfoStruct(data2);
            // node info length
            headLenght += 20;
            // After stepping past the info block, the offset must still be inside the frame and
            // the block must carry the magic. Otherwise decoding stops, keeping the nodes already
            // stored.
            if ((headLenght <= totalLength) && (infoStruct.dwMagic == ANTS_COM_SMART_MAGIC)) {
            } else {
                break;
            }

            int detectType = 0;
            List<PointParam> arrowPointsArr = null;
            List<PointParam> extPointsArr = null;
            // Each rule struct is read from the payload right after the info block. Its extra
            // points come from start_seek, an absolute offset into the whole buffer, which is why
            // copyTail works on buffer. Only COUNTER sets detectType; an unlisted type leaves both
            // lists null and is still stored.
            switch (infoStruct.dwType) {
                case ANTS_COM_IVS_NODE_TYPE_COUNTER:
                    byte[] data4 = Arrays.copyOfRange(buffer, headLenght, size);
                    CountRuleStruct countRuleStruct = new CountRuleStruct(data4);
                    detectType = countRuleStruct.type;
                    // The arrow is a fixed run of 10 points; pairs with a zero denominator are
                    // dropped, so the list may hold fewer.
                    arrowPointsArr = getPointsArr(countRuleStruct.arrow.points, 10);
                    extPointsArr = getExtPoints(copyTail(buffer, countRuleStruct.start_seek, size), countRuleStruct.data_len);
                    break;
                case ANTS_COM_IVS_NODE_TYPE_WIRE:
                    byte[] data5 = Arrays.copyOfRange(buffer, headLenght, size);
                    WireRuleStruct wireRuleStruct = new WireRuleStruct(data5);
                    arrowPointsArr = getPointsArr(wireRuleStruct.arrow.points, 10);
                    extPointsArr = getExtPoints(copyTail(buffer, wireRuleStruct.start_seek, size), wireRuleStruct.data_len);
                    break;
                case ANTS_COM_IVS_NODE_TYPE_REGION:
                case ANTS_COM_IVS_NODE_TYPE_OBJECT:
                    byte[] data6 = Arrays.copyOfRange(buffer, headLenght, size);
                    RegionRuleStruct regionRuleStruct = new RegionRuleStruct(data6);
                    arrowPointsArr = getPointsArr(regionRuleStruct.arrow.points, 10);
                    extPointsArr = getExtPoints(copyTail(buffer, regionRuleStruct.start_seek, size), regionRuleStruct.data_len);

                    break;
                case ANTS_COM_IVS_NODE_TYPE_RETROGRADE:
                    byte[] data7 = Arrays.copyOfRange(buffer, headLenght, size);
                    WireRuleStruct wireRuleStruct2 = new WireRuleStruct(data7);
                    arrowPointsArr = getPointsArr(wireRuleStruct2.arrow.points, 10);
                    extPointsArr = getExtPoints(copyTail(buffer, wireRuleStruct2.start_seek, size), wireRuleStruct2.data_len);
                    break;
                case ANTS_COM_IVS_NODE_TYPE_ABSENT:
                    byte[] data8 = Arrays.copyOfRange(buffer, headLenght, size);
                    AbsentRuleStruct absentRuleStruct = new AbsentRuleStruct(data8);
                    // Absent rules have no arrow, so an empty list is stored rather than null.
                    arrowPointsArr = new ArrayList<>();
                    extPointsArr = getExtPoints(copyTail(buffer, absentRuleStruct.start_seek, size), absentRuleStruct.data_len);
                    break;
            }
            // The next node starts dwDataLens bytes after the info block, however much the payload
            // decoder actually read.
            headLenght += infoStruct.dwDataLens;
            id++;
            smartFrameModel = new SmartFrameModel();
            smartFrameModel.setArrowPointsArr(arrowPointsArr);
            smartFrameModel.setExtPointsArr(extPointsArr);
            smartFrameModel.setIvsFrameType(infoStruct.dwType);
            smartFrameModel.setDwId(infoStruct.dwId);
            smartFrameModel.setCounter_DetectType(detectType);

            synchronized (MySmartView.rulePointsDic) {
                    MySmartView.rulePointsDic.put(smartFrameModel.getDwId(), smartFrameModel);
            }

        }

    }

    public static void decodeFacePFrame(byte[] buffer, int size) {
        // Rebuilds faceDic from a frame using the same header walk; only FACE nodes are decoded,
        // and other nodes are skipped by their dwDataLens. The payload layout depends on
        // dwVersion: 200 carries 64-byte face records plus an optional temperature extension, and
        // 302 carries one face rectangle with its own temperature. Other versions add nothing.
        HeadStruct headStruct = new HeadStruct(buffer);
        int headLenght;
        short total = headStruct.smart_header.ivs_node_num;
        int totalLength = headStruct.uiFrameLen;
        SmartFaceModel smartFaceModel;
        SmartFaceResultModel sfrm ;
        int id;
        RectParam rp;
        byte[] data3,data4,data5,data7;

        synchronized (MySmartView.faceDic) {
            MySmartView.faceDic.clear();
            id = 0;
            // frame header length
            headLenght = 36;

        }
        while (id < total) {
            if (headLenght < 0 || headLenght > totalLength || headLenght > size - 20) {
                break;
            }
            byte[] data2 = Arrays.copyOfRange(buffer, headLenght, size);
            SmartNodeInfoStruct infoStruct = new SmartNodeInfoStruct(data2);
            // node info length
            headLenght += 20;
            if ((headLenght <= totalLength) && (infoStruct.dwMagic == ANTS_COM_SMART_MAGIC)) {
            } else {
                break;
            }
            if (infoStruct.dwType == ANTS_COM_IVS_NODE_TYPE_FACE) {
                List<SmartFaceModel> smartFaceModels = new ArrayList<>();
                switch (infoStruct.dwVersion){
                    case 0xc8://200
                        // Version 200 face records sit at face200.start_seek, after a 4-byte
                        // magic; when the magic is absent, nothing is stored for this node.
                        data3 = Arrays.copyOfRange(buffer, headLenght, size);
                        Face200 face200 = new Face200(data3);
                        data4 = copyTail(buffer,face200.start_seek,size);
                        // With fewer than 4 bytes available, 0 is compared instead, which never
                        // equals the magic.
                        int byte2Int = data4.length >= 4 ? DataConvertUtil.byteArray2Int(data4, 0) : 0;
                        if (byte2Int == ANTS_COM_SMART_MAGIC){
                            int offset = face200.start_seek + 4;
                            LogUtils.e("==result_cnt="+face200.result_cnt+"=lll=="+size);
                            for (int i = 0; i < face200.result_cnt; i++) {
                                // Stops before a 64-byte record would run past size. Example: size
                                // 500 and offset 104 allow i*64 up to 332, so records 0 to 5 are
                                // read.
                                if (i * 64 > size - offset - 64) {
                                    break;
                                }
                                // Records are decoded only while pic_data_len is zero; a nonzero
                                // value ends the loop before any record is added.
                                if ( face200.pic_data_len != 0){
                                    break;
                                } else {
                                    smartFaceModel = new SmartFaceModel();
                                    byte[] data8 = Arrays.copyOfRange(buffer,i*64 +offset, size) ;
                                    Face200V4 face200V4 = new Face200V4(data8,0);
                                    // Any zero denominator yields an all-zero rectangle rather
                                    // than skipping the record, so the face is still listed.
                                    if (face200V4.x.denominator != 0 && face200V4.y.denominator != 0 && face200V4.w.denominator!= 0 && face200V4.h.denominator!=0){
                                        rp = new RectParam(face200V4.x.numerator*1.0f/face200V4.x.denominator,
                                                face200V4.y.numerator*1.0f/face200V4.y.denominator,
                                                face200V4.w.numerator*1.0f/face200V4.w.denominator,
                                                face200V4.h.numerator*1.0f/face200V4.h.denominator

                                        );
                                    } else {
                                        rp = new RectParam(0,0,0,0);
                                    }
                                    smartFaceModel.setRectParam(rp);
                                    smartFaceModel.setDwVersion(infoStruct.dwVersion);
                                    // Temperature data is read only when an extension is declared
                                    // and its start leaves at least 8 bytes before size, which
                                    // covers the Face200V1 header; the node list is read from
                                    // offset 8 after that header.
                                    if ( face200.ext_data_len > 0 && face200.ext_start_seek >= 0 && face200.ext_start_seek <= size - 8){
                                        data5 = copyTail(buffer,face200.ext_start_seek,size);
                                        Face200V1 face200V1 = new Face200V1(data5);
                                        // j is capped at size/52 as well as at dwNodeNum, which
                                        // bounds the loop when the node count is corrupt.
                                        for (int j = 0; j < face200V1.dwNodeNum && j <= size / 52; j++) {
                                                data7 = Arrays.copyOfRange(data5, 8, data5.length);
                                                Face200V2 face200V2 = new Face200V2(data7);
                                                if (face200V2.dwType == 1){
                                                    if (face200V2.data_len >0 ){
                                                    // Ensures that the 52-byte entry at start_seek +
                                                    // j*52 ends within size. Example: size 1000 and j 2
                                                    // accept a start_seek up to 844.
                                                    if (face200V2.start_seek < 0 || face200V2.start_seek > size - 52 - j * 52) {
                                                        break;
                                                    }
                                                    byte[] data9 = Arrays.copyOfRange(buffer, face200V2.start_seek+j*52, size);
                                                    Face200V3 face200V3 = new Face200V3(data9);
                                                    int temp = face200V3.temperature;
                                                    // The 32-bit temperature packs the maximum into the
                                                    // high 16 bits and the current value into the low 16
                                                    // bits, both in tenths of a degree.
                                                    int maxNum = temp>>16 &0xffff;
                                                    int minNum = temp &0xffff;

                                                    // sign bit 13 for the max value, sign bit 15 for the current value
                                                    float max_temp = (maxNum &0x1fff)*((maxNum >> 13 &1)>0?-1:1);
                                                    // Worked example: a low half of 0x016D gives 365,
                                                    // shown as 36.5℃, and 0x816D has bit 15 set, giving
                                                    // -36.5℃. The maximum keeps only 13 magnitude bits,
                                                    // so a high half of 0x216D also gives -36.5℃.
                                                    float temps = (minNum &0x7fff)*((minNum >> 15 &1)>0?-1:1);
                                                        short emask = face200V3.facemask;
                                                    smartFaceModel.setDwId(infoStruct.dwId);
                                                    smartFaceModel.setTemp(temps/10+"℃");
                                                    smartFaceModel.setEmask(emask);
                                                    smartFaceModel.setMax_temp(max_temp/10+"℃");
                                                    }
                                                }

                                        }
                                    }

                                    smartFaceModels.add(smartFaceModel);
                                }
                            }


                            // A result is stored for every version-200 node whose magic matched,
                            // even when no record was decoded, so the id still appears with an
                            // empty list.
                            sfrm = new SmartFaceResultModel();
                            sfrm.setDwId(infoStruct.dwId);
                            sfrm.setSmartFaceModels(smartFaceModels);
                            synchronized (MySmartView.faceDic) {
                                MySmartView.faceDic.put(infoStruct.dwId,sfrm);
                            }
                        }


                        break;
                    case 0x12e://302
                        // Both data_len and the copied tail must hold at least the 4-byte magic;
                        // the rectangle struct is read right after it.
                        data3 = Arrays.copyOfRange(buffer, headLenght, size);
                        FaceResultV2Struct faceResultV2Struct = new FaceResultV2Struct(data3);
                        data4 = copyTail(buffer,faceResultV2Struct.start_seek,size);
                        if (faceResultV2Struct.data_len>=4 && data4.length >= 4){
                            byte2Int = DataConvertUtil.byteArray2Int(data4, 0);
                                if (byte2Int == ANTS_COM_SMART_MAGIC){
                                    data5 = Arrays.copyOfRange(data4,4,data4.length);
                                    FaceRectV4Struct faceRectV4Struct = new FaceRectV4Struct(data5,0);
                                    if (faceRectV4Struct.x.denominator != 0 && faceRectV4Struct.y.denominator != 0 && faceRectV4Struct.w.denominator != 0 && faceRectV4Struct.h.denominator != 0){
                                        rp = new RectParam(faceRectV4Struct.x.numerator * 1.0f / faceRectV4Struct.x.denominator, faceRectV4Struct.y.numerator * 1.0f / faceRectV4Struct.y.denominator, faceRectV4Struct.w.numerator * 1.0f / faceRectV4Struct.w.denominator, faceRectV4Struct.h.numerator * 1.0f / faceRectV4Struct.h.denominator);
                                        smartFaceModel = new SmartFaceModel();
                                        smartFaceModel.setIvsFrameType(infoStruct.dwType);
                                        smartFaceModel.setRectParam(rp);
                                        smartFaceModel.setDwId(infoStruct.dwId);
                                        smartFaceModel.setLiveness(faceRectV4Struct.liveness);
                                        float temp2 = faceRectV4Struct.temp;
                                        // new BigDecimal takes the float's exact binary value, and
                                        // HALF_UP rounds it to one decimal. So 36.57 becomes 36.6,
                                        // while 36.55f, stored just below 36.55, becomes 36.5.
                                        smartFaceModel.setTemp(new BigDecimal(temp2).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue()+"℃");
                                        smartFaceModel.setTemp_valid(faceRectV4Struct.temp_valid);
                                        smartFaceModel.setDwVersion(infoStruct.dwVersion);

                                        // Unlike version 200, a rectangle with any zero
                                        // denominator stores nothing at all for this node.
                                        smartFaceModels.add(smartFaceModel);

                                        sfrm = new SmartFaceResultModel();
                                        sfrm.setDwId(infoStruct.dwId);
                                        sfrm.setSmartFaceModels(smartFaceModels);
                                        synchronized (MySmartView.faceDic) {
                                            MySmartView.faceDic.put(infoStruct.dwId,sfrm);
                                        }
                                    }
                                }
                        }
                        break;
                }

            }
            headLenght += infoStruct.dwDataLens;
            id++;
        }
    }

    /**
     * P帧处理
     *
     * @param buffer
     * @param size
     */
    public static void decodePFrame(byte[] buffer, int size) {

        // Rebuilds resultRectsDic from a P-frame with the same header walk as decodeIFrame,
        // turning each node's extra payload into detection boxes. COUNTER nodes get a
        // SmartResultCountModel that also carries counts and alarm numbers. Other listed types get
        // a plain SmartResultModel, and unlisted types are stored with a null box list.
        HeadStruct headStruct = new HeadStruct(buffer);

        int headLenght;
        short total = headStruct.smart_header.ivs_node_num;
        int totalLength = headStruct.uiFrameLen;
        SmartResultModel smartResultModel;
        int id;

        synchronized (MySmartView.resultRectsDic) {
            MySmartView.resultRectsDic.clear();
            id = 0;
            // frame header length
            headLenght = 36;

        }
        while (id < total) {
            if (headLenght < 0 || headLenght > totalLength || headLenght > size - 20) {
                break;
            }
            byte[] data2 = Arrays.copyOfRange(buffer, headLenght, size);
            SmartNodeInfoStruct infoStruct = new SmartNodeInfoStruct(data2);
            // node info length
            headLenght += 20;
            if ((headLenght <= totalLength) && (infoStruct.dwMagic == ANTS_COM_SMART_MAGIC)) {
            } else {
                break;
            }

            List<RectParam> rectParamList = null;

            switch (infoStruct.dwType) {
                case ANTS_COM_IVS_NODE_TYPE_COUNTER:
                    byte[] data4 = Arrays.copyOfRange(buffer, headLenght, size);
                    CountResultStruct countResultStruct = new CountResultStruct(data4);
                    SmartResultCountModel csmartResultModel = new SmartResultCountModel();
                    csmartResultModel.setRate_alarm_num(countResultStruct.rate_alarm_num);
                    csmartResultModel.setReal_rate_enable(countResultStruct.real_rate_enable);
                    csmartResultModel.setReal_count(countResultStruct.real_count);
                    csmartResultModel.setTotal_count(countResultStruct.total_count);
                    csmartResultModel.setTotal_enable(countResultStruct.total_enable);
                    csmartResultModel.setTotal_alarm_num(countResultStruct.total_alarm_num);
                    csmartResultModel.setPos(countResultStruct.pos);
                    csmartResultModel.setWireId(countResultStruct.wire_id);
                    rectParamList = getExtRectArr(copyTail(buffer, countResultStruct.start_seek, size), countResultStruct.data_len);
                    smartResultModel = csmartResultModel;
                    break;
                case ANTS_COM_IVS_NODE_TYPE_WIRE:
                    byte[] data5 = Arrays.copyOfRange(buffer, headLenght, size);
                    // WIRE results are read with the retrograde result layout, as are ABSENT
                    // results below.
                    RetrogradeResultStruct wireResultStruct = new RetrogradeResultStruct(data5);
                    rectParamList = getExtRectArr(copyTail(buffer, wireResultStruct.start_seek, size), wireResultStruct.data_len);
                    smartResultModel = new SmartResultModel();
                    break;
                case ANTS_COM_IVS_NODE_TYPE_REGION:
                case ANTS_COM_IVS_NODE_TYPE_OBJECT:
                    byte[] data6 = Arrays.copyOfRange(buffer, headLenght, size);
                    RegionResultStruct regionResultStruct = new RegionResultStruct(data6);
                    rectParamList = getExtRectArr(copyTail(buffer, regionResultStruct.start_seek, size), regionResultStruct.data_len);
                    smartResultModel = new SmartResultModel();
                    break;
                case ANTS_COM_IVS_NODE_TYPE_RETROGRADE:
                    byte[] data7 = Arrays.copyOfRange(buffer, headLenght, size);
                    RetrogradeResultStruct retrogradeResultStruct = new RetrogradeResultStruct(data7);
                    rectParamList = getExtRectArr(copyTail(buffer, retrogradeResultStruct.start_seek, size), retrogradeResultStruct.data_len);
                    smartResultModel = new SmartResultModel();
                    break;
                case ANTS_COM_IVS_NODE_TYPE_ABSENT:
                    byte[] data8 = Arrays.copyOfRange(buffer, headLenght, size);
                    RetrogradeResultStruct absentResultStruct = new RetrogradeResultStruct(data8);
                    rectParamList = getExtRectArr(copyTail(buffer, absentResultStruct.start_seek, size), absentResultStruct.data_len);
                    smartResultModel = new SmartResultModel();
                    break;
                case ANTS_COM_IVS_NODE_TYPE_HUMANOID:
                    byte[] data9 = Arrays.copyOfRange(buffer, headLenght, size);
                    PersonResultStruct personResultStruct = new PersonResultStruct(data9);
                    // Humanoid boxes use 24-byte records instead of the 32-byte records of the
                    // other types.
                    rectParamList = getExtRectArr4Person(copyTail(buffer, personResultStruct.start_seek, size), personResultStruct.data_len);
                    smartResultModel = new SmartResultModel();
                    break;
                    default:
                        smartResultModel = new SmartResultModel();
                        break;
            }
            headLenght += infoStruct.dwDataLens;
            id++;

            // Type, boxes and id are set after the switch, so every branch, default included,
            // fills them the same way.
            smartResultModel.setIvsFrameType(infoStruct.dwType);
            smartResultModel.setExtRectsArray(rectParamList);
            smartResultModel.setDwId(infoStruct.dwId);

            synchronized (MySmartView.resultRectsDic) {
                MySmartView.resultRectsDic.put(smartResultModel.dwId, smartResultModel);
            }

        }


    }


    /**
     * Converts the first length points to floats; points must hold at least length entries, or get
     * throws. Each coordinate is numerator/denominator, so 3/4 gives 0.75, and a point with either
     * denominator zero is left out.
     */
    public static List<PointParam> getPointsArr(List<CountRuleStruct.ANTS_COM_ABS_POINT> points, int length) {
        List<PointParam> pointParamList = new ArrayList<>();


        for (int i = 0; i < length; i++) {
            CountRuleStruct.ANTS_COM_ABS_POINT point = points.get(i);
            if (point.x.denominator != 0 && point.y.denominator != 0) {
                PointParam pointParam = new PointParam(point.x.numerator * 1.0f / point.x.denominator, point.y.numerator * 1.0f / point.y.denominator);
                pointParamList.add(pointParam);
            }
        }
        return pointParamList;
    }

    /**
     * Reads an extra point list: a 4-byte magic followed by 16-byte points. The count uses the
     * shorter of the declared length and the bytes available. Example: length 52 with 100 bytes
     * gives min(48, 96)/16 = 3 points, at offsets 4, 20 and 36. Too few bytes, a wrong magic or a
     * zero count return an empty list.
     */
    public static List<PointParam> getExtPoints(byte[] bufferArr, int length) {
        List<PointParam> pointParamList = new ArrayList<>();
        if (length <= 4 || bufferArr.length < 4){
            return pointParamList;
        }
          int size = Math.min(length - 4, bufferArr.length - 4)/16;
        if (size == 0){
            return pointParamList;
        }

        int byte2Int = DataConvertUtil.byteArray2Int(bufferArr, 0);
        if (byte2Int != ANTS_COM_SMART_MAGIC){
            return pointParamList;
        }


        for (int i = 0; i < size; i++) {
            CountRuleStruct.ANTS_COM_ABS_POINT point = new CountRuleStruct.ANTS_COM_ABS_POINT(bufferArr, 4 + (i * 16));
            if (point.x.denominator != 0 && point.y.denominator != 0) {
                PointParam pointParam = new PointParam(point.x.numerator * 1.0f / point.x.denominator, point.y.numerator * 1.0f / point.y.denominator);
                pointParamList.add(pointParam);
            }
        }
        return pointParamList;
    }

    /**
     * 获取目标框
     *
     * @param bufferArr
     * @param length
     * @return
     */
    public static List<RectParam> getExtRectArr(byte[] bufferArr, int length) {
        // Uses the same scheme as getExtPoints but with 32-byte rectangles. Example: length 68
        // with enough bytes gives 64/32 = 2 boxes, at offsets 4 and 36. Boxes with any zero
        // denominator are dropped.
        List<RectParam> rectParamList = new ArrayList<>();
        if (length <= 4 || bufferArr.length < 4){
            return rectParamList;
        }
        int size = Math.min(length - 4, bufferArr.length - 4)/32;
        if (size == 0){
            return rectParamList;
        }

        int byte2Int = DataConvertUtil.byteArray2Int(bufferArr, 0);
        if (byte2Int != ANTS_COM_SMART_MAGIC){
            return rectParamList;
        }
        for (int i = 0; i < size; i++) {
            RectStruct rectStruct = new RectStruct(bufferArr, 4 + (i * 32));
            if (rectStruct.x.denominator != 0 && rectStruct.y.denominator != 0 && rectStruct.w.denominator != 0 && rectStruct.h.denominator != 0) {
                RectParam rectParam = new RectParam(rectStruct.x.numerator * 1.0f / rectStruct.x.denominator, rectStruct.y.numerator * 1.0f / rectStruct.y.denominator, rectStruct.w.numerator * 1.0f / rectStruct.w.denominator, rectStruct.h.numerator * 1.0f / rectStruct.h.denominator);
                rectParamList.add(rectParam);
            }
        }
        return rectParamList;
    }

    /**
     * Same as getExtRectArr but with 24-byte PersonStuct records. Example: length 52 gives 48/24 =
     * 2 boxes, at offsets 4 and 28.
     */
    public static List<RectParam> getExtRectArr4Person(byte[] bufferArr, int length) {
        List<RectParam> rectParamList = new ArrayList<>();
        if (length <= 4 || bufferArr.length < 4){
            return rectParamList;
        }
        int size = Math.min(length - 4, bufferArr.length - 4)/24;
        if (size == 0){
            return rectParamList;
        }
        int byte2Int = DataConvertUtil.byteArray2Int(bufferArr, 0);
        if (byte2Int != ANTS_COM_SMART_MAGIC){
            return rectParamList;
        }
        for (int i = 0; i < size; i++) {
            PersonStuct rectStruct = new PersonStuct(bufferArr, 4 + (i * 24));
            if (rectStruct.x.denominator != 0 && rectStruct.y.denominator != 0 && rectStruct.w.denominator != 0 && rectStruct.h.denominator != 0) {
                RectParam rectParam = new RectParam(rectStruct.x.numerator * 1.0f / rectStruct.x.denominator, rectStruct.y.numerator * 1.0f / rectStruct.y.denominator, rectStruct.w.numerator * 1.0f / rectStruct.w.denominator, rectStruct.h.numerator * 1.0f / rectStruct.h.denominator);
                rectParamList.add(rectParam);
            }
        }
        return rectParamList;
    }

    /**
     * Copies buffer from the absolute offset from up to size. An offset that is negative or beyond
     * size or the buffer returns an empty array, which the callers above turn into empty results.
     * When size exceeds buffer.length, Arrays.copyOfRange pads the copy with zero bytes.
     */
    private static byte[] copyTail(byte[] buffer, int from, int size) {
        if (from < 0 || from > size || from > buffer.length) {
            return new byte[0];
        }
        return Arrays.copyOfRange(buffer, from, size);
    }
}
