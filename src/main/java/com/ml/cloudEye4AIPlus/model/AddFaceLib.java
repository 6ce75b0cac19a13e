/*
 * Request wrapper that pairs a header holding only an int Cmd with an EngineItemsBean body; both
 * parts start null, and the accessors only store and return references.
 */
package com.ml.cloudEye4AIPlus.model;

public class AddFaceLib {

    private HeaderBean Header;
    private EngineItemsBean Body;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    public EngineItemsBean getBody() {
        return Body;
    }

    public void setBody(EngineItemsBean Body) {
        this.Body = Body;
    }

    public static class HeaderBean {
        private int Cmd;

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }
    }
}
