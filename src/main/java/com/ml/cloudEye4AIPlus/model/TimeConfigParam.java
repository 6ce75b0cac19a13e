/*
 * Message object with a header holding a command and a result code, and a body holding time
 * settings: a time string, time zone, NTP switch and server, summer-time switch and type, start
 * and stop strings for date and week modes, and an offset. Values are stored as given; nothing
 * parses the time strings or relates the int switches to each other.
 */
package com.ml.cloudEye4AIPlus.model;

public class TimeConfigParam
{
    /**
     * Both parts are null until set, so getBody() on a new instance returns null.
     */
    private HeaderBean Header;
    
    private BodyBean Body;
    
    public HeaderBean getHeader()
    {
        return Header;
    }
    
    public void setHeader(HeaderBean Header)
    {
        this.Header = Header;
    }
    
    public BodyBean getBody()
    {
        return Body;
    }
    
    public void setBody(BodyBean Body)
    {
        this.Body = Body;
    }
    
    /**
     * Declared without static, so each HeaderBean is tied to an enclosing TimeConfigParam and must
     * be created as outer.new HeaderBean(); a plain new HeaderBean() from outside this class does
     * not compile.
     */
    public class HeaderBean
    {
        
        private int Cmd;
        
        private int Result;
        
        public int getCmd()
        {
            return Cmd;
        }
        
        public void setCmd(int Cmd)
        {
            this.Cmd = Cmd;
        }
        
        public int getResult()
        {
            return Result;
        }
        
        public void setResult(int Result)
        {
            this.Result = Result;
        }
        
    }
    
    /**
     * Also an inner class, so a BodyBean needs an enclosing instance in the same way as
     * HeaderBean; its ints default to 0 and its strings to null.
     */
    public class BodyBean
    {
        /**
         * Time and the four mode start and stop strings are kept as raw text; no format is checked
         * here, so the layout they follow depends entirely on whoever fills them.
         */
        private String Time;
        
        private int TimeZone;
        
        /**
         * EnableNTP and SummerEnable are ints rather than booleans, so any value is accepted;
         * NTPServer is stored whether or not EnableNTP is set.
         */
        private int EnableNTP;
        
        private String NTPServer;
        
        private int SummerEnable;
        
        private int SummerType;
        
        private String DateModeStartTime;
        
        private String DateModeStopTime;
        
        private String WeekModeStartTime;
        
        private String WeekModeStopTime;
        
        /**
         * OffsetTime is a plain int with no unit or range enforced here.
         */
        private int OffsetTime;
        
        public String getTime()
        {
            return Time;
        }
        
        public void setTime(String Time)
        {
            this.Time = Time;
        }
        
        public int getTimeZone()
        {
            return TimeZone;
        }
        
        public void setTimeZone(int TimeZone)
        {
            this.TimeZone = TimeZone;
        }
        
        public int getEnableNTP()
        {
            return EnableNTP;
        }
        
        public void setEnableNTP(int EnableNTP)
        {
            this.EnableNTP = EnableNTP;
        }
        
        public String getNTPServer()
        {
            return NTPServer;
        }
        
        public void setNTPServer(String NTPServer)
        {
            this.NTPServer = NTPServer;
        }
        
        public int getSummerEnable()
        {
            return SummerEnable;
        }
        
        public void setSummerEnable(int SummerEnable)
        {
            this.SummerEnable = SummerEnable;
        }
        
        public int getSummerType()
        {
            return SummerType;
        }
        
        public void setSummerType(int SummerType)
        {
            this.SummerType = SummerType;
        }
        
        public String getDateModeStartTime()
        {
            return DateModeStartTime;
        }
        
        public void setDateModeStartTime(String DateModeStartTime)
        {
            this.DateModeStartTime = DateModeStartTime;
        }
        
        public String getDateModeStopTime()
        {
            return DateModeStopTime;
        }
        
        public void setDateModeStopTime(String DateModeStopTime)
        {
            this.DateModeStopTime = DateModeStopTime;
        }
        
        public String getWeekModeStartTime()
        {
            return WeekModeStartTime;
        }
        
        public void setWeekModeStartTime(String WeekModeStartTime)
        {
            this.WeekModeStartTime = WeekModeStartTime;
        }
        
        public String getWeekModeStopTime()
        {
            return WeekModeStopTime;
        }
        
        public void setWeekModeStopTime(String WeekModeStopTime)
        {
            this.WeekModeStopTime = WeekModeStopTime;
        }
        
        public int getOffsetTime()
        {
            return OffsetTime;
        }
        
        public void setOffsetTime(int OffsetTime)
        {
            this.OffsetTime = OffsetTime;
        }
    }
}
