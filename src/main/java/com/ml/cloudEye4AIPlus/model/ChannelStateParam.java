/*
 * Reply-shaped holder for one channel's state. A header carries a command code and result, and a
 * body carries a channel number, main and sub rate strings and an int status.
 */
package com.ml.cloudEye4AIPlus.model;

public class ChannelStateParam {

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
     * Declared without static, so a HeaderBean needs an enclosing ChannelStateParam instance, as
     * in param.new HeaderBean(); BodyBean below is declared the same way.
     */
    public class HeaderBean {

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

    public class BodyBean {

        private int Channel;
        /**
         * MainRate and SubRate are kept as Strings, so no numeric form or range is enforced here.
         */
        private String MainRate;
        private String SubRate;
        private int Status;

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int Channel) {
            this.Channel = Channel;
        }

        public String getMainRate() {
            return MainRate;
        }

        public void setMainRate(String MainRate) {
            this.MainRate = MainRate;
        }

        public String getSubRate() {
            return SubRate;
        }

        public void setSubRate(String SubRate) {
            this.SubRate = SubRate;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int Status) {
            this.Status = Status;
        }
    }
}
