/*
 * Extends SmartResultModel, inheriting its id, rectangle list and frame type, and adds counting
 * values. These are a total count with its enable and alarm-number fields, a real count with
 * rate-enable and rate-alarm-number fields, a position and a wire id. All are public fields that
 * are also reached through getters and setters.
 */
package com.ml.cloudEye4AIPlus.smartconfig;

public class SmartResultCountModel extends SmartResultModel {

    public int total_enable;
    public int total_count;
    public int total_alarm_num;
    public int real_rate_enable;
    public int real_count;
    public int rate_alarm_num;
    /**
     * Uses the point type nested in CountRuleStruct.
     */
    public CountRuleStruct.ANTS_COM_ABS_POINT pos;
    public int wireId;

    public int getTotal_enable() {
        return total_enable;
    }

    public void setTotal_enable(int total_enable) {
        this.total_enable = total_enable;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getTotal_alarm_num() {
        return total_alarm_num;
    }

    public void setTotal_alarm_num(int total_alarm_num) {
        this.total_alarm_num = total_alarm_num;
    }

    public int getReal_rate_enable() {
        return real_rate_enable;
    }

    public void setReal_rate_enable(int real_rate_enable) {
        this.real_rate_enable = real_rate_enable;
    }

    public int getReal_count() {
        return real_count;
    }

    public void setReal_count(int real_count) {
        this.real_count = real_count;
    }

    public int getRate_alarm_num() {
        return rate_alarm_num;
    }

    public void setRate_alarm_num(int rate_alarm_num) {
        this.rate_alarm_num = rate_alarm_num;
    }

    public CountRuleStruct.ANTS_COM_ABS_POINT getPos() {
        return pos;
    }

    public void setPos(CountRuleStruct.ANTS_COM_ABS_POINT pos) {
        this.pos = pos;
    }

    public int getWireId() {
        return wireId;
    }

    public void setWireId(int wireId) {
        this.wireId = wireId;
    }
}
