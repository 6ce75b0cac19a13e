/*
 * Models a reply that carries only a Header of command, sequence number and result code. The Param
 * inner class has no fields, so getParameter yields either null or an empty object.
 */
package com.ml.cloudEye4AIPlus.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class Responsev2Param {
    private Header Header;
    private Param Param;

    /** The reply parsed, or null when it is not JSON or has no Header; the reply threads skip it then. */
    public static Responsev2Param parse(String json) {
        try {
            Responsev2Param param = new Gson().fromJson(json, Responsev2Param.class);
            return param == null || param.getHeader() == null ? null : param;
        } catch (JsonParseException e) {
            return null;
        }
    }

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
