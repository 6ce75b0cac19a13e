/*
 * Stores one saved device (its id, channel count, type, state, link model, uid, name and login)
 * and lets it pass between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order: five ints (id, type, state,
 * channel count, link model), then four strings (uid, name, username, password). Adding or
 * reordering a field in one without the other shifts every later read.
 */
package com.ml.cloudEye4AIPlus.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceRecord implements Parcelable {

    /**
     * Ints start at 0 and strings at the empty string, so a record built with new DeviceRecord()
     * has no null fields until a setter is given null.
     */
    private int id = 0;
    private int chan_num = 0;
    private int dev_type = 0;
    private int dev_state = 0;
    private int link_model = 0;
    private String uid = "";
    private String dev_name = "";
    private String username = "";
    private String password = "";

    public int getId(){
        return id;
    }

    public int getChanNum(){
        return chan_num;
    }

    public String getUid(){
        return uid;
    }

    public int getDevType(){
        return dev_type;
    }

    public int getLinkModel(){
        return link_model;
    }

    public String getDevName(){
        return dev_name;
    }

    public String getUserName(){
        return username;
    }

    public String getPassword(){
        return password;
    }

    public void setId(int id){
        this.id = id;
    }

    public void setChanNum(int chan_num){
        this.chan_num = chan_num;
    }

    public void setUid(String uid){
        this.uid = uid;
    }

    public void setLinkModel(int link_model){
        this.link_model = link_model;
    }

    public void setDevName(String dev_name){
        this.dev_name = dev_name;
    }

    public void setUserName(String username){
        this.username = username;
    }

    public void setPassword(String password){
        this.password = password;
    }

    public void setDevType(int dev_type){
        this.dev_type = dev_type;
    }

    public int getDevState(){
        return dev_state;
    }

    public void setDevState(int dev_state){
        this.dev_state = dev_state;
    }

    /**
     * Rebuilds a record by reading values back in the exact order writeToParcel wrote them;
     * chan_num is read fourth, after dev_state, not in field-declaration order.
     */
    public static final Creator<DeviceRecord> CREATOR = new Creator<DeviceRecord>() {
        @Override
        public DeviceRecord createFromParcel(Parcel source) {
            DeviceRecord mDeviceRecord = new DeviceRecord();
            mDeviceRecord.setId(source.readInt());
            mDeviceRecord.setDevType(source.readInt());
            mDeviceRecord.setDevState(source.readInt());
            mDeviceRecord.setChanNum(source.readInt());
            mDeviceRecord.setLinkModel(source.readInt());
            mDeviceRecord.setUid(source.readString());
            mDeviceRecord.setDevName(source.readString());
            mDeviceRecord.setUserName(source.readString());
            mDeviceRecord.setPassword(source.readString());
            return mDeviceRecord;
        }

        @Override
        public DeviceRecord[] newArray(int size) {
            return new DeviceRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.dev_type);
        dest.writeInt(this.dev_state);
        dest.writeInt(this.chan_num);
        dest.writeInt(this.link_model);
        dest.writeString(this.uid);
        dest.writeString(this.dev_name);
        dest.writeString(this.username);
        dest.writeString(this.password);
    }
}
