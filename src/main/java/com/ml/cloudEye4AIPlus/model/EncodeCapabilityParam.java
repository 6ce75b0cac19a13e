/*
 * Models a capability reply split into a Header with an integer command and result code and a Body
 * that names a channel and stream type and carries a CompressAbility block. CompressAbility holds
 * six properties, each as a list of string lists, so every option is kept as text and must be
 * parsed by the caller before numeric use. All nested classes are static, so each can be built on
 * its own, and int fields default to 0 when never set, which makes a missing value look the same
 * as a real zero.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.List;

public class EncodeCapabilityParam {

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

    /**
     * Result is a plain int, so an unset result reads 0; the code here attaches no meaning to any
     * value.
     */
    public static class HeaderBean {

        private int Cmd;
        private int Result;

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }

        public int getResult() {
            return Result;
        }

        public void setResult(int Result) {
            this.Result = Result;
        }
    }

    public static class BodyBean {

        /**
         * Channel and StreamType are ints read back exactly as set; nothing here checks their
         * range.
         */
        private int Channel;
        private int StreamType;
        private CompressAbilityBean CompressAbility;

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int Channel) {
            this.Channel = Channel;
        }

        public int getStreamType() {
            return StreamType;
        }

        public void setStreamType(int StreamType) {
            this.StreamType = StreamType;
        }

        public CompressAbilityBean getCompressAbility() {
            return CompressAbility;
        }

        public void setCompressAbility(CompressAbilityBean CompressAbility) {
            this.CompressAbility = CompressAbility;
        }

        public static class CompressAbilityBean {

            /**
             * Each of the six fields here is a list of string lists with no fixed inner length;
             * each is null when never set, so check before iterating.
             */
            private List<List<String>> Resolution;
            private List<List<String>> FrameRate;
            private List<List<String>> BitType;
            private List<List<String>> BitRate;
            private List<List<String>> VideoEncType;
            private List<List<String>> H264Profile;

            public List<List<String>> getResolution() {
                return Resolution;
            }

            public void setResolution(List<List<String>> Resolution) {
                this.Resolution = Resolution;
            }

            public List<List<String>> getFrameRate() {
                return FrameRate;
            }

            public void setFrameRate(List<List<String>> FrameRate) {
                this.FrameRate = FrameRate;
            }

            public List<List<String>> getBitType() {
                return BitType;
            }

            public void setBitType(List<List<String>> BitType) {
                this.BitType = BitType;
            }

            public List<List<String>> getBitRate() {
                return BitRate;
            }

            public void setBitRate(List<List<String>> BitRate) {
                this.BitRate = BitRate;
            }

            public List<List<String>> getVideoEncType() {
                return VideoEncType;
            }

            public void setVideoEncType(List<List<String>> VideoEncType) {
                this.VideoEncType = VideoEncType;
            }

            public List<List<String>> getH264Profile() {
                return H264Profile;
            }

            public void setH264Profile(List<List<String>> H264Profile) {
                this.H264Profile = H264Profile;
            }
        }
    }
}
