/*
 * Gathers one request's options in a single mutable object: device uid, audio flag, time, opt,
 * sequence number, channel, stream type, control command and parameter, and screen status. Every
 * field is package-private with a plain getter and setter, so classes in this package may bypass
 * the accessors. Unset values read 0, false or null.
 */
package com.ml.cloudEye4AIPlus.model;

public class RequestParam {
	String mUid;
	boolean mAudioFlag;
	int mTime;
	int mOpt;
	int mSeqNo;
	int mChannel;
	int mStreamType;
	int mCtrlCmd;
	int mCtrlParam;
	int mScreenStatus;

	public boolean getAudioFlag() {
		return mAudioFlag;
	}
	
	public void setAudioFlag(boolean     audioFlag) {
		this.mAudioFlag = audioFlag;
	}
	
	public String getUid() {
		return mUid;
	}
	
	public void setUid(String uid) {
		this.mUid = uid;
	}
	
	public int getTime() {
		return mTime;
	}
	
	public void setTime(int time) {
		this.mTime = time;
	}
	
	public int getOpt() {
		return mOpt;
	}
	
	public void setOpt(int opt) {
		this.mOpt = opt;
	}
	
	public int getChannel() {
		return mChannel;
	}
	
	public void setChannel(int channel) {
		this.mChannel = channel;
	}
	public int getStreamType() {
		return mStreamType;
	}
	
	public void setStreamType(int streamType) {
		this.mStreamType = streamType;
	}
	
	/**
	 * The accessors are spelled Seqno while the field is mSeqNo, so callers must use getSeqno and
	 * setSeqno.
	 */
	public int getSeqno() {
		return mSeqNo;
	}
	
	public void setSeqno(int seqno) {
		this.mSeqNo = seqno;
	}
	
	public int getCtrlCmd() {
		return mCtrlCmd;
	}
	
	public void setCtrlCmd(int cmd) {
		this.mCtrlCmd = cmd;
	}
	
	public int getCtrlParam( ) {
		return mCtrlParam;
	}
	
	public void setCtrlParam( int param ) {
		this.mCtrlParam = param;
	}
	
	public int getScreenStatus( ) {
		return mScreenStatus;
	}
	
	public void setScreenStatus( int status ) {
		this.mScreenStatus = status;
	}
}
