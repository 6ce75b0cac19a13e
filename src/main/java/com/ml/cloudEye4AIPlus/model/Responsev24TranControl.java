/*
 * Models a reply with a Header of command, result code and sequence number, and a Param holding a
 * DataSize count and a BinaryData string. Unlike the other reply classes here, its accessors are
 * named getParam and setParam and its fields are package-private. Its Header and Param are
 * non-static inner classes, so they are created through an existing instance.
 */
package com.ml.cloudEye4AIPlus.model;

public class Responsev24TranControl {
    Header Header;
    Param Param;

    public Header getHeader() {
        return Header;
    }

    public void setHeader(Header Header) {
        this.Header = Header;
    }

    public Param getParam() {
        return Param;
    }

    public void setParam(Param Param) {
        this.Param = Param;
    }

    public class Header {
        int Cmd;
        int Result;
        int SeqNo;

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }

        public int getResult() {
            return Result;
        }

        public void setResult(int Result) {
            this.Result = Result;
        }

        public int getSeqNo() {
            return SeqNo;
        }

        public void setSeqNo(int SeqNo) {
            this.SeqNo = SeqNo;
        }

    }

    public class Param {
        /**
         * Set independently of BinaryData; nothing here ties the count to the string's length.
         */
        int DataSize;
        String BinaryData;

        public int getDataSize() {
            return DataSize;
        }

        public void setDataSize(int DataSize) {
            this.DataSize = DataSize;
        }

        public String getBinaryData() {
            return BinaryData;
        }

        public void setBinaryData(String BinaryData) {
            this.BinaryData = BinaryData;
        }

    }
}
