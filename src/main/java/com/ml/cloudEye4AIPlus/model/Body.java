/*
 * Holds one device's id, PTZ type, name, interface value, resolution id, channel and
 * reset-function code. All are package-private fields behind plain accessors.
 */
package com.ml.cloudEye4AIPlus.model;

public class Body {
    int DevID;
    int PTZType;
    String DevName;
    /**
     * Read and written through getIfName and setIfName; there is no accessor named after IfNo
     * itself.
     */
    String  IfNo;
    String ResolutionID;
    int Channel;
    int ResetFunction;
    public int getChannel() {
        return Channel;
    }
    public int getDevID() {
        return DevID;
    }
    public int getPTZType() {
        return PTZType;
    }
    public String getDevName() {
        return DevName;
    }
    public String getResolutionID() {
        return ResolutionID;
    }
    public void setDevID(int DevID) {
        this.DevID = DevID;
    }
    public void setPTZType(int PTZType) {
        this.PTZType = PTZType;
    }
    public void setDevName(String DevName) {
        this.DevName = DevName;
    }
    public void setResolutionID(String ResolutionID) {
        this.ResolutionID = ResolutionID;
    }
    public void setChannel(int channel) {
        this.Channel = channel;
    }
    public String getIfName() {
        return IfNo;
    }
    public void setIfName(String IfNo) {
        this.IfNo = IfNo;
    }

    public int getResetFunction() {
        return ResetFunction;
    }

    /**
     * Assigns ResetFunction without this., since the parameter is named function and does not
     * shadow the field.
     */
    public void setResetFunction(int function) {
        ResetFunction = function;
    }
}
