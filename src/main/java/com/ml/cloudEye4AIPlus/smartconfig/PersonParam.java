/*
 * Models a fixed settings tree as plain mutable beans: PersonParam holds one PersonsBean, which
 * holds one Device0Bean, which holds one Channel0Bean. Channel0Bean carries integer switches,
 * counts and intervals, plus five rectangles built from DetectRegionBean. Every class only stores
 * and returns values; nothing is validated, converted or derived, so callers build the tree
 * top-down with setters and read it back with getters. Unset int fields read as 0 and unset nested
 * beans read as null, so code walking the chain must check each level for null.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

/**
 * Root of the tree with only the default constructor, so a new instance has a null Persons until
 * setPersons is called, and getPersons().getDevice0() on a fresh object throws
 * NullPointerException.
 */
public class PersonParam {

    /**
     * Field names start upper-case, while the accessor names give lower-case-first property names
     * under JavaBeans rules (getPersons gives persons). A field-based mapping therefore sees
     * Persons and an accessor-based mapping sees persons, so keep both spellings in mind when
     * renaming anything in this tree.
     */
    private PersonsBean Persons;

    public PersonsBean getPersons() {
        return Persons;
    }

    /**
     * The assignment works without "this." only because the parameter persons and the field
     * Persons differ in case. Renaming the field to lower case would turn this line into a
     * self-assignment that leaves the field unchanged, and the same holds for every setter in the
     * nested classes.
     */
    public void setPersons(PersonsBean persons) {
        Persons = persons;
    }

    /**
     * Static nested class, so it can be created as new PersonParam.PersonsBean() without an outer
     * instance. Its single Device0 slot means the tree can carry only one device.
     */
    public static class PersonsBean {
        private Device0Bean Device0;

        public Device0Bean getDevice0() {
            return Device0;
        }

        public void setDevice0(Device0Bean device0) {
            Device0 = device0;
        }

        /**
         * Also static, and also a single slot: only Channel0 exists, so a second channel has no
         * field to be stored in.
         */
        public static class Device0Bean {
            private Channel0Bean Channel0;

            public Channel0Bean getChannel0() {
                return Channel0;
            }

            public void setChannel0(Channel0Bean channel0) {
                Channel0 = channel0;
            }

            /**
             * Holds one channel's settings as flat values with no ranges or units enforced here.
             * Any int, including a negative one, is stored as given, and what each value means is
             * left to whatever consumes the tree.
             */
            public static class Channel0Bean {
                /**
                 * Switches such as Enable, SnapEnable, FtpEnable, HttpEnable, RecEnable and
                 * EnableDraw are ints rather than booleans, so values other than 0 and 1 are
                 * accepted and kept unchanged.
                 */
                private int Enable;
                private int DetectIntervalMSec;
                private int LandMark;
                private int MinSize;
                private int Sensitivity;
                private int ExtRatioW;
                private int ExtRatioH;
                private int CaptureQuality;
                private int OnlyMaxEnable;
                /**
                 * One rectangle type serves both the detection area and the mask slots. The masks
                 * are fixed fields MaskRegion0 to MaskRegion3, so a fifth mask would need a new
                 * field and accessor pair.
                 */
                private DetectRegionBean DetectRegion;
                private DetectRegionBean MaskRegion0;
                private DetectRegionBean MaskRegion1;
                private DetectRegionBean MaskRegion2;
                private DetectRegionBean MaskRegion3;
                
                private int EnableExposure;
                private int ExposureDelaySec;
                private int ExposureBrightness;
                
