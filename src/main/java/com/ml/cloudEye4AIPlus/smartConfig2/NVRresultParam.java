/*
 * Holds an int Result and a DataBean of values whose names mostly end in Support, plus EmailSSL
 * and UserPasswordMode. Unlike the int settings in LightParam4NVR and NVRdetectLinkResult, this
 * DataBean stores each value as a boxed Integer. A field left unset therefore reads null rather
 * than 0, so a caller can tell an absent value from zero. Every method only reads or assigns one
 * field; nothing checks or converts the values.
 */
package com.ml.cloudEye4AIPlus.smartConfig2;

public class NVRresultParam {

    private DataBean Data;
    /**
     * Primitive int, unlike the DataBean values, so it reads 0 when never set.
     */
    private int Result;

    /**
     * Returns null until setData is called, so getData().getRaidSupport() throws
     * NullPointerException on an empty reply object.
     */
    public DataBean getData() {
        return Data;
    }

    /**
     * Stores the caller's DataBean reference itself; later changes to that bean are visible here.
     */
    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public int getResult() {
        return Result;
    }

    public void setResult(int Result) {
        this.Result = Result;
    }

    /**
     * Instances start with every field null, so a getter returns null for any value never set.
     */
    public static class DataBean {

        /**
         * Unboxing a null Integer, as in int v = getSmartCheckSupport() or getSmartCheckSupport()
         * == 1, throws NullPointerException, so check for null first.
         */
        private Integer SmartCheckSupport;
        private Integer AreaDetectSupport;
        private Integer ObjectCounterSupport;
        private Integer GoodDetectSupport;
        private Integer VirtualLineSupport;
        private Integer SoundAlarmSupport;
        private Integer PersonDetectSupport;
        private Integer PlateDetectSupport;
        private Integer FaceDetectSupport;
        private Integer FireDetectSupport;
        private Integer VideoDiagnosticSupport;
        private Integer ScenceDetectSupport;
        private Integer MotionDetectSupport;
        private Integer OverlayDetectSupport;
        private Integer AbsentDetectSupport;
        private Integer RetrogradeDetectSupport;
        private Integer FaceContrastSupport;//人脸比对
        private Integer RaidSupport;
        private Integer ZeroChannelSupport;
        private Integer IpcPortMappingSupport;//*** IPC端口映射***
        private Integer AlarmInSupport;
        private Integer AlarmOutSupport;
        private Integer Rs485Support;
        private Integer UpgradeSupport;
        private Integer I8Support;
        private Integer EmailSSL;
        private Integer HTTPSSupport;
        private Integer HTTPSupport;
        /**
         * Held as a nullable Integer like the rest; the code attaches no meaning to particular
         * values.
         */
        private Integer UserPasswordMode;


        /**
         * Comparing two Integer getters with == compares object identity, which only matches
         * reliably for the small values the JVM caches (at least -128 to 127); equals compares the
         * numbers.
         */
        public Integer getSmartCheckSupport() {
            return SmartCheckSupport;
        }

        public void setSmartCheckSupport(Integer SmartCheckSupport) {
            this.SmartCheckSupport = SmartCheckSupport;
        }

        /**
         * Accessors appear in a different order from the field declarations; only their names tie
         * each getter and setter to its field.
         */
        public Integer getObjectCounterSupport() {
            return ObjectCounterSupport;
        }

        public void setObjectCounterSupport(Integer ObjectCounterSupport) {
            this.ObjectCounterSupport = ObjectCounterSupport;
        }

        public Integer getGoodDetectSupport() {
            return GoodDetectSupport;
        }

        public void setGoodDetectSupport(Integer GoodDetectSupport) {
            this.GoodDetectSupport = GoodDetectSupport;
        }

        public Integer getAreaDetectSupport() {
            return AreaDetectSupport;
        }

        public void setAreaDetectSupport(Integer AreaDetectSupport) {
            this.AreaDetectSupport = AreaDetectSupport;
        }

        public Integer getVirtualLineSupport() {
            return VirtualLineSupport;
        }

        public void setVirtualLineSupport(Integer VirtualLineSupport) {
            this.VirtualLineSupport = VirtualLineSupport;
        }

        public Integer getSoundAlarmSupport() {
            return SoundAlarmSupport;
        }

        public void setSoundAlarmSupport(Integer SoundAlarmSupport) {
            this.SoundAlarmSupport = SoundAlarmSupport;
        }

        public Integer getPlateDetectSupport() {
            return PlateDetectSupport;
        }

        public void setPlateDetectSupport(Integer PlateDetectSupport) {
            this.PlateDetectSupport = PlateDetectSupport;
        }

        public Integer getFaceDetectSupport() {
            return FaceDetectSupport;
        }

        public void setFaceDetectSupport(Integer FaceDetectSupport) {
            this.FaceDetectSupport = FaceDetectSupport;
        }

        public Integer getFireDetectSupport() {
            return FireDetectSupport;
        }

        public void setFireDetectSupport(Integer FireDetectSupport) {
            this.FireDetectSupport = FireDetectSupport;
        }

