package com.ml.cloudEye4AIPlus.model;

/**
 * Reply to a single face query: the face's name, description and Base64 picture.
 */
public class GetFaceInfoRes {

    private BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public static class BodyBean {

        private String Name;
        private String Describe;
        /**
         * Base64 picture; null or empty when the face has none.
         */
        private String FaceData;

        public String getName() {
            return Name;
        }

        public String getDescribe() {
            return Describe;
        }

        public String getFaceData() {
            return FaceData;
        }
    }
}