                private int SnapEnable;
                private int EnableMaxImageWidth;
                private int CaptureMaxWidth;
                private int EnableMaxWidth;
                private int CaptureMaxPersonWidth;
                private int EnableKeyScore;
                private int CaptureType;
                /**
                 * CaptureIntervalSec and CaptureIntervalMSec, like CaptureInSec and CaptureInMSec,
                 * are independent fields. Nothing here combines them or keeps one in step with the
                 * other, so setting one leaves the other at its prior value, which is 0 if it was
                 * never set.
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
                private int HttpEnable;
                private int EnableDraw;
                private int DrawRGB;
                
                private int RecEnable;
                private int RecMode;
                private int RecSimilarity;
                private int RecIntervalMSec;

                public int getEnable() {
                    return Enable;
                }

                public void setEnable(int enable) {
                    Enable = enable;
                }

                public int getDetectIntervalMSec() {
                    return DetectIntervalMSec;
                }

                public void setDetectIntervalMSec(int detectIntervalMSec) {
                    DetectIntervalMSec = detectIntervalMSec;
                }

                public int getLandMark() {
                    return LandMark;
                }

                public void setLandMark(int landMark) {
                    LandMark = landMark;
                }

                public int getMinSize() {
                    return MinSize;
                }

                public void setMinSize(int minSize) {
                    MinSize = minSize;
                }

                public int getSensitivity() {
                    return Sensitivity;
                }

                public void setSensitivity(int sensitivity) {
                    Sensitivity = sensitivity;
                }

                public int getExtRatioW() {
                    return ExtRatioW;
                }

                public void setExtRatioW(int extRatioW) {
                    ExtRatioW = extRatioW;
                }

                public int getExtRatioH() {
                    return ExtRatioH;
                }

                public void setExtRatioH(int extRatioH) {
                    ExtRatioH = extRatioH;
                }

                public int getCaptureQuality() {
                    return CaptureQuality;
                }

                public void setCaptureQuality(int captureQuality) {
                    CaptureQuality = captureQuality;
                }

                public int getOnlyMaxEnable() {
                    return OnlyMaxEnable;
                }

                public void setOnlyMaxEnable(int onlyMaxEnable) {
                    OnlyMaxEnable = onlyMaxEnable;
                }

                /**
                 * Returns the stored object itself, not a copy, so setting X, Y, W or H on the
                 * result changes this channel's detection region directly. The four mask getters
                 * behave the same way.
                 */
                public DetectRegionBean getDetectRegion() {
                    return DetectRegion;
                }

                /**
                 * The reference is stored as passed. Giving the same DetectRegionBean instance
                 * here and to a mask setter makes both fields share one object, so a later edit
                 * through either getter changes both.
                 */
                public void setDetectRegion(DetectRegionBean detectRegion) {
                    DetectRegion = detectRegion;
                }

                public DetectRegionBean getMaskRegion0() {
                    return MaskRegion0;
                }

                public void setMaskRegion0(DetectRegionBean maskRegion0) {
                    MaskRegion0 = maskRegion0;
                }

                public DetectRegionBean getMaskRegion1() {
                    return MaskRegion1;
                }

                public void setMaskRegion1(DetectRegionBean maskRegion1) {
                    MaskRegion1 = maskRegion1;
                }

                public DetectRegionBean getMaskRegion2() {
                    return MaskRegion2;
                }

                public void setMaskRegion2(DetectRegionBean maskRegion2) {
                    MaskRegion2 = maskRegion2;
                }

                public DetectRegionBean getMaskRegion3() {
                    return MaskRegion3;
                }

                public void setMaskRegion3(DetectRegionBean maskRegion3) {
                    MaskRegion3 = maskRegion3;
                }

                public int getEnableExposure() {
                    return EnableExposure;
                }

                public void setEnableExposure(int enableExposure) {
                    EnableExposure = enableExposure;
                }

                public int getExposureDelaySec() {
                    return ExposureDelaySec;
                }

                public void setExposureDelaySec(int exposureDelaySec) {
                    ExposureDelaySec = exposureDelaySec;
                }

                public int getExposureBrightness() {
                    return ExposureBrightness;
                }

                public void setExposureBrightness(int exposureBrightness) {
                    ExposureBrightness = exposureBrightness;
                }

                public int getSnapEnable() {
                    return SnapEnable;
                }

                public void setSnapEnable(int snapEnable) {
                    SnapEnable = snapEnable;
                }

                public int getEnableMaxImageWidth() {
                    return EnableMaxImageWidth;
                }

                public void setEnableMaxImageWidth(int enableMaxImageWidth) {
                    EnableMaxImageWidth = enableMaxImageWidth;
                }

                public int getCaptureMaxWidth() {
                    return CaptureMaxWidth;
                }

                public void setCaptureMaxWidth(int captureMaxWidth) {
                    CaptureMaxWidth = captureMaxWidth;
                }

                public int getEnableMaxWidth() {
                    return EnableMaxWidth;
                }

                public void setEnableMaxWidth(int enableMaxWidth) {
                    EnableMaxWidth = enableMaxWidth;
                }

                public int getCaptureMaxPersonWidth() {
                    return CaptureMaxPersonWidth;
                }

