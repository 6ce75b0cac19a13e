/*
 * Holds a push alarm rule payload as one Body object. Each Body field carries one alarm setting:
 * four scalar Integer flags, then a long run of nested integer lists with one list per alarm kind.
 * Every accessor is a plain read or write of one field, with no validation, copying or defaulting.
 * A caller fills a BodyBean, hands it to setBody, and reads it back field by field. All fields
 * start out null, so a rule that was never set can be told apart from one set to an empty list or
 * to zero.
 */
package com.ml.cloudEye4AIPlus.model;

import java.util.List;

public class PushAlarmRuleParam {

    /**
     * The single root of the payload. It stays null until setBody is called, so getBody().getX()
     * on a fresh instance throws NullPointerException.
     */
    private BodyBean Body;

    public BodyBean getBody() {
        return Body;
    }

    /**
     * Stores the reference as given, so later changes made through the caller's BodyBean are seen
     * here too.
     */
    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    /**
     * A static nested class, so it can be created with new PushAlarmRuleParam.BodyBean() without
     * an outer instance. Field names keep their exact capitalization and spelling, including
     * IPconflict, Illegeaccess and the VideoDiagonse group. Anything that maps this object by
     * field name depends on those names, so renaming a field changes that mapping even when its
     * getter stays the same.
     */
    public static class BodyBean {

        /**
         * Marked transient, so Java serialization leaves it out and it comes back null after a
         * round trip. A serializer that skips transient fields never writes or reads it, so the
         * value exists only in this object while the process runs.
         */
        private transient Integer SubscribeFlag;
        /**
         * The scalar flags are boxed Integer, so null (never set) differs from 0. Unboxing an
         * unset flag into an int throws NullPointerException.
         */
        private Integer IPconflict;
        private Integer Illegeaccess;
        private Integer NetDisconnect;
        /**
         * Each list-typed setting is a list of integer lists. Nothing here limits how many inner
         * lists there are, how long each one is or which values it holds. An empty outer list is
         * kept as empty rather than turned into null.
         */
        private List<List<Integer>> MotionDetect;
	
	/**
	 * The VideoDiagonse fields have the same nested list shape as the other alarm kinds and are
	 * stored independently, so setting one leaves the other four untouched.
	 */
	private List<List<Integer>> VideoDiagonseColor;
	private List<List<Integer>> VideoDiagonseBright;
	private List<List<Integer>> VideoDiagonseBlur;
	private List<List<Integer>> VideoDiagonseDark;
	private List<List<Integer>> VideoDiagonseVILost;


        private List<List<Integer>> ObjectRegion;

        /**
         * All fields are private, so a newly added alarm field needs both a getter and a setter
         * before code outside this class can reach it.
         */
        private List<List<Integer>> VideoLost;

        private List<List<Integer>> FacedetectAlarm;
        private List<List<Integer>> PlatedetectAlarm;
        private List<List<Integer>> FireDetectAlarm;

        private List<List<Integer>> CountWire;
        private List<List<Integer>> VideoMotion;
        private List<List<Integer>> VideoMask;
        private List<List<Integer>> AlarmIn;
        private List<List<Integer>> DiskFull;
        private List<List<Integer>> DiskError;
        private List<List<Integer>> MediaDisconnect;

        private List<List<Integer>> BodyInDuction;
        private List<List<Integer>> DetectWire;
        private List<List<Integer>> DetectRegion;
        private List<List<Integer>> TempHigh;
        private List<List<Integer>> TempLow;
        private List<List<Integer>> Retrograde;
        private List<List<Integer>> Absent;
        private List<List<Integer>> Mask;
        private List<List<Integer>> Ebike;
        private List<List<Integer>> SoundAlarm;



        public Integer getSubscribeFlag() {
            return SubscribeFlag;
        }

        /**
         * Assigns without the this. prefix, which works only because the parameter subscribeFlag
         * differs in case from the field SubscribeFlag. Giving the parameter the field's exact
         * name would make this line assign the parameter to itself and leave the field unchanged.
         */
        public void setSubscribeFlag(Integer subscribeFlag) {
            SubscribeFlag = subscribeFlag;
        }


        public Integer getIllegeaccess() {
            return Illegeaccess;
        }

        public void setIllegeaccess(Integer Illegeaccess) {
            this.Illegeaccess = Illegeaccess;
        }

        public Integer getNetDisconnect() {
            return NetDisconnect;
        }

        public void setNetDisconnect(Integer NetDisconnect) {
            this.NetDisconnect = NetDisconnect;
        }

        public Integer getIPconflict() {
            return IPconflict;
        }

        public void setIPconflict(Integer IPconflict) {
            this.IPconflict = IPconflict;
        }

        /**
         * Getters return the stored list itself, not a copy, so adding to the returned list
         * changes this object's rule.
         */
        public List<List<Integer>> getVideoMotion() {
            return VideoMotion;
        }

        /**
         * Setters store the caller's list reference as is. Passing null puts the setting back into
         * the unset state.
         */
        public void setVideoMotion(List<List<Integer>> VideoMotion) {
            this.VideoMotion = VideoMotion;
        }

        public List<List<Integer>> getVideoLost() {
            return VideoLost;
        }

        public void setVideoLost(List<List<Integer>> VideoLost) {
            this.VideoLost = VideoLost;
        }

        public List<List<Integer>> getVideoMask() {
            return VideoMask;
        }

        public void setVideoMask(List<List<Integer>> VideoMask) {
            this.VideoMask = VideoMask;
        }

        public List<List<Integer>> getAlarmIn() {
            return AlarmIn;
        }

        public void setAlarmIn(List<List<Integer>> AlarmIn) {
            this.AlarmIn = AlarmIn;
        }

