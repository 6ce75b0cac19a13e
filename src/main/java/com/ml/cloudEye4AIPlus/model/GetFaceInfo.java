package com.ml.cloudEye4AIPlus.model;

/**
 * Asks for the stored data of one face, named by library and FaceId; the reply is read as
 * GetFaceInfoRes.
 */
public class GetFaceInfo {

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
        private String FaceId;

        public void setTargetName(String TargetName) {
            this.TargetName = TargetName;
        }

        public void setFaceId(String FaceId) {
            this.FaceId = FaceId;
        }
    }
}
