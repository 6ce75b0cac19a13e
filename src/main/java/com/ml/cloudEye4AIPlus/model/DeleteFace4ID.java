package com.ml.cloudEye4AIPlus.model;

/**
 * Request that removes one face by its FaceId; Header holds the command code.
 */
public class DeleteFace4ID {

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
        private String FaceId;

        public void setFaceId(String FaceId) {
            this.FaceId = FaceId;
        }
    }
}
