/*
 * Holds an int Result and a DataBean of settings as plain mutable beans, with one public getter
 * and setter per field and no logic of their own. DataBean holds int settings, a String DrawRGB
 * and five region fields, all typed as the nested DetectRegionBean of four floats. Setters store
 * what they receive, and getters return the same references, so every caller that reads a nested
 * bean shares and mutates one object graph. Nothing validates, copies or combines any value.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

public class PersonParam2 {

    /**
     * Stays 0 until setResult is called; nothing in this class gives any value a meaning.
     */
    private int Result;
    /**
     * Null until setData is called, so chained calls such as getData().getEnable() throw
     * NullPointerException on a fresh instance.
     */
    private DataBean Data;

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    /**
     * Flat holder of named int settings plus one String and five DetectRegionBean references. Ints
     * default to 0 and references to null, so a partly filled bean cannot tell an unset value from
     * an explicit 0.
     */
    public static class DataBean {

        /**
         * The field names start with capitals and differ from the getter-derived property names
         * (getEnable implies "enable"). Anything that reads or writes by field name via reflection
         * therefore sees these exact spellings, and renaming a field changes that name.
         */
        private int Enable;
        private int DetectIntervalMSec;
        private int LandMark;
        private int MinSize;
        private int ExtRatioW;
        private int ExtRatioH;
        /**
         * Sensitivity and every other int here take any int value; no setter checks a range, so
         * bounds must be enforced by whoever fills or consumes the bean.
         */
        private int Sensitivity;
        private int CaptureQuality;
        private int OnlyMaxEnable;
        /**
         * DetectRegion and the four mask fields share the DetectRegionBean type but are separate
         * references. Setting one region never touches another, and each stays null until its
         * setter runs.
         */
        private DetectRegionBean DetectRegion;
        /**
         * The masks are four numbered fields rather than a list, so supporting another mask means
         * another field plus its getter and setter. Code that loops over masks has to name each
         * field.
         */
        private DetectRegionBean MaskRegion0;
        private DetectRegionBean MaskRegion1;
        private DetectRegionBean MaskRegion2;
        private DetectRegionBean MaskRegion3;
        private int EnableExposure;
        private int ExposureDelaySec;
        private int ExposureBrightness;
        private int SnapEnable;
        /**
         * The Enable* and Capture* width fields are stored independently; nothing in this class
         * makes a width depend on, or get cleared by, its enable value.
         */
        private int EnableMaxImageWidth;
        private int CaptureMaxWidth;
        private int EnableMaxWidth;
        private int CaptureMaxPersonWidth;
        private int EnableKeyScore;
        private int CaptureType;
        /**
         * Some timings are split into a seconds int and a milliseconds int (CaptureIntervalSec
         * with CaptureIntervalMSec, CaptureInSec with CaptureInMSec). This class never adds or
         * normalises the pair, so a reader decides how both parts combine.
         */
        private int CaptureIntervalSec;
        private int CaptureIntervalMSec;
        private int CaptureInSec;
        private int CaptureInMSec;
        private int CaptureInNum;
        private int CaptureOutNum;
        private int FtpEnable;
        private int SnapFullJpeg;
        private int CaptureFullQuality;
        private int EnableDraw;
        private int RecEnable;
        private int RecMode;
        private int RecIntervalMSec;
        private int RecSimilarity;
        private int HttpEnable;
        private int FtpFullJpeg;
        /**
         * The only String setting. It is null until set, and no format is checked or parsed here.
         */
        private String DrawRGB;

        public int getEnable() {
            return Enable;
        }

        public void setEnable(int Enable) {
            this.Enable = Enable;
        }

        public int getDetectIntervalMSec() {
            return DetectIntervalMSec;
        }

        public void setDetectIntervalMSec(int DetectIntervalMSec) {
            this.DetectIntervalMSec = DetectIntervalMSec;
        }

        public int getLandMark() {
            return LandMark;
        }

        public void setLandMark(int LandMark) {
            this.LandMark = LandMark;
        }

        public int getMinSize() {
            return MinSize;
        }

        public void setMinSize(int MinSize) {
            this.MinSize = MinSize;
        }

        public int getSensitivity() {
            return Sensitivity;
        }

        public void setSensitivity(int Sensitivity) {
            this.Sensitivity = Sensitivity;
        }

        public int getExtRatioW() {
            return ExtRatioW;
        }

        public void setExtRatioW(int ExtRatioW) {
            this.ExtRatioW = ExtRatioW;
        }

        public int getExtRatioH() {
            return ExtRatioH;
        }

        public void setExtRatioH(int ExtRatioH) {
            this.ExtRatioH = ExtRatioH;
        }

        public int getCaptureQuality() {
            return CaptureQuality;
        }

        public void setCaptureQuality(int CaptureQuality) {
            this.CaptureQuality = CaptureQuality;
        }

        public int getOnlyMaxEnable() {
            return OnlyMaxEnable;
        }

        public void setOnlyMaxEnable(int OnlyMaxEnable) {
            this.OnlyMaxEnable = OnlyMaxEnable;
        }

        /**
         * Returns the stored reference, not a copy, so calling setX on the result changes this
         * DataBean's region directly.
         */
        public DetectRegionBean getDetectRegion() {
            return DetectRegion;
        }

        /**
         * Stores the caller's object; later changes the caller makes to it show through
         * getDetectRegion.
         */
        public void setDetectRegion(DetectRegionBean DetectRegion) {
            this.DetectRegion = DetectRegion;
        }

        public DetectRegionBean getMaskRegion0() {
            return MaskRegion0;
        }

        public void setMaskRegion0(DetectRegionBean MaskRegion0) {
            this.MaskRegion0 = MaskRegion0;
        }

        public DetectRegionBean getMaskRegion1() {
            return MaskRegion1;
        }

        public void setMaskRegion1(DetectRegionBean MaskRegion1) {
            this.MaskRegion1 = MaskRegion1;
        }

        public DetectRegionBean getMaskRegion2() {
            return MaskRegion2;
        }

        public void setMaskRegion2(DetectRegionBean MaskRegion2) {
            this.MaskRegion2 = MaskRegion2;
        }

        public DetectRegionBean getMaskRegion3() {
            return MaskRegion3;
        }

        public void setMaskRegion3(DetectRegionBean MaskRegion3) {
            this.MaskRegion3 = MaskRegion3;
        }

        public int getEnableExposure() {
            return EnableExposure;
        }

        public void setEnableExposure(int EnableExposure) {
            this.EnableExposure = EnableExposure;
        }

        public int getExposureDelaySec() {
            return ExposureDelaySec;
        }

        public void setExposureDelaySec(int ExposureDelaySec) {
            this.ExposureDelaySec = ExposureDelaySec;
        }

        public int getExposureBrightness() {
            return ExposureBrightness;
        }

        public void setExposureBrightness(int ExposureBrightness) {
            this.ExposureBrightness = ExposureBrightness;
        }

        public int getSnapEnable() {
            return SnapEnable;
        }

        public void setSnapEnable(int SnapEnable) {
            this.SnapEnable = SnapEnable;
        }

        public int getEnableMaxImageWidth() {
            return EnableMaxImageWidth;
        }

        public void setEnableMaxImageWidth(int EnableMaxImageWidth) {
            this.EnableMaxImageWidth = EnableMaxImageWidth;
        }

        public int getCaptureMaxWidth() {
            return CaptureMaxWidth;
        }

        public void setCaptureMaxWidth(int CaptureMaxWidth) {
            this.CaptureMaxWidth = CaptureMaxWidth;
        }

        public int getEnableMaxWidth() {
            return EnableMaxWidth;
        }

        public void setEnableMaxWidth(int EnableMaxWidth) {
            this.EnableMaxWidth = EnableMaxWidth;
        }

        public int getCaptureMaxPersonWidth() {
            return CaptureMaxPersonWidth;
        }

        public void setCaptureMaxPersonWidth(int CaptureMaxPersonWidth) {
            this.CaptureMaxPersonWidth = CaptureMaxPersonWidth;
        }

        public int getEnableKeyScore() {
            return EnableKeyScore;
        }

        public void setEnableKeyScore(int EnableKeyScore) {
            this.EnableKeyScore = EnableKeyScore;
        }

        public int getCaptureType() {
            return CaptureType;
        }

        public void setCaptureType(int CaptureType) {
            this.CaptureType = CaptureType;
        }

        public int getCaptureIntervalSec() {
            return CaptureIntervalSec;
        }

        public void setCaptureIntervalSec(int CaptureIntervalSec) {
            this.CaptureIntervalSec = CaptureIntervalSec;
        }

        public int getCaptureIntervalMSec() {
            return CaptureIntervalMSec;
        }

        public void setCaptureIntervalMSec(int CaptureIntervalMSec) {
            this.CaptureIntervalMSec = CaptureIntervalMSec;
        }

        public int getCaptureInSec() {
            return CaptureInSec;
        }

        public void setCaptureInSec(int CaptureInSec) {
            this.CaptureInSec = CaptureInSec;
        }

        public int getCaptureInMSec() {
            return CaptureInMSec;
        }

        public void setCaptureInMSec(int CaptureInMSec) {
            this.CaptureInMSec = CaptureInMSec;
        }

        public int getCaptureInNum() {
            return CaptureInNum;
        }

        public void setCaptureInNum(int CaptureInNum) {
            this.CaptureInNum = CaptureInNum;
        }

        public int getCaptureOutNum() {
            return CaptureOutNum;
        }

        public void setCaptureOutNum(int CaptureOutNum) {
            this.CaptureOutNum = CaptureOutNum;
        }

        public int getFtpEnable() {
            return FtpEnable;
        }

        public void setFtpEnable(int FtpEnable) {
            this.FtpEnable = FtpEnable;
        }

        public int getSnapFullJpeg() {
            return SnapFullJpeg;
        }

        public void setSnapFullJpeg(int SnapFullJpeg) {
            this.SnapFullJpeg = SnapFullJpeg;
        }

        public int getCaptureFullQuality() {
            return CaptureFullQuality;
        }

        public void setCaptureFullQuality(int CaptureFullQuality) {
            this.CaptureFullQuality = CaptureFullQuality;
        }

        public int getEnableDraw() {
            return EnableDraw;
        }

        public void setEnableDraw(int EnableDraw) {
            this.EnableDraw = EnableDraw;
        }

        public int getRecEnable() {
            return RecEnable;
        }

        public void setRecEnable(int RecEnable) {
            this.RecEnable = RecEnable;
        }

        public int getRecMode() {
            return RecMode;
        }

        public void setRecMode(int RecMode) {
            this.RecMode = RecMode;
        }

        public int getRecSimilarity() {
            return RecSimilarity;
        }

        public void setRecSimilarity(int RecSimilarity) {
            this.RecSimilarity = RecSimilarity;
        }

        public int getRecIntervalMSec() {
            return RecIntervalMSec;
        }

        public void setRecIntervalMSec(int RecIntervalMSec) {
            this.RecIntervalMSec = RecIntervalMSec;
        }

        public int getHttpEnable() {
            return HttpEnable;
        }

        public void setHttpEnable(int HttpEnable) {
            this.HttpEnable = HttpEnable;
        }

        public int getFtpFullJpeg() {
            return FtpFullJpeg;
        }

        public void setFtpFullJpeg(int FtpFullJpeg) {
            this.FtpFullJpeg = FtpFullJpeg;
        }

        public String getDrawRGB() {
            return DrawRGB;
        }

        /**
         * The parameter is lower-case drawRGB while the field is DrawRGB. The assignment works
         * only because Java names are case-sensitive, and renaming the parameter to DrawRGB would
         * make this line assign the parameter to itself and leave the field unchanged.
         */
        public void setDrawRGB(String drawRGB) {
            DrawRGB = drawRGB;
        }

        /**
         * Rectangle as four floats, X, Y, W and H, all 0.0f on a new instance. Nothing checks that
         * W and H are positive or that the box lies within any bound, and no unit is fixed in this
         * class.
         */
        public static class DetectRegionBean {

            private float X;
            private float Y;
            private float W;
            private float H;

            public float getX() {
                return X;
            }

            public void setX(float X) {
                this.X = X;
            }

            public float getY() {
                return Y;
            }

            public void setY(float Y) {
                this.Y = Y;
            }

            public float getW() {
                return W;
            }

            public void setW(float W) {
                this.W = W;
            }

            public float getH() {
                return H;
            }

            public void setH(float H) {
                this.H = H;
            }
        }
    }
}
