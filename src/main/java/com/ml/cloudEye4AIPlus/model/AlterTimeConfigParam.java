/*
 * Request carrying a device time setup. A header holds a command code. The body holds the current
 * time, time zone, NTP switch and server, and summer-time settings in date and week forms plus an
 * offset. Every value is a bare int or String set through plain accessors, so any format or range
 * rules for the time strings and codes live with whoever fills or reads this object. The nested
 * classes are static and start with all strings null and all ints 0.
 */
package com.ml.cloudEye4AIPlus.model;

public class AlterTimeConfigParam {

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

    public static class BodyBean {

        private String Time;
        private int TimeZone;
        /**
         * Held as an int, not a boolean, so it stays 0 until set; nothing here restricts it to 0
         * or 1.
         */
        private int EnableNTP;
        private String NTPServer;
        /**
         * SummerEnable and SummerType are independent ints; the class does not tie the date-mode
         * and week-mode fields below to either one.
         */
        private int SummerEnable;
        private int SummerType;
        /**
         * The date-mode and week-mode start and stop times are four separate strings; nothing here
         * checks that a start comes before its stop.
         */
        private String DateModeStartTime;
        private String DateModeStopTime;
        private String WeekModeStartTime;
        private String WeekModeStopTime;
        /**
         * Plain int with no unit or range given or checked here.
         */
        private int OffsetTime;

        public String getTime() {
            return Time;
        }

        public void setTime(String Time) {
            this.Time = Time;
        }

        public int getTimeZone() {
            return TimeZone;
        }

        public void setTimeZone(int TimeZone) {
            this.TimeZone = TimeZone;
        }

        public int getEnableNTP() {
            return EnableNTP;
        }

        public void setEnableNTP(int EnableNTP) {
            this.EnableNTP = EnableNTP;
        }

        public String getNTPServer() {
            return NTPServer;
        }

        public void setNTPServer(String NTPServer) {
            this.NTPServer = NTPServer;
        }

        public int getSummerEnable() {
            return SummerEnable;
        }

        public void setSummerEnable(int SummerEnable) {
            this.SummerEnable = SummerEnable;
        }

        public int getSummerType() {
            return SummerType;
        }

        public void setSummerType(int SummerType) {
            this.SummerType = SummerType;
        }

        public String getDateModeStartTime() {
            return DateModeStartTime;
        }

        public void setDateModeStartTime(String DateModeStartTime) {
            this.DateModeStartTime = DateModeStartTime;
        }

        public String getDateModeStopTime() {
            return DateModeStopTime;
        }

        public void setDateModeStopTime(String DateModeStopTime) {
            this.DateModeStopTime = DateModeStopTime;
        }

        public String getWeekModeStartTime() {
            return WeekModeStartTime;
        }

        public void setWeekModeStartTime(String WeekModeStartTime) {
            this.WeekModeStartTime = WeekModeStartTime;
        }

        public String getWeekModeStopTime() {
            return WeekModeStopTime;
        }

        public void setWeekModeStopTime(String WeekModeStopTime) {
            this.WeekModeStopTime = WeekModeStopTime;
        }

        public int getOffsetTime() {
            return OffsetTime;
        }

        public void setOffsetTime(int OffsetTime) {
            this.OffsetTime = OffsetTime;
        }
    }
}
