/*
 * Holds a Header/Body pair. The header keeps an int command code and an int result. The body keeps
 * device fields: name, ID, type, serial number, ChanNum, AONum, AINum, DiskNum, ResolutionID,
 * PTZType and a resolution list. Both nested beans are inner (non-static) classes, so each
 * instance belongs to an enclosing GeneralConfigParam.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.List;

public class GeneralConfigParam {
    private HeaderBean Header;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean header){
        this.Header=header;
    }
    /**
     * Null until setBody is called; the outer class never creates a body itself.
     */
    private BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean body) {
        this.Body = body;
    }

    /**
     * Created through an outer instance, e.g. param.new HeaderBean(); Cmd and Result read 0 until
     * set.
     */
    public class HeaderBean {
        private int Cmd;//id
        private int Result;

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int cmd){
            this.Cmd=cmd;
        }
        public int getResult() {
            return Result;
        }

        public void setResult(int result){
            this.Result=result;
        }
    }

    public class BodyBean {
        private String DevName;
        private Integer DevID;
        private Integer DevType;
        private String DevSerialNo;
        private Integer ChanNum;
        private Integer AONum;
        private Integer AINum;
        private Integer DiskNum;
        private String ResolutionID;
        private Integer PTZType;

       /**
        * Sets sentinels so unfilled fields can be told apart: every Integer field starts at -1,
        * and every String and the list start at null. For example, new BodyBean().getChanNum()
        * gives -1 while getDevName() gives null.
        */
       public BodyBean(){
           DevName = null;
           DevID = -1;
           DevType = -1;
           DevSerialNo = null;
           ChanNum = -1;
           AONum = -1;
           AINum = -1;
           DiskNum = -1;
           ResolutionID = null;
           PTZType = -1;
           ResolutionList = null;
       }
        private List<String> ResolutionList;

        public String getDevName() {
            return DevName;
        }

        public void setDevName(String DevName) {
            this.DevName = DevName;
        }

        public Integer getDevID() {
            return DevID;
        }

        /**
         * Setters take int while the fields are Integer, so values are boxed and no setter can put
         * a field back to null.
         */
        public void setDevID(int DevID) {
            this.DevID = DevID;
        }

        public Integer getDevType() {
            return DevType;
        }

        public void setDevType(int DevType) {
            this.DevType = DevType;
        }

        public String getDevSerialNo() {
            return DevSerialNo;
        }

        public void setDevSerialNo(String DevSerialNo) {
            this.DevSerialNo = DevSerialNo;
        }

        public Integer getChanNum() {
            return ChanNum;
        }

        public void setChanNum(int ChanNum) {
            this.ChanNum = ChanNum;
        }

        public Integer getAONum() {
            return AONum;
        }

        public void setAONum(int AONum) {
            this.AONum = AONum;
        }

        public Integer getAINum() {
            return AINum;
        }

        public void setAINum(int AINum) {
            this.AINum = AINum;
        }

        public Integer getDiskNum() {
            return DiskNum;
        }

        public void setDiskNum(int DiskNum) {
            this.DiskNum = DiskNum;
        }

        public String getResolutionID() {
            return ResolutionID;
        }

        public void setResolutionID(String ResolutionID) {
            this.ResolutionID = ResolutionID;
        }

        public Integer getPTZType() {
            return PTZType;
        }

        /**
         * Writes the field read by getPTZType; the setter is spelled setPtzType.
         */
        public void setPtzType(int ptzType) {
            this.PTZType = ptzType;
        }
        public List<String> getResolutionList() {
            return ResolutionList;
        }

        public void setResolutionList(List<String> resolutionList) {
            this.ResolutionList = resolutionList;
        }
    }
}