        public List<List<Integer>> getDiskFull() {
            return DiskFull;
        }

        public void setDiskFull(List<List<Integer>> DiskFull) {
            this.DiskFull = DiskFull;
        }

        public List<List<Integer>> getDiskError() {
            return DiskError;
        }

        public void setDiskError(List<List<Integer>> DiskError) {
            this.DiskError = DiskError;
        }
       

        public List<List<Integer>> getBodyInDuction() {
            return BodyInDuction;
        }

        public void setBodyInDuction(List<List<Integer>> BodyInDuction) {
            this.BodyInDuction = BodyInDuction;
        }

        public List<List<Integer>> getMediaDisconnect() {
            return MediaDisconnect;
        }

        public void setMediaDisconnect(List<List<Integer>> MediaDisconnect) {
            this.MediaDisconnect = MediaDisconnect;
        }

        public List<List<Integer>> getCountWire() {
            return CountWire;
        }

        public void setCountWire(List<List<Integer>> CountWire) {
            this.CountWire = CountWire;
        }

        public List<List<Integer>> getDetectWire() {
            return DetectWire;
        }

        public void setDetectWire(List<List<Integer>> DetectWire) {
            this.DetectWire = DetectWire;
        }

        public List<List<Integer>> getDetectRegion() {
            return DetectRegion;
        }

        public void setDetectRegion(List<List<Integer>> DetectRegion) {
            this.DetectRegion = DetectRegion;
        }
        
         public List<List<Integer>> getObjectRegion() {
            return ObjectRegion;
        }

        public void setObjectRegion(List<List<Integer>> ObjectRegion) {
            this.ObjectRegion = ObjectRegion;
        }

        public List<List<Integer>> getSoundAlarm() {
            return SoundAlarm;
        }

        public void setSoundAlarm(List<List<Integer>> SoundAlarm) {
            this.SoundAlarm = SoundAlarm;
        }

        public List<List<Integer>> getPlatedetectAlarm() {
            return PlatedetectAlarm;
        }

        public void setPlatedetectAlarm(List<List<Integer>> PlatedetectAlarm) {
            this.PlatedetectAlarm = PlatedetectAlarm;
        }

        public List<List<Integer>> getFacedetectAlarm() {
            return FacedetectAlarm;
        }

        public void setFacedetectAlarm(List<List<Integer>> FacedetectAlarm) {
            this.FacedetectAlarm = FacedetectAlarm;
        }

        public List<List<Integer>> getFireDetectAlarm() {
            return FireDetectAlarm;
        }

        public void setFireDetectAlarm(List<List<Integer>> FireDetectAlarm) {
            this.FireDetectAlarm = FireDetectAlarm;
        }

        public List<List<Integer>> getVideoDiagonseColor() {
            return VideoDiagonseColor;
        }

        public void setVideoDiagonseColor(List<List<Integer>> VideoDiagonseColor) {
            this.VideoDiagonseColor = VideoDiagonseColor;
        }

        public List<List<Integer>> getVideoDiagonseBright() {
            return VideoDiagonseBright;
        }

        public void setVideoDiagonseBright(List<List<Integer>> VideoDiagonseBright) {
            this.VideoDiagonseBright = VideoDiagonseBright;
        }

        public List<List<Integer>> getVideoDiagonseBlur() {
            return VideoDiagonseBlur;
        }

        public void setVideoDiagonseBlur(List<List<Integer>> VideoDiagonseBlur) {
            this.VideoDiagonseBlur = VideoDiagonseBlur;
        }

        public List<List<Integer>> getVideoDiagonseDark() {
            return VideoDiagonseDark;
        }

        public void setVideoDiagonseDark(List<List<Integer>> VideoDiagonseDark) {
            this.VideoDiagonseDark = VideoDiagonseDark;
        }

        public List<List<Integer>> getVideoDiagonseVILost() {
            return VideoDiagonseVILost;
        }

        public void setVideoDiagonseVILost(List<List<Integer>> VideoDiagonseVILost) {
            this.VideoDiagonseVILost = VideoDiagonseVILost;
        }
	
	
        /**
         * Although MotionDetect is declared next to the scalar flags, it has the same nested list
         * type and the same plain accessor pattern as the later list settings.
         */
        public List<List<Integer>> getMotionDetect() {
            return MotionDetect;
        }
        
        public void setMotionDetect(List<List<Integer>> MotionDetect) {
            this.MotionDetect = MotionDetect;
        }

        public List<List<Integer>> getTempHigh() {
            return TempHigh;
        }

        public void setTempHigh(List<List<Integer>> TempHigh) {
            this.TempHigh = TempHigh;
        }

        public List<List<Integer>> getTempLow() {
            return TempLow;
        }

        public void setTempLow(List<List<Integer>> TempLow) {
            this.TempLow = TempLow;
        }

        public List<List<Integer>> getRetrograde() {
            return Retrograde;
        }

        public void setRetrograde(List<List<Integer>> Retrograde) {
            this.Retrograde = Retrograde;
        }
        
         public List<List<Integer>> getAbsent() {
            return Absent;
        }

        public void setAbsent(List<List<Integer>> Absent) {
            this.Absent = Absent;
        }
         public List<List<Integer>> getMask() {
            return Mask;
        }

        public void setMask(List<List<Integer>> Mask) {
            this.Mask = Mask;
        }
	
	/**
	 * Ebike, Mask and the other list settings are separate fields with no shared state, so writing
	 * one never affects another.
	 */
	public List<List<Integer>> getEbike() {
            return Ebike;
        }

        public void setEbike(List<List<Integer>> Ebike) {
            this.Ebike = Ebike;
        }
    }
}
