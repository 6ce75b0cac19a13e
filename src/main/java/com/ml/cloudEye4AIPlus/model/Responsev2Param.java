/*
 * Models a reply that carries only a Header of command, sequence number and result code. The Param
 * inner class has no fields, so getParameter yields either null or an empty object.
 */
package com.ml.cloudEye4AIPlus.model;

public class Responsev2Param {
    private Header Header;
    private Param Param;

    public Header getHeader() {
        return Header;
    }

    public Param getParameter() {
        return Param;
    }

    public void setHeader(Header header) {
        this.Header = header;
    }

    public void setParameter(Param param) {
        this.Param = param;
    }

    public class Header {
        private int Cmd;
        private int SeqNo;
        private int Result;

        public int getCmd() {
            return Cmd;
        }

        public int getSeqNo() {
            return SeqNo;
        }

        public int getResult() {
            return Result;
        }

        public void setCmd(int cmd) {
            this.Cmd = cmd;
        }

        public void setSeqNo(int seqno) {
            this.SeqNo = seqno;
        }

        public void setResult(int result) {
            this.Result = result;
        }
    }

    /**
     * Has no members, so it holds no data. As a non-static inner class, it can only be created
     * through a Responsev2Param instance.
     */
    public class Param {
    }
}
