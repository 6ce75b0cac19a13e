/*
 * Holds a bare result: a Header with a command number and a result code, both ints that read 0
 * until set. HeaderBean is static, so it can be created without an outer instance.
 */
package com.ml.cloudEye4AIPlus.model;

public class Result4Transv2 {

    private HeaderBean Header;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    public static class HeaderBean {

        private int Cmd;
        private int Result;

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
    }
}
