/*
 * Holds a device reply made of an int result code and a tree of picture and light settings.
 * LightParam4NVR wraps one DataBean, which holds mostly int settings plus a DayNightModeBean and a
 * WhiteBalanceBean, and the WhiteBalanceBean holds a GainBean. Every class here is a plain
 * container: each getter and setter only reads or assigns one field, with no checks, conversion or
 * copying. Unset int fields read as 0 and unset object or String fields read as null, so a caller
 * walking from getData() down to getGain() must null-check each level.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

public class LightParam4NVR {

    /**
     * Null until setData is called; the setter stores the caller's DataBean reference itself, so
     * later changes to that object show through here.
     */
    private DataBean Data;
    /**
     * Primitive, so it reads 0 both when set to 0 and when never set; this field alone can't tell
     * the two apart.
     */
    private int Result;

    public DataBean getData() {
        return Data;
    }

    /**
     * The parameter has the same name as the field, so this. is required; without it the parameter
     * would be assigned to itself and the field would stay null.
     */
    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    /**
     * Static nested, so it can be created without a LightParam4NVR instance and holds no reference
     * to an outer object.
     */
    public static class DataBean {

        /**
         * None of the int settings below has a declared range; any int is stored as given, and one
         * never set reads 0.
         */
        private int AeRouteMode;
        private int Defog;
        private int DefogLevel;
        private int LightCorrectMode;
        private int IcrLightAue;
        private int IcrLightMode;
        /**
         * One of only two String settings in this tree, the other being WhiteBalanceBean's Mode;
         * it reads null, not 0, when never set.
         */
        private String LightType;
        private int AutoLensMode;
        private int AutoSlowShutter;
        private int AuxSupported;
        private int AutoConfig;
        private int CameraType;
        private int FreqMode;
        private int GammaMode;
        private int WDMode;
        private int NRTfode;
        private int NRLevel;
        private int NRMode;
        private int SharpnessLevel;
        private int SharpnessMode;
        private int IrisMode;
        private int ShutterMode;
        private int PicQualityMode;
        private int GainMode;
        private int MinorMode;
        /**
         * Has the same name as the int field inside DayNightModeBean: getDayNightMode() here
         * returns the whole bean, while the same call on that bean returns its int.
         */
        private DayNightModeBean DayNightMode;
        private WhiteBalanceBean WhiteBalance;
        private int HidePara;

        public int getHidePara() {
            return HidePara;
        }

        /**
         * The parameter differs from the field only in case, and Java names are case-sensitive, so
         * no this. is needed; the same holds for the other DataBean setters.
         */
        public void setHidePara(int hidePara) {
            HidePara = hidePara;
        }

        /**
         * Returns the stored bean itself, or null; changing it through this reference changes this
         * DataBean's settings.
         */
        public DayNightModeBean getDayNightMode() {
            return DayNightMode;
        }

        public void setDayNightMode(DayNightModeBean dayNightMode) {
            DayNightMode = dayNightMode;
        }

        public int getMinorMode() {
            return MinorMode;
        }

        public void setMinorMode(int minorMode) {
            MinorMode = minorMode;
        }

        public int getGainMode() {
            return GainMode;
        }

        public void setGainMode(int gainMode) {
            GainMode = gainMode;
        }

        public int getPicQualityMode() {
            return PicQualityMode;
        }

        public void setPicQualityMode(int picQualityMode) {
            PicQualityMode = picQualityMode;
        }

        public int getShutterMode() {
            return ShutterMode;
        }

        public void setShutterMode(int shutterMode) {
            ShutterMode = shutterMode;
        }

        public int getIrisMode() {
            return IrisMode;
        }

        public void setIrisMode(int irisMode) {
            IrisMode = irisMode;
        }

        public int getSharpnessMode() {
            return SharpnessMode;
        }

        public void setSharpnessMode(int sharpnessMode) {
            SharpnessMode = sharpnessMode;
        }

        public int getSharpnessLevel() {
            return SharpnessLevel;
        }

        public void setSharpnessLevel(int sharpnessLevel) {
            SharpnessLevel = sharpnessLevel;
        }

        public int getNRMode() {
            return NRMode;
        }

        public void setNRMode(int nRMode) {
            NRMode = nRMode;
        }

        public int getNRLevel() {
            return NRLevel;
        }

        public void setNRLevel(int nRLevel) {
            NRLevel = nRLevel;
        }

        public int getNRTfode() {
            return NRTfode;
        }

        public void setNRTfode(int nRTfode) {
            NRTfode = nRTfode;
        }

        public int getWDMode() {
            return WDMode;
        }

        public void setWDMode(int wDMode) {
            WDMode = wDMode;
        }

        public int getGammaMode() {
            return GammaMode;
        }

        public void setGammaMode(int gammaMode) {
            GammaMode = gammaMode;
        }

        public int getFreqMode() {
            return FreqMode;
        }

        public void setFreqMode(int freqMode) {
            FreqMode = freqMode;
        }

        public int getCameraType() {
            return CameraType;
        }

        public void setCameraType(int cameraType) {
            CameraType = cameraType;
        }

        public int getAutoConfig() {
            return AutoConfig;
        }

        public void setAutoConfig(int autoConfig) {
            AutoConfig = autoConfig;
        }

        public int getAuxSupported() {
            return AuxSupported;
        }

        public void setAuxSupported(int auxSupported) {
            AuxSupported = auxSupported;
        }

        public int getAutoSlowShutter() {
            return AutoSlowShutter;
        }

        public void setAutoSlowShutter(int autoSlowShutter) {
            AutoSlowShutter = autoSlowShutter;
        }

        public int getAutoLensMode() {
            return AutoLensMode;
        }

        public void setAutoLensMode(int autoLensMode) {
            AutoLensMode = autoLensMode;
        }

        public String getLightType() {
            return LightType;
        }

        public void setLightType(String lightType) {
            LightType = lightType;
        }

        public int getIcrLightMode() {
            return IcrLightMode;
        }

        public void setIcrLightMode(int icrLightMode) {
            IcrLightMode = icrLightMode;
        }

        public int getIcrLightAue() {
            return IcrLightAue;
        }

        public void setIcrLightAue(int icrLightAue) {
            IcrLightAue = icrLightAue;
        }

        public int getLightCorrectMode() {
            return LightCorrectMode;
        }

        public void setLightCorrectMode(int lightCorrectMode) {
            LightCorrectMode = lightCorrectMode;
        }

        public int getDefogLevel() {
            return DefogLevel;
        }

        public void setDefogLevel(int defogLevel) {
            DefogLevel = defogLevel;
        }

        public int getDefog() {
            return Defog;
        }

        public void setDefog(int defog) {
            Defog = defog;
        }

        public int getAeRouteMode() {
            return AeRouteMode;
        }

        public void setAeRouteMode(int aeRouteMode) {
            AeRouteMode = aeRouteMode;
        }

        public WhiteBalanceBean getWhiteBalance() {
            return WhiteBalance;
        }

        public void setWhiteBalance(WhiteBalanceBean whiteBalance) {
            WhiteBalance = whiteBalance;
        }

        /**
         * Groups four int values; nothing here checks how NighttoDayThreshold relates to
         * DaytoNightThreshold or bounds Delay.
         */
        public static class DayNightModeBean {

            private int DayNightMode;
            private int Delay;
            private int NighttoDayThreshold;
            private int DaytoNightThreshold;

            public int getDayNightMode() {
                return DayNightMode;
            }

            public void setDayNightMode(int dayNightMode) {
                DayNightMode = dayNightMode;
            }

            public int getDelay() {
                return Delay;
            }

            public void setDelay(int delay) {
                Delay = delay;
            }

            public int getNighttoDayThreshold() {
                return NighttoDayThreshold;
            }

            public void setNighttoDayThreshold(int nighttoDayThreshold) {
                NighttoDayThreshold = nighttoDayThreshold;
            }

            public int getDaytoNightThreshold() {
                return DaytoNightThreshold;
            }

            public void setDaytoNightThreshold(int daytoNightThreshold) {
                DaytoNightThreshold = daytoNightThreshold;
            }
        }

        /**
         * Pairs a String mode with a nested GainBean; both are null until set, and setGain stores
         * the given GainBean reference without copying it.
         */
        public static class WhiteBalanceBean {

            private String Mode;
            private GainBean Gain;

            public String getMode() {
                return Mode;
            }

            public void setMode(String mode) {
                Mode = mode;
            }

            public GainBean getGain() {
                return Gain;
            }

            public void setGain(GainBean Gain) {
                this.Gain = Gain;
            }

            /**
             * Holds three int values that default to 0; each setter uses this. because its
             * parameter shares the field's name.
             */
            public static class GainBean {

                private int R;
                private int G;
                private int B;

                public int getR() {
                    return R;
                }

                public void setR(int R) {
                    this.R = R;
                }

                public int getG() {
                    return G;
                }

                public void setG(int G) {
                    this.G = G;
                }

                public int getB() {
                    return B;
                }

                public void setB(int B) {
                    this.B = B;
                }
            }
        }
    }
}