                public void setCaptureMaxPersonWidth(int captureMaxPersonWidth) {
                    CaptureMaxPersonWidth = captureMaxPersonWidth;
                }

                public int getEnableKeyScore() {
                    return EnableKeyScore;
                }

                public void setEnableKeyScore(int enableKeyScore) {
                    EnableKeyScore = enableKeyScore;
                }

                public int getCaptureType() {
                    return CaptureType;
                }

                public void setCaptureType(int captureType) {
                    CaptureType = captureType;
                }

                public int getCaptureIntervalSec() {
                    return CaptureIntervalSec;
                }

                public void setCaptureIntervalSec(int captureIntervalSec) {
                    CaptureIntervalSec = captureIntervalSec;
                }

                public int getCaptureIntervalMSec() {
                    return CaptureIntervalMSec;
                }

                public void setCaptureIntervalMSec(int captureIntervalMSec) {
                    CaptureIntervalMSec = captureIntervalMSec;
                }

                public int getCaptureInSec() {
                    return CaptureInSec;
                }

                public void setCaptureInSec(int captureInSec) {
                    CaptureInSec = captureInSec;
                }

                public int getCaptureInMSec() {
                    return CaptureInMSec;
                }

                public void setCaptureInMSec(int captureInMSec) {
                    CaptureInMSec = captureInMSec;
                }

                public int getCaptureInNum() {
                    return CaptureInNum;
                }

                public void setCaptureInNum(int captureInNum) {
                    CaptureInNum = captureInNum;
                }

                public int getCaptureOutNum() {
                    return CaptureOutNum;
                }

                public void setCaptureOutNum(int captureOutNum) {
                    CaptureOutNum = captureOutNum;
                }

                public int getFtpEnable() {
                    return FtpEnable;
                }

                public void setFtpEnable(int ftpEnable) {
                    FtpEnable = ftpEnable;
                }

                public int getSnapFullJpeg() {
                    return SnapFullJpeg;
                }

                public void setSnapFullJpeg(int snapFullJpeg) {
                    SnapFullJpeg = snapFullJpeg;
                }

                public int getCaptureFullQuality() {
                    return CaptureFullQuality;
                }

                public void setCaptureFullQuality(int captureFullQuality) {
                    CaptureFullQuality = captureFullQuality;
                }

                public int getEnableDraw() {
                    return EnableDraw;
                }

                public void setEnableDraw(int enableDraw) {
                    EnableDraw = enableDraw;
                }

                public int getDrawRGB() {
                    return DrawRGB;
                }

                public void setDrawRGB(int drawRGB) {
                    DrawRGB = drawRGB;
                }

                public int getRecEnable() {
                    return RecEnable;
                }

                public void setRecEnable(int recEnable) {
                    RecEnable = recEnable;
                }

                public int getRecMode() {
                    return RecMode;
                }

                public void setRecMode(int recMode) {
                    RecMode = recMode;
                }

                public int getRecSimilarity() {
                    return RecSimilarity;
                }

                public void setRecSimilarity(int recSimilarity) {
                    RecSimilarity = recSimilarity;
                }

                public int getRecIntervalMSec() {
                    return RecIntervalMSec;
                }

                public void setRecIntervalMSec(int recIntervalMSec) {
                    RecIntervalMSec = recIntervalMSec;
                }

                public int getHttpEnable() {
                    return HttpEnable;
                }

                public void setHttpEnable(int httpEnable) {
                    HttpEnable = httpEnable;
                }

                /**
                 * Rectangle as four floats with no constraint between them: W and H may be zero or
                 * negative, and X + W is not checked against any bound. For example, X = 0.8 with
                 * W = 0.5 is stored as given. Floats default to 0.0, so a region created but never
                 * filled has zero size.
                 */
                public static class DetectRegionBean {
                    private float X;
                    private float Y;
                    private float W;
                    private float H;

                    public float getX() {
                        return X;
                    }

                    public void setX(float x) {
                        X = x;
                    }

                    public float getY() {
                        return Y;
                    }

                    public void setY(float y) {
                        Y = y;
                    }

                    public float getW() {
                        return W;
                    }

                    public void setW(float w) {
                        W = w;
                    }

                    public float getH() {
                        return H;
                    }

                    public void setH(float h) {
                        H = h;
                    }
                }
            }
        }
    }
}
