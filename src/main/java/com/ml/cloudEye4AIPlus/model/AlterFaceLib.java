/*
 * Request for changing a face-library entry. A header carries a command code, and a body holds the
 * current target name, a new name, a target type and a list of channel links. Each link is a
 * channel number with a similarity value. All nested classes are static, so their instances can be
 * created without an AlterFaceLib. Setters keep the given references, including the list.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.List;

public class AlterFaceLib {

    private HeaderBean Header;
    private BodyBean Body;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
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

    public static class BodyBean {

        /**
         * NewTargetName and TargetName are independent fields; nothing here checks that they
         * differ or that either is set.
         */
        private String NewTargetName;
        private String TargetName;
        private int TargetType;
        private List<LinkChListBean> LinkChList;

        public String getTargetName() {
            return TargetName;
        }

        public void setTargetName(String TargetName) {
            this.TargetName = TargetName;
        }

        public String getNewTargetName() {
            return NewTargetName;
        }

        public void setNewTargetName(String NewTargetName) {
            this.NewTargetName = NewTargetName;
        }

        public int getTargetType() {
            return TargetType;
        }

        public void setTargetType(int TargetType) {
            this.TargetType = TargetType;
        }

        public List<LinkChListBean> getLinkChList() {
            return LinkChList;
        }

        public void setLinkChList(List<LinkChListBean> LinkChList) {
            this.LinkChList = LinkChList;
        }

        /**
         * One entry per linked channel; Ch and Similarity are plain ints with no range check here.
         */
        public static class LinkChListBean {

            private int Ch;
            private int Similarity;

            public int getCh() {
                return Ch;
            }

            public void setCh(int Ch) {
                this.Ch = Ch;
            }

            public int getSimilarity() {
                return Similarity;
            }

            public void setSimilarity(int Similarity) {
                this.Similarity = Similarity;
            }
        }
    }
}
