/*
 * Serializable description of an update: name, version, size, URI, time and MD5 as strings, two
 * force-related strings, and a list of note lines. Callers fill it through setters after the
 * no-argument constructor; it holds no logic beyond toString.
 */
package com.ml.cloudEye4AIPlus.model;

import java.io.Serializable;
import java.util.List;

public class UpdateParam implements Serializable {

    private String mName;
    private String mVersion;
    /**
     * Size is kept as a String, so no numeric parsing or checking happens here.
     */
    private String mSize;
    private String mURI;
    private String mTime;
    private String mMD5;
    private String mForce;
    private String mForce4Notice;
    /**
     * Package access and stored by reference, so later changes to the caller's list appear through
     * getUpdateNoteList.
     */
    List<String> mUpdateNoteList;

    public UpdateParam() {
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    public void setSize(String size) {
        this.mSize = size;
    }

    public void setURI(String URI) {
        this.mURI = URI;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public void setMd5(String md5) {
        this.mMD5 = md5;
    }

    public void setUpdateNoteList(List<String> updateNoteList) {
        this.mUpdateNoteList = updateNoteList;
    }

    public String getName() {
        return mName;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getSize() {
        return mSize;
    }

    public String getURI() {
        return mURI;
    }

    public String getTime() {
        return mTime;
    }

    public String getMd5() {
        return mMD5;
    }

    public List<String> getUpdateNoteList() {
        return mUpdateNoteList;
    }

    public String getForce() {
        return mForce;
    }

    public void setForce(String force) {
        this.mForce = force;
    }

    public String getForce4Notice() {
        return mForce4Notice;
    }

    public void setForce4Notice(String forceTip) {
        this.mForce4Notice = forceTip;
    }

    /**
     * Prints name, version, size, uri, time and md5, each wrapped in single quotes; the force
     * strings and the note list are left out, and null fields print as null.
     */
    @Override
    public String toString() {
        return "UpdateParam{" + "name='" + mName + '\''
            + ", version='"
            + mVersion
            + '\''
            + ", size='"
            + mSize
            + '\''
            + ", uri='"
            + mURI
            + '\''
            + ", time='"
            + mTime
            + '\''
            + ", md5='"
            + mMD5
            + '\''
            + '}';
    }
}
