package com.ml.cloudEye4AIPlus.model;

import java.util.List;

/**
 * Alarm payload carried Base64-encoded in PushUnpack.alarm_context: a list of alarms, each with
 * its alarm type, parameter (the channel), state and time. Field names are the JSON keys.
 */
public class PullAlarmParam {

    private List<AlarmDataBean> alarm_data;

    public List<AlarmDataBean> getAlarm_data() {
        return alarm_data;
    }

    public static class AlarmDataBean {

        private int type;
        private int param;
        private int state;
        private String time;

        public int getType() {
            return type;
        }

        public int getParam() {
            return param;
        }

        public int getState() {
            return state;
        }

        public String getTime() {
            return time;
        }
    }
}
