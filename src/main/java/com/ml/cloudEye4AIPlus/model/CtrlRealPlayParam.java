/*
 * Carries a command code, reached through getRealPlayCmd and setRealPlayCmd over the field Cmd,
 * plus an integer parameter list kept by reference.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.ArrayList;

public class CtrlRealPlayParam {
    int Cmd;

    public int getRealPlayCmd() {
        return Cmd;
    }

    public void setRealPlayCmd(int cmd) {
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
