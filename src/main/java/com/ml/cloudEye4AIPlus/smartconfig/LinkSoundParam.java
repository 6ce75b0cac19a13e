/*
 * Plain data holder pairing a weekly schedule with a list of entries that each have an Id, a Name
 * and a Times count. The schedule keeps one list of strings per day in seven separate fields,
 * Weekday0 to Weekday6, and nothing here parses those strings. Every getter and setter reads or
 * writes its field directly, with no validation and no copying.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

import java.util.List;

public class LinkSoundParam
{

    /**
     * Null until setSchedTime is called; callers reading a weekday list through it must check for
     * null first.
     */
    private SchedTimeBean SchedTime;
    private List<ResListBean> ResList;

    public SchedTimeBean getSchedTime()
    {
        return SchedTime;
    }

    public void setSchedTime(SchedTimeBean SchedTime)
    {
        this.SchedTime = SchedTime;
    }

    public List<ResListBean> getResList()
    {
        return ResList;
    }

    public void setResList(List<ResListBean> ResList)
    {
        this.ResList = ResList;
    }

    /**
     * The seven days sit in separate fields rather than in an array, so code that walks every day
     * has to call each getter in turn. Each list is null until set.
     */
    public static class SchedTimeBean
    {

        private List<String> Weekday0;
        private List<String> Weekday1;
        private List<String> Weekday2;
        private List<String> Weekday3;
        private List<String> Weekday4;
        private List<String> Weekday5;
        private List<String> Weekday6;

        public List<String> getWeekday0()
        {
            return Weekday0;
        }

        public void setWeekday0(List<String> Weekday0)
        {
            this.Weekday0 = Weekday0;
        }

        public List<String> getWeekday1()
        {
            return Weekday1;
        }

        public void setWeekday1(List<String> Weekday1)
        {
            this.Weekday1 = Weekday1;
        }

        public List<String> getWeekday2()
        {
            return Weekday2;
        }

        public void setWeekday2(List<String> Weekday2)
        {
            this.Weekday2 = Weekday2;
        }

        public List<String> getWeekday3()
        {
            return Weekday3;
        }

        public void setWeekday3(List<String> Weekday3)
        {
            this.Weekday3 = Weekday3;
        }

        public List<String> getWeekday4()
        {
            return Weekday4;
        }

        public void setWeekday4(List<String> Weekday4)
        {
            this.Weekday4 = Weekday4;
        }

        public List<String> getWeekday5()
        {
            return Weekday5;
        }

        public void setWeekday5(List<String> Weekday5)
        {
            this.Weekday5 = Weekday5;
        }

        public List<String> getWeekday6()
        {
            return Weekday6;
        }

        public void setWeekday6(List<String> Weekday6)
        {
            this.Weekday6 = Weekday6;
        }
    }

    /**
     * Id and Times are ints that read as 0 when never set; Name is null until set.
     */
    public static class ResListBean
    {

        private int Id;
        private String Name;
        private int Times;

        public int getId()
        {
            return Id;
        }

        public void setId(int Id)
        {
            this.Id = Id;
        }

        public String getName()
        {
            return Name;
        }

        public void setName(String Name)
        {
            this.Name = Name;
        }

        public int getTimes()
        {
            return Times;
        }

        public void setTimes(int Times)
        {
            this.Times = Times;
        }
    }
}
