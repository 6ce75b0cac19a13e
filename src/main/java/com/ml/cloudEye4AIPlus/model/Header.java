/*
 * Holds just an int command code behind a getter and setter.
 */
package com.ml.cloudEye4AIPlus.model;

public class Header {
int Cmd;

    public int getCmd() {
        return Cmd;
    }

    public void setCmd(int cmd) {
        Cmd = cmd;
    }
}
