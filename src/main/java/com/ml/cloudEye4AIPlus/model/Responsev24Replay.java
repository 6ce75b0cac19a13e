/*
 * Models a replay reply as a Header with a command, a sequence number and a result code, and a
 * Param carrying one ReplayId. As in Responsev24FindFile, the Param accessors are getParameter and
 * setParameter, and the nested classes are non-static inner classes that need an enclosing
 * instance.
 */
package com.ml.cloudEye4AIPlus.model;

public class Responsev24Replay {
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

    public class Param {
        /**
         * A package-private int that reads 0 until set.
         */
        int ReplayId;

        public int getReplayId() {
            return ReplayId;
        }

        public void setReplayId(int ReplayId) {
            this.ReplayId = ReplayId;
        }
    }
}
