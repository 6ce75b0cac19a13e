/*
 * Models an encode-configuration reply: a Header with an integer command and result code and a
 * Body naming a channel and stream type with one CompressParam block of ten int settings. Unlike
 * the capability and alter beans beside it, its nested HeaderBean, BodyBean and CompressParamBean
 * are inner (non-static) classes, so each instance is tied to an enclosing object: a HeaderBean
 * needs an EncodeConfigParam and a CompressParamBean needs a BodyBean, for example outer.new
 * HeaderBean(). All fields are ints that read 0 when unset.
 */
package com.ml.cloudEye4AIPlus.model;

public class EncodeConfigParam {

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
     * Non-static inner class: constructing it requires an existing EncodeConfigParam, and every
     * instance keeps a hidden reference to that enclosing object.
     */
    public class HeaderBean {

        private int Cmd;
        /**
         * Result defaults to 0 when absent, so 0 can't be told apart from a missing value.
         */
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

    /**
     * Also inner, so a BodyBean must be created through an EncodeConfigParam instance, and its own
     * inner CompressParamBean through a BodyBean.
     */
    public class BodyBean {

        private int Channel;
        private int StreamType;
        private CompressParamBean CompressParam;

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

        /**
         * Holds the same ten int settings as the CompressParamBean in EncodeConfig4Alter, so
         * values can be copied field by field into an alter request; none is range-checked.
         */
        public class CompressParamBean {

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

            public int getH264Profile() {
                return H264Profile;
            }

            public void setH264Profile(int H264Profile) {
                this.H264Profile = H264Profile;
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

            public int getInBit() {
                return InBit;
            }

            public void setInBit(int InBit) {
                this.InBit = InBit;
            }
        }
    }
}
