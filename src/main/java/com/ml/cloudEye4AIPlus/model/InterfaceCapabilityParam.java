/*
 * Pairs a header of int command and result codes with a body holding a list of string lists. Both
 * nested beans are inner classes, so each instance needs an enclosing InterfaceCapabilityParam.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.List;

/**
 * 设备能力接口集合
 */
public class InterfaceCapabilityParam {

    private HeaderBean Header;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean header){
        this.Header=header;
    }
    private BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean body) {
        this.Body = body;
    }

    public class HeaderBean {
        private int Cmd;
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
        private List<List<String>> IfCap;
        public List<List<String>> getIfCap() {
            return IfCap;
        }
        /**
         * Stores the list that getIfCap returns; the setter is named setNetInterfaceCap, not after
         * the field.
         */
        public void setNetInterfaceCap(List<List<String>> ifCap) {
            this.IfCap = ifCap;
        }

    }
}
