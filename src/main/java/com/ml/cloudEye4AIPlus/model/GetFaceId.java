package com.ml.cloudEye4AIPlus.model;

/**
 * Asks for a page of face ids in a face library: TargetName names the library, Offset is the
 * first entry and Num the page size. Unset ints are sent as 0.
 */
public class GetFaceId {

    private HeaderBean Header;
    private BodyBean Body;

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    public static class HeaderBean {
        private int Cmd;

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }
    }

    public static class BodyBean {
        private String TargetName;
        private int Offset;
        private int Num;

        public void setTargetName(String TargetName) {
            this.TargetName = TargetName;
        }

        public void setOffset(int Offset) {
            this.Offset = Offset;
        }

        public void setNum(int Num) {
            this.Num = Num;
        }
    }
}
