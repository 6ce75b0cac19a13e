package com.ml.cloudEye4AIPlus.model;

import java.util.ArrayList;

/**
 * Names a channel, a PTZ command code and an integer parameter list. getPTZCmd and setPTZCmd read
 * and write the field Cmd, and the list is stored by reference.
 */
public class CtrlPTZParam {
    int Channel;
    int Cmd;

    public int getChannel() {
        return Channel;
    }

    public void setChannel(int channel) {
        Channel = channel;
    }

    public int getPTZCmd() {
        return Cmd;
    }

    public void setPTZCmd(int cmd) {
        this.Cmd = cmd;
    }

    public ArrayList<Integer> getParams() {
        return Params;
    }

    public void setParams(ArrayList<Integer> params) {
        this.Params = params;
    }

    ArrayList<Integer> Params;
}
