/*
 * Holds a list of ResListBean entries, each pairing an int Id and Times with a String Name and
 * AudioData. ResList is public, so callers can read or replace it directly as well as through the
 * accessors.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

import java.util.List;

public class AlarmAudioParam {
    public List<ResListBean> ResList;

    public List<ResListBean> getResList() {return this.ResList;}

    public void setResList(List<ResListBean> ResList) {this.ResList = ResList;}

    /**
     * Static nested, so entries can be built without an AlarmAudioParam instance; ints read 0 and
     * Strings null until set.
     */
    public static class ResListBean {

        private int Id;
        private String Name;
        private int Times;
        private String AudioData;

        public int getId() {return this.Id;}

        public void setId(int Id) {this.Id = Id;}

        public String getName() {return this.Name;}

        public void setName(String Name) {this.Name = Name;}

        public int getTimes() {return this.Times;}

        public void setTimes(int Times) {this.Times = Times;}

        public String getAudioData() {return this.AudioData;}

        public void setAudioData(String AudioData) {this.AudioData = AudioData;}
    }
}
