/*
 * Ties a command code and an integer parameter list to a ReplayId. getReplayCmd and setReplayCmd
 * map to the field Cmd, the list is kept by reference, and both ints default to 0.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.ArrayList;

public class CtrlReplayParam {
    int ReplayId;

    public int getReplayId() {
        return ReplayId;
    }

    public void setReplayId(int replayId) {
        this.ReplayId = replayId;
    }

    public int getReplayCmd() {
        return Cmd;
    }

    public void setReplayCmd(int cmd) {
        this.Cmd = cmd;
    }

    public ArrayList<Integer> getParams() {
        return Params;
    }

    public void setParams(ArrayList<Integer> params) {
        this.Params = params;
    }

    int Cmd;
    ArrayList<Integer> Params;
}
