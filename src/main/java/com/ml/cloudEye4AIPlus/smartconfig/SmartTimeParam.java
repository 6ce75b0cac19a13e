/*
 * Nested data holders for schedules. SmartTimeParam holds a list of entries, each for one device
 * and channel, with an enable value and seven weekday slots. Each weekday holds eight schedule
 * slots of Start and Stop integers, which gives 7 × 8 = 56 Start/Stop pairs per entry. Nothing
 * here checks the values or their order; the classes only store and return them.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import java.util.List;

public class SmartTimeParam {


    /**
     * Field names are capitalised and private. If the class is read with Gson's default naming,
     * JSON keys must match them exactly, such as ResList, Weekday0, Sched3 and Start.
     */
    private List<ResListBean> ResList;

    public List<ResListBean> getResList() {
        return ResList;
    }

    public void setResList(List<ResListBean> ResList) {
        this.ResList = ResList;
    }

    /**
     * One schedule entry; static, so it is created without an outer SmartTimeParam instance.
     */
    public static class ResListBean {

        private int Device;
        private int Channel;
        private int Enable;
        /**
         * Seven separate fields numbered 0 to 6 rather than an array, so code that walks the days
         * has to call each getter by name.
         */
        private WeekdayBean Weekday0;
        private WeekdayBean Weekday1;
        private WeekdayBean Weekday2;
        private WeekdayBean Weekday3;
        private WeekdayBean Weekday4;
        private WeekdayBean Weekday5;
        private WeekdayBean Weekday6;

        public int getDevice() {
            return Device;
        }

        public void setDevice(int Device) {
            this.Device = Device;
        }

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int Channel) {
            this.Channel = Channel;
        }

        public int getEnable() {
            return Enable;
        }

        public void setEnable(int Enable) {
            this.Enable = Enable;
        }

        public WeekdayBean getWeekday0() {
            return Weekday0;
        }

        public void setWeekday0(WeekdayBean Weekday0) {
            this.Weekday0 = Weekday0;
        }

        public WeekdayBean getWeekday1() {
            return Weekday1;
        }

        public void setWeekday1(WeekdayBean Weekday1) {
            this.Weekday1 = Weekday1;
        }

        public WeekdayBean getWeekday2() {
            return Weekday2;
        }

        public void setWeekday2(WeekdayBean Weekday2) {
            this.Weekday2 = Weekday2;
        }

        public WeekdayBean getWeekday3() {
            return Weekday3;
        }

        public void setWeekday3(WeekdayBean Weekday3) {
            this.Weekday3 = Weekday3;
        }

        public WeekdayBean getWeekday4() {
            return Weekday4;
        }

        public void setWeekday4(WeekdayBean Weekday4) {
            this.Weekday4 = Weekday4;
        }

        public WeekdayBean getWeekday5() {
            return Weekday5;
        }

        public void setWeekday5(WeekdayBean Weekday5) {
            this.Weekday5 = Weekday5;
        }

        public WeekdayBean getWeekday6() {
            return Weekday6;
        }

        public void setWeekday6(WeekdayBean Weekday6) {
            this.Weekday6 = Weekday6;
        }
    }

    /**
     * One day's schedule in eight numbered slots, Sched0 to Sched7, any of which stays null if
     * never set.
     */
    public static class WeekdayBean {

        private SchedBean Sched0;
        private SchedBean Sched1;
        private SchedBean Sched2;
        private SchedBean Sched3;
        private SchedBean Sched4;
        private SchedBean Sched5;
        private SchedBean Sched6;
        private SchedBean Sched7;

        public SchedBean getSched0() {
            return Sched0;
        }

        public void setSched0(SchedBean Sched0) {
            this.Sched0 = Sched0;
        }

        public SchedBean getSched1() {
            return Sched1;
        }

        public void setSched1(SchedBean Sched1) {
            this.Sched1 = Sched1;
        }

        public SchedBean getSched2() {
            return Sched2;
        }

        public void setSched2(SchedBean Sched2) {
            this.Sched2 = Sched2;
        }

        public SchedBean getSched3() {
            return Sched3;
        }

        public void setSched3(SchedBean Sched3) {
            this.Sched3 = Sched3;
        }

        public SchedBean getSched4() {
            return Sched4;
        }

        public void setSched4(SchedBean Sched4) {
            this.Sched4 = Sched4;
        }

        public SchedBean getSched5() {
            return Sched5;
        }

        public void setSched5(SchedBean Sched5) {
            this.Sched5 = Sched5;
        }

        public SchedBean getSched6() {
            return Sched6;
        }

        public void setSched6(SchedBean Sched6) {
            this.Sched6 = Sched6;
        }

        public SchedBean getSched7() {
            return Sched7;
        }

        public void setSched7(SchedBean Sched7) {
            this.Sched7 = Sched7;
        }
    }

    /**
     * One time slot held as two ints; nothing here requires Start to be below Stop or limits
     * either value.
     */
    public static class SchedBean {

        private int Start;
        private int Stop;

        public int getStart() {
            return Start;
        }

        public void setStart(int Start) {
            this.Start = Start;
        }

        public int getStop() {
            return Stop;
        }

        public void setStop(int Stop) {
            this.Stop = Stop;
        }
    }
}
