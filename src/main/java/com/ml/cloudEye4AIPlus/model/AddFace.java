package com.ml.cloudEye4AIPlus.model;

/**
 * Add-face request: Header carries the command code, Body the target library type, the face name,
 * its description and the Base64 face picture. Field names are the message keys.
 */
public class AddFace {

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
        private String TargetType;
        private String Name;
        private String Describe;
        private String FaceData;

        public void setTargetType(String TargetType) {
            this.TargetType = TargetType;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public void setDescribe(String Describe) {
            this.Describe = Describe;
        }

        public void setFaceData(String FaceData) {
            this.FaceData = FaceData;
        }
    }
}
