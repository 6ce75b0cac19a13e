/*
 * Models an encode-settings change request: a Header carrying only an integer command and a Body
 * that names a channel and stream type, holds one CompressParam block of ten int settings and
 * lists further channels in CopyChannels. It mirrors EncodeConfigParam in the same package, but
 * its header has no Result field, its body adds CopyChannels, and every nested class is static, so
 * beans can be created without an outer instance. All values are stored and returned as given;
 * nothing here validates or converts them.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.List;

public class EncodeConfig4Alter {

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
     * Only Cmd is present; an unset command reads 0.
     */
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

        private int Channel;
        private int StreamType;
        private CompressParamBean CompressParam;
        /**
         * Boxed Integer list, null until set; the code neither checks for duplicates nor excludes
         * the Channel value itself.
         */
        private List<Integer> CopyChannels;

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

        public CompressParamBean getCompressParam() {
            return CompressParam;
        }

        public void setCompressParam(CompressParamBean CompressParam) {
            this.CompressParam = CompressParam;
        }

        public List<Integer> getCopyChannels() {
            return CopyChannels;
        }

        public void setCopyChannels(List<Integer> CopyChannels) {
            this.CopyChannels = CopyChannels;
        }

        /**
         * Ten int settings, each defaulting to 0; this class assigns no meaning to any code
         * number, so values should be copied across as read rather than reinterpreted.
         */
        public static class CompressParamBean {

            /**
             * Field order differs from the getter order in EncodeConfigParam, but the set of ten
             * fields is the same, so values can be copied one to one between the two
             * CompressParamBean classes.
             */
            private int AVType;
            private int Resolution;
            private int BitType;
            private int BitRate;
            private int VideoEncType;
            private int FrameRate;
            private int PicQuality;
            private int IFrameInterval;
            private int H264Profile;
            private int InBit;

            public int getAVType() {
                return AVType;
            }

            public void setAVType(int AVType) {
                this.AVType = AVType;
            }

            public int getResolution() {
                return Resolution;
            }

            public void setResolution(int Resolution) {
                this.Resolution = Resolution;
            }

            public int getBitType() {
                return BitType;
            }

            public void setBitType(int BitType) {
                this.BitType = BitType;
            }

            public int getBitRate() {
                return BitRate;
            }

            public void setBitRate(int BitRate) {
                this.BitRate = BitRate;
            }

            public int getVideoEncType() {
                return VideoEncType;
            }

            public void setVideoEncType(int VideoEncType) {
                this.VideoEncType = VideoEncType;
            }

            public int getFrameRate() {
                return FrameRate;
            }

            public void setFrameRate(int FrameRate) {
                this.FrameRate = FrameRate;
            }

            public int getPicQuality() {
                return PicQuality;
            }

            public void setPicQuality(int PicQuality) {
                this.PicQuality = PicQuality;
            }

            public int getIFrameInterval() {
                return IFrameInterval;
            }

            public void setIFrameInterval(int IFrameInterval) {
                this.IFrameInterval = IFrameInterval;
            }

            public int getH264Profile() {
                return H264Profile;
            }

            public void setH264Profile(int H264Profile) {
                this.H264Profile = H264Profile;
            }

            public int getInBit() {
                return InBit;
            }

            public void setInBit(int InBit) {
                this.InBit = InBit;
            }
        }
    }
}
