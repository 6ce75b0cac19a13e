/*
 * Keeps a checked flag with a channel and a similarity, both as strings that callers must parse
 * before numeric use; fields are package-private, so same-package code can bypass the accessors.
 */
package com.ml.cloudEye4AIPlus.model;

public class Face2Channel {

        boolean mCheck;
        String mChannel;
        String mSimilar;


        public boolean isCheck() {
            return mCheck;
        }

        public void setCheck(boolean mCheck) {
            this.mCheck = mCheck;
        }

        public String getChannel() {
            return mChannel;
        }

        public void setChannel(String mChannel) {
            this.mChannel = mChannel;
        }

        public String getSimilar() {
            return mSimilar;
        }


        public void setSimilar(String mSimilar) {
            this.mSimilar = mSimilar;
        }
    }
