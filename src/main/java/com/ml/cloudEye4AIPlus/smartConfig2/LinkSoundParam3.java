/*
 * Holds an int language value, a weekly schedule and a list of ResListBean entries. The schedule
 * is a fixed grid rather than a collection: SheduleBean has seven WeekdayBean fields numbered 0 to
 * 6, each WeekdayBean has eight SchedBean fields numbered 0 to 7, and each SchedBean has an int
 * Start and Stop, giving 7 × 8 = 56 slots. Each class only stores and returns its fields, with no
 * checks or copying; any slot never set reads null, and any int never set reads 0.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

import java.util.List;

public class LinkSoundParam3 {

    private int Language;
    private SheduleBean Shedule;
    /**
     * The getter returns this same list object, so adding or removing entries through it changes
     * this instance; it is null when never set.
     */
    private List<ResListBean> ResList;

    public int getLanguage() {
        return Language;
    }

    /**
     * The parameter shadows the field of the same name, so the this. prefix is what makes the
     * field change.
     */
    public void setLanguage(int Language) {
        this.Language = Language;
    }

    public SheduleBean getShedule() {
        return Shedule;
    }

    public void setShedule(SheduleBean Shedule) {
        this.Shedule = Shedule;
    }

    public List<ResListBean> getResList() {
        return ResList;
    }

    public void setResList(List<ResListBean> ResList) {
        this.ResList = ResList;
    }

    /**
     * Walking the week means calling getWeekday0 through getWeekday6 in turn, since no method
     * returns the days as a list or array; any of them can be null.
     */
    public static class SheduleBean {

        private WeekdayBean Weekday0;
        private WeekdayBean Weekday1;
        private WeekdayBean Weekday2;
        private WeekdayBean Weekday3;
        private WeekdayBean Weekday4;
        private WeekdayBean Weekday5;
        private WeekdayBean Weekday6;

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

        /**
         * Eight fixed SchedBean slots; reading slot 5 of Weekday2 takes
         * getShedule().getWeekday2().getSched5(), with a null check at each step.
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
         * Declared inside SheduleBean beside WeekdayBean, not inside WeekdayBean, so it is
         * referred to as SheduleBean.SchedBean.
         */
        public static class SchedBean {

            /**
             * Nothing here requires Start to be below Stop or bounds either value; both are stored
             * as given and read 0 when unset.
             */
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

    /**
     * One entry of ResList: an int Id, two String names and an int Times; the Strings read null
     * and the ints 0 when never set.
     */
    public static class ResListBean {

        private int Id;
        private String Name;
        private String NameEn;
        private int Times;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getNameEn() {
            return NameEn;
        }

        public void setNameEn(String NameEn) {
            this.NameEn = NameEn;
        }

        public int getTimes() {
            return Times;
        }

        public void setTimes(int Times) {
            this.Times = Times;
        }
    }
}