        public Integer getVideoDiagnosticSupport() {
            return VideoDiagnosticSupport;
        }

        public void setVideoDiagnosticSupport(Integer VideoDiagnosticSupport) {
            this.VideoDiagnosticSupport = VideoDiagnosticSupport;
        }

        public Integer getScenceDetectSupport() {
            return ScenceDetectSupport;
        }

        /**
         * Takes a primitive int that is boxed into the Integer field, so this setter cannot put
         * ScenceDetectSupport back to null; every other setter in this class takes Integer.
         */
        public void setScenceDetectSupport(int ScenceDetectSupport) {
            this.ScenceDetectSupport = ScenceDetectSupport;
        }

        public Integer getMotionDetectSupport() {
            return MotionDetectSupport;
        }

        public void setMotionDetectSupport(Integer MotionDetectSupport) {
            this.MotionDetectSupport = MotionDetectSupport;
        }

        public Integer getRaidSupport() {
            return RaidSupport;
        }

        public void setRaidSupport(Integer RaidSupport) {
            this.RaidSupport = RaidSupport;
        }

        public Integer getZeroChannelSupport() {
            return ZeroChannelSupport;
        }

        public void setZeroChannelSupport(Integer ZeroChannelSupport) {
            this.ZeroChannelSupport = ZeroChannelSupport;
        }

        public Integer getIpcPortMappingSupport() {
            return IpcPortMappingSupport;
        }

        public void setIpcPortMappingSupport(Integer IpcPortMappingSupport) {
            this.IpcPortMappingSupport = IpcPortMappingSupport;
        }

        public Integer getAlarmInSupport() {
            return AlarmInSupport;
        }

        public void setAlarmInSupport(Integer AlarmInSupport) {
            this.AlarmInSupport = AlarmInSupport;
        }

        public Integer getAlarmOutSupport() {
            return AlarmOutSupport;
        }

        public void setAlarmOutSupport(Integer AlarmOutSupport) {
            this.AlarmOutSupport = AlarmOutSupport;
        }

        public Integer getOverlayDetectSupport() {
            return OverlayDetectSupport;
        }

        public void setOverlayDetectSupport(Integer OverlayDetectSupport) {
            this.OverlayDetectSupport = OverlayDetectSupport;
        }

        public Integer getRs485Support() {
            return Rs485Support;
        }

        public void setRs485Support(Integer Rs485Support) {
            this.Rs485Support = Rs485Support;
        }

        public Integer getUpgradeSupport() {
            return UpgradeSupport;
        }

        public void setUpgradeSupport(Integer UpgradeSupport) {
            this.UpgradeSupport = UpgradeSupport;
        }

        public Integer getI8Support() {
            return I8Support;
        }

        public void setI8Support(Integer I8Support) {
            this.I8Support = I8Support;
        }

        public Integer getEmailSSL() {
            return EmailSSL;
        }

        public void setEmailSSL(Integer EmailSSL) {
            this.EmailSSL = EmailSSL;
        }

        public Integer getHTTPSSupport() {
            return HTTPSSupport;
        }

        public void setHTTPSSupport(Integer HTTPSSupport) {
            this.HTTPSSupport = HTTPSSupport;
        }

        /**
         * HTTPSupport and HTTPSSupport differ by one letter; getHTTPSupport returns the first and
         * getHTTPSSupport the second, and each is a separate field.
         */
        public Integer getHTTPSupport() {
            return HTTPSupport;
        }

        public void setHTTPSupport(Integer HTTPSupport) {
            this.HTTPSupport = HTTPSupport;
        }

        /**
         * Returns whatever Integer was stored, including null; no value is mapped or checked.
         */
        public Integer getUserPasswordMode() {
            return UserPasswordMode;
        }

        public void setUserPasswordMode(Integer UserPasswordMode) {
            this.UserPasswordMode = UserPasswordMode;
        }

        public Integer getRetrogradeDetectSupport() {
            return RetrogradeDetectSupport;
        }

        public void setRetrogradeDetectSupport(Integer RetrogradeDetectSupport) {
            this.RetrogradeDetectSupport = RetrogradeDetectSupport;
        }

        public Integer getAbsentDetectSupport() {
            return AbsentDetectSupport;
        }

        public void setAbsentDetectSupport(Integer AbsentDetectSupport) {
            this.AbsentDetectSupport = AbsentDetectSupport;
        }

        public Integer getFaceContrastSupport() {
            return FaceContrastSupport;
        }

        public void setFaceContrastSupport(Integer FaceContrastSupport) {
            this.FaceContrastSupport = FaceContrastSupport;
        }

        public Integer getPersonDetectSupport() {
            return PersonDetectSupport;
        }

        /**
         * The parameter name differs from the field only in case, so the bare name on the left is
         * the field; the other setters here use this. because their parameters match the field
         * names exactly.
         */
        public void setPersonDetectSupport(Integer personDetectSupport) {
            PersonDetectSupport = personDetectSupport;
        }
    }
}
