/*
 * Describes one target entry by name and boxed Integer type, together with a list of
 * LinkChListBean links that each pair an int channel with an int similarity value. The list and
 * the Integer type are null until set.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.List;

public class EngineItemsBean {

    private String TargetName;
    private Integer TargetType;
    private List<LinkChListBean> LinkChList;

    public String getTargetName() {
        return TargetName;
    }

    public void setTargetName(String TargetName) {
        this.TargetName = TargetName;
    }

    public Integer getTargetType() {
        return TargetType;
    }

    public void setTargetType(Integer TargetType) {
        this.TargetType = TargetType;
    }

    public List<LinkChListBean> getLinkChList() {
        return LinkChList;
    }

    public void setLinkChList(List<LinkChListBean> LinkChList) {
        this.LinkChList = LinkChList;
    }

    /**
     * Static nested class; its int fields read 0 when never set.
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
