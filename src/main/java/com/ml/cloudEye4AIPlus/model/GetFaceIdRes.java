package com.ml.cloudEye4AIPlus.model;

import java.util.List;

/**
 * Reply to a face id query: one page of face ids of a library, the total count in the library and,
 * when the device sends them, the details of the faces on the page. Field names are the message
 * keys.
 */
public class GetFaceIdRes {

    private BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    public static class BodyBean {

        private List<String> FaceIds;
        private int TotalCount;
        /**
         * May be absent; then it stays null and only the ids are known.
         */
        private List<FaceInfoListBean> FaceInfoList;

        public List<String> getFaceIds() {
            return FaceIds;
        }

        public int getTotalCount() {
            return TotalCount;
        }

        public List<FaceInfoListBean> getFaceInfoList() {
            return FaceInfoList;
        }

        /**
         * One face: its id, the library it belongs to, its name, description and Base64 picture.
         */
        public static class FaceInfoListBean {

            private String FaceId;
            private String TargetName;
            private String Name;
            private String Describe;
            private String FaceData;

            public String getFaceId() {
                return FaceId;
            }

            public void setFaceId(String FaceId) {
                this.FaceId = FaceId;
            }

            public String getTargetName() {
                return TargetName;
            }

            public void setTargetName(String TargetName) {
                this.TargetName = TargetName;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getDescribe() {
                return Describe;
            }

            public void setDescribe(String Describe) {
                this.Describe = Describe;
            }

            public String getFaceData() {
                return FaceData;
            }

            public void setFaceData(String FaceData) {
                this.FaceData = FaceData;
            }
        }
    }
}
