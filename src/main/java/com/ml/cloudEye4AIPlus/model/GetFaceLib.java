package com.ml.cloudEye4AIPlus.model;

/**
 * Asks for the list of face libraries; the reply is read as GetFaceLibRes.
 */
public class GetFaceLib {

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

    /**
     * Sent as an empty object: the query takes no parameters.
     */
    public static class BodyBean {
    }
}
