/*
 * Message object with a Header carrying an int command and a Body carrying a channel plus four int
 * picture settings; callers fill both parts through setters, and nothing here sets a command value
 * or checks ranges.
 */
package com.ml.cloudEye4AIPlus.model;

public class SetColor {

    /**
     * Header and Body stay null until set, so reading getBody().getHue() on a fresh object throws
     * NullPointerException.
     */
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

    /**
     * Static nested, so a BodyBean can be built with new SetColor.BodyBean() without an outer
     * instance; all five ints default to 0.
     */
    public static class BodyBean {
        private int Channel;
        private int Brightness;
        private int Contrast;
        private int Saturation;
        private int Hue;

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int Channel) {
            this.Channel = Channel;
        }

        public int getBrightness() {
            return Brightness;
        }

        public void setBrightness(int Brightness) {
            this.Brightness = Brightness;
        }

        public int getContrast() {
            return Contrast;
        }

        public void setContrast(int Contrast) {
            this.Contrast = Contrast;
        }

        public int getSaturation() {
            return Saturation;
        }

        public void setSaturation(int Saturation) {
            this.Saturation = Saturation;
        }

        public int getHue() {
            return Hue;
        }

        public void setHue(int Hue) {
            this.Hue = Hue;
        }
    }
}
