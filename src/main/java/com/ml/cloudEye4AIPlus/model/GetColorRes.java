/*
 * Pairs a header of int command and result codes with a body of four int values: Brightness,
 * Contrast, Hue and Saturation. Both nested beans are static classes, so they can be created
 * without a GetColorRes instance.
 */
package com.ml.cloudEye4AIPlus.model;

public class GetColorRes {
    private BodyBean Body;
    private HeaderBean Header;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean header) {
        Header = header;
    }

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean body) {
        Body = body;
    }

    /**
     * Unset fields read 0, which can't be told apart from a reported value of 0.
     */
    public static class BodyBean {
        private int Brightness;
        private int Contrast;
        private int Hue;
        private int Saturation;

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
}
