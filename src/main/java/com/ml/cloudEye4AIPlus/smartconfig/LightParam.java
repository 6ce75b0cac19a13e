/*
 * Gson model of a device's image and light configuration: a list of entries, each naming a setting
 * by TypeName and carrying a Param block of values. Field names are capitalized to match JSON
 * keys, which Gson maps by field name, so renaming a field changes the JSON. LightActivity edits
 * the "IrLight" entry's Enable, Mode and Level and the "LightType" entry's Type in place, then
 * serializes the whole object back, so everything else returns as it came.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import java.util.List;

//补光灯关联实体传参
public class LightParam {
    /**
     * Null when the JSON has no ImageList key. LightActivity checks for that before iterating.
     */
    private List<ImageListBean> ImageList;

    public List<ImageListBean> getImageList() {
        return ImageList;
    }

    public void setImageList(List<ImageListBean> ImageList) {
        this.ImageList = ImageList;
    }

    /**
     * One setting per entry, and TypeName decides which Param fields LightActivity uses: "IrLight"
     * for Enable, Mode and Level, and "LightType" for Type.
     */
    public static class ImageListBean {

        private int Device;

        private String TypeName;
        private int Type;

        private ParamBean Param;

        public int getDevice() {
            return Device;
        }

        public void setDevice(int Device) {
            this.Device = Device;
        }

        public String getTypeName() {
            return TypeName;
        }

        public void setTypeName(String TypeName) {
            this.TypeName = TypeName;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public ParamBean getParam() {
            return Param;
        }

        public void setParam(ParamBean Param) {
            this.Param = Param;
        }

        /**
         * A single field set shared by every entry type. Keys absent from the JSON stay 0 or null,
         * and because Gson always writes int fields, those zeros are sent back on save.
         */
        public static class ParamBean {
            private int Enable;
            //"Type": "Warm"
            private String Type;
            private int NightToDayThreshold;
            private int DayToNightThreshold;
            private int DayStart;
            private int DayEnd;

            /**
             * LightActivity treats 0 and 1 as its two enabled modes and shows any other value as
             * the first one.
             */
            private int Mode;
            private int Delay;
            private int Level;
            private int ircutOutTrig;

            public int getMode() {
                return Mode;
            }

            public void setMode(int mode) {
                Mode = mode;
            }

            public int getIrcutOutTrig() {
                return ircutOutTrig;
            }

            public void setIrcutOutTrig(int ircutOutTrig) {
                this.ircutOutTrig = ircutOutTrig;
            }

            public int getDelay() {
                return Delay;
            }

            public void setDelay(int delay) {
                Delay = delay;
            }

            public int getNightToDayThreshold() {
                return NightToDayThreshold;
            }

            public void setNightToDayThreshold(int nightToDayThreshold) {
                NightToDayThreshold = nightToDayThreshold;
            }

            public int getDayToNightThreshold() {
                return DayToNightThreshold;
            }

            public void setDayToNightThreshold(int dayToNightThreshold) {
                DayToNightThreshold = dayToNightThreshold;
            }

            public int getDayStart() {
                return DayStart;
            }

            public void setDayStart(int dayStart) {
                DayStart = dayStart;
            }

            public int getDayEnd() {
                return DayEnd;
            }

            public void setDayEnd(int dayEnd) {
                DayEnd = dayEnd;
            }

            public String getType() {
                return Type;
            }

            public void setType(String type) {
                Type = type;
            }

            public int getEnable() {
                return Enable;
            }

            public void setEnable(int Enable) {
                this.Enable = Enable;
            }

            public int getLevel() {
                return Level;
            }

            public void setLevel(int level) {
                Level = level;
            }
        }
    }
}
